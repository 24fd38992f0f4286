/*
 * Turns API response JSON into model objects by reflection, reading the "result" member as an
 * object or an array. toModel creates the instance through the no-argument constructor and walks
 * its class and superclasses, filling each field from the JSON member of the same name. toList and
 * toModel call each other for nested lists. Any parse or reflection error makes the public methods
 * return null rather than throw.
 */
package com.albetia.hhbaseutils;

import com.albetia.hhbaseutils.imp.Ignore;
import com.albetia.hhbaseutils.imp.InstanceModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * 把接口返回的Json({"code":100,"msg":"...","result":...})解析成模型。
 * 模型字段按名字取值：String字段取字符串，List字段取数组(元素是String或模型)，
 * 带InstanceModel注解的字段取对象，带Ignore注解的字段跳过。
 */
public class JsonParseUtils {

    /**
     * 把result对象解析成模型
     *
     * @return 模型，json不是对象或没有result对象时返回null
     */
    public static <T> T parseModel(Class<T> cls, String json) {
        try {
            // optJSONObject gives null when result is missing, is JSON null, or is not an object,
            // such as an array.
            JSONObject result = new JSONObject(json).optJSONObject("result");
            return result == null ? null : toModel(cls, result);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 把result数组解析成模型列表
     *
     * @return 模型列表；code为100或101但没有result数组时返回空列表；请求失败(json无法解析或其它code)返回null
     */
    public static <T> List<T> parseList(Class<T> cls, String json) {
        try {
            JSONObject object = new JSONObject(json);
            JSONArray result = object.optJSONArray("result");
            if (result != null) {
                return toList(cls, result);
            }
            // Reached only when result is absent or is not an array. code defaults to -1, so
            // {"code":101} gives an empty list, while {"code":200} or a missing code gives null.
            int code = object.optInt("code", -1);
            return code == 100 || code == 101 ? new ArrayList<T>() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static <T> T toModel(Class<T> cls, JSONObject object) throws Exception {
        T model = cls.newInstance();
        // Fields inherited from superclasses are filled as well; the walk stops before Object.
        for (Class<?> c = cls; c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                String name = field.getName();
                // Static fields, @Ignore fields and names that are missing or JSON null in the
                // object keep the model's default values.
                if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Ignore.class)
                        || object.isNull(name)) {
                    continue;
                }
                field.setAccessible(true);
                Object value = object.get(name);
                if (field.getType() == String.class) {
                    // Any JSON value is stored through toString, so the number 100 becomes "100"
                    // and a nested object becomes its JSON text.
                    field.set(model, value.toString());
                } else if (List.class.isAssignableFrom(field.getType())) {
                    // Takes the element class from the field's declared generic type, so
                    // List<Item> yields Item. A raw List, or a type argument that is not a plain
                    // class, fails this cast and aborts the whole parse.
                    Class<?> itemClass = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                    // A value that is not an array still sets the list field, as an empty list
                    // rather than null.
                    field.set(model, value instanceof JSONArray ? toList(itemClass, (JSONArray) value) : new ArrayList<>());
                } else if (field.isAnnotationPresent(InstanceModel.class) && value instanceof JSONObject) {
                    field.set(model, toModel(field.getType(), (JSONObject) value));
                }
            }
        }
        return model;
    }

    @SuppressWarnings("unchecked")
    private static <T> ArrayList<T> toList(Class<T> cls, JSONArray array) throws Exception {
        ArrayList<T> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // String elements use getString, which also converts numbers. Any other element must
            // be a JSON object, or getJSONObject throws and the parse fails.
            list.add(cls == String.class ? (T) array.getString(i) : toModel(cls, array.getJSONObject(i)));
        }
        return list;
    }
}
