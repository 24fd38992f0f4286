// Stand-in for the app's backend server: entering (applying as a brand, company, person or builder), the state of
// each application and the fee order it makes, on the store of StubServer.
package com.zenvirix.yijianzhuang.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Brand, company and personal applications are rows of "entries" (entry_id, entry_type, user_id, name, telephone,
 * their certificate images; a person's shop pictures in "individual_galleries"); a builder's application is the
 * user's row of "workers" (WorkerActions lists it once approved). Each has entry_state: "0" fee unpaid, "1" under
 * review (once its order in "entering_orders" is paid: PayActions pays it by order_sn and sets order_state "2"),
 * "2" approved, "3" refused (with fail_reason); there is no review here, a reapplication after a refusal is reviewed
 * again without a new fee. The fees and agreement pages are in the store's "entering_settings".
 */
public class EnteringActions {
    private static final String BRAND = "brand";
    private static final String COMPANY = "company";
    private static final String INDIVIDUAL = "individual";
    private static final String CONSTRUCTION = "construction";
    private static final String[] IMAGES_BRAND = {"business_license", "open_account_license", "production_license",
            "trademark_license", "id_card_face", "id_card_back"};
    private static final String[] IMAGES_COMPANY = {"business_license", "open_account_license", "id_card_face", "id_card_back"};
    private static final String[] IMAGES_INDIVIDUAL = {"business_license", "id_card_face", "id_card_back"};
    private static final String[] IMAGES_CONSTRUCTION = {"id_card_face", "id_card_back"};

    static void register() {
        StubServer.addAction("entering/enteringinfo", EnteringActions::enteringInfo);
        StubServer.addAction("entering/addbrandentry", request -> apply(request, BRAND, IMAGES_BRAND));
        StubServer.addAction("entering/brandentryinfo", request -> entryInfo(request, BRAND));
        StubServer.addAction("entering/addcompanyentry", request -> apply(request, COMPANY, IMAGES_COMPANY));
        StubServer.addAction("entering/companyentryinfo", request -> entryInfo(request, COMPANY));
        StubServer.addAction("entering/addindividualentry", request -> apply(request, INDIVIDUAL, IMAGES_INDIVIDUAL));
        StubServer.addAction("entering/individualentryinfo", request -> entryInfo(request, INDIVIDUAL));
        StubServer.addAction("entering/addconstructionentry", request -> apply(request, CONSTRUCTION, IMAGES_CONSTRUCTION));
        StubServer.addAction("entering/constructionentryinfo", request -> entryInfo(request, CONSTRUCTION));
    }

    /** For each kind: the user's application id ("0" none) and state ("-1" none), the fee and the agreement page. */
    private static StubServer.Reply enteringInfo(StubServer.Request request) throws Exception {
        if (AccountActions.user(request) == null) {
            return StubServer.fail("用户不存在");
        }
        JSONObject settings = StubServer.object("entering_settings");
        JSONObject result = new JSONObject(settings.toString());
        for (String type : new String[]{BRAND, COMPANY, INDIVIDUAL, CONSTRUCTION}) {
            JSONObject row = entry(type, request.get("user_id"));
            result.put(idKey(type), row == null ? "0" : row.optString(rowIdKey(type)))
                    .put(type + "_entry_state", row == null ? "-1" : state(row));
        }
        return StubServer.ok("获取成功", result);
    }

    /**
     * A new application, or the one of the id when it waits for its fee or was refused: contact, phone, the images
     * (a new file or the address already kept), and the kind's own fields. Replies the fee order to pay.
     */
    private static StubServer.Reply apply(StubServer.Request request, String type, String[] images) throws Exception {
        JSONObject user = AccountActions.user(request);
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        JSONObject row = entry(type, request.get("user_id"));
        if (row != null && ("1".equals(state(row)) || "2".equals(state(row)))) {
            return StubServer.fail("您已提交过申请");
        }
        if (request.get("contact").trim().isEmpty()) {
            return StubServer.fail("请输入联系人");
        }
        if (!request.get("phone").matches("1\\d{10}")) {
            return StubServer.fail("请输入正确的手机号");
        }
        JSONObject fields = new JSONObject().put("name", request.get("contact")).put("telephone", request.get("phone"));
        for (String image : images) {
            List<String> urls = WorkerActions.uploads(request, image);
            String url = urls.isEmpty() ? row == null ? "" : row.optString(image) : urls.get(0);
            if (url.isEmpty()) {
                return StubServer.fail("请上传证件照片");
            }
            fields.put(image, url);
        }
        if (CONSTRUCTION.equals(type)) {
            if (StubServer.find("job_types", "work_type_id", request.get("worktype_id")) == null) {
                return StubServer.fail("请选择工种");
            }
            JSONObject district = StubServer.find("regions", "region_id", request.get("district_id"));
            if (district == null || !request.get("city_id").equals(district.optString("parent_id"))) {
                return StubServer.fail("请选择所在城市");
            }
            fields.put("sex", request.get("sex")).put("work_type_id", request.get("worktype_id"))
                    .put("province_id", request.get("province_id")).put("city_id", request.get("city_id"))
                    .put("district_id", request.get("district_id"));
        }
        if (INDIVIDUAL.equals(type) && WorkerActions.uploads(request, "gallery_").isEmpty() && !keepsPicture(request, row)) {
            return StubServer.fail("请上传店铺图片");
        }
        String table = CONSTRUCTION.equals(type) ? "workers" : "entries";
        if (row == null) {
            row = new JSONObject().put(rowIdKey(type), StubServer.nextId(table, rowIdKey(type)))
                    .put("user_id", user.optString("user_id"));
            if (CONSTRUCTION.equals(type)) {
                row.put("head_img", "").put("price", "0.00").put("score", "0").put("salenum", "0").put("construction_desc", "");
            } else {
                row.put("entry_type", type);
            }
            StubServer.table(table).put(row);
        }
        for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            row.put(key, fields.get(key));
        }
        if (INDIVIDUAL.equals(type)) {
            gallery(request, row);
        }
        JSONObject order = StubServer.find("entering_orders", "order_sn", row.optString("order_sn"));
        boolean paid = order != null && !"1".equals(order.optString("order_state"));
        if (order == null) {
            String orderId = StubServer.nextId("entering_orders", "order_id");
            order = new JSONObject().put("order_id", orderId)
                    .put("order_sn", "E" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + orderId)
                    .put("user_id", user.optString("user_id")).put("entry_type", type).put("order_state", "1")
                    .put("add_time", WorkerActions.now());
            StubServer.table("entering_orders").put(order);
        }
        order.put("order_total_fees", StubServer.object("entering_settings").optString(type + "_entry_price", "0.00"));
        row.put("order_sn", order.optString("order_sn")).put("entry_state", paid ? "1" : "0").put("fail_reason", "");
        return StubServer.ok("提交成功", new JSONObject().put("order_sn", order.optString("order_sn"))
                .put("order_total_fees", paid ? "0.00" : order.optString("order_total_fees"))
                .put("user_fees", user.optString("user_fees")));
    }

    /** Whether a picture of the application stays, its id not in delgalleryid_str (commas between ids). */
    private static boolean keepsPicture(StubServer.Request request, JSONObject row) throws Exception {
        JSONArray rows = StubServer.table("individual_galleries");
        for (int i = 0; row != null && i < rows.length(); i++) {
            JSONObject picture = rows.optJSONObject(i);
            if (row.optString("entry_id").equals(picture.optString("entry_id"))
                    && !("," + request.get("delgalleryid_str") + ",").contains("," + picture.optString("individual_gallery_id") + ",")) {
                return true;
            }
        }
        return false;
    }

    /** Removes the pictures of delgalleryid_str, adds gallery_0 .... */
    private static void gallery(StubServer.Request request, JSONObject row) throws Exception {
        for (String id : request.get("delgalleryid_str").split(",")) {
            JSONObject picture = StubServer.find("individual_galleries", "individual_gallery_id", id);
            if (picture != null && row.optString("entry_id").equals(picture.optString("entry_id"))) {
                WorkerActions.remove("individual_galleries", picture);
            }
        }
        for (String url : WorkerActions.uploads(request, "gallery_")) {
            StubServer.table("individual_galleries").put(new JSONObject()
                    .put("individual_gallery_id", StubServer.nextId("individual_galleries", "individual_gallery_id"))
                    .put("entry_id", row.optString("entry_id")).put("thumb_img", url));
        }
    }

    /** The application of the id, with the names of a builder's work type and regions, a person's pictures. */
    private static StubServer.Reply entryInfo(StubServer.Request request, String type) throws Exception {
        String id = request.get(idKey(type));
        JSONObject row = CONSTRUCTION.equals(type) ? StubServer.find("workers", "construction_id", id)
                : StubServer.find("entries", "entry_id", id);
        if (row == null || row.optString("user_id").isEmpty() || !CONSTRUCTION.equals(type) && !type.equals(row.optString("entry_type"))) {
            return new StubServer.Reply(StubServer.NO_DATA, "暂无申请信息", "");
        }
        JSONObject result = new JSONObject(row.toString()).put(idKey(type), id);
        if (CONSTRUCTION.equals(type)) {
            result.put("work_type_name", WorkerActions.typeName(row));
            for (String region : new String[]{"province", "city", "district"}) {
                JSONObject place = StubServer.find("regions", "region_id", row.optString(region + "_id"));
                result.put(region + "_name", place == null ? "" : place.optString("region_name"));
            }
        }
        if (INDIVIDUAL.equals(type)) {
            JSONArray pictures = new JSONArray();
            JSONArray rows = StubServer.table("individual_galleries");
            for (int i = 0; i < rows.length(); i++) {
                if (id.equals(rows.optJSONObject(i).optString("entry_id"))) {
                    pictures.put(rows.optJSONObject(i));
                }
            }
            result.put("gallery_list", pictures);
        }
        return StubServer.ok("获取成功", result);
    }

    // ---- helpers ----

    /** The id's name in the app's requests and replies. */
    private static String idKey(String type) {
        return CONSTRUCTION.equals(type) ? "construction_id" : type + "_entry_id";
    }

    /** The id's name in the store. */
    private static String rowIdKey(String type) {
        return CONSTRUCTION.equals(type) ? "construction_id" : "entry_id";
    }

    /** The user's application of this kind, or null. */
    private static JSONObject entry(String type, String userId) throws Exception {
        JSONArray rows = StubServer.table(CONSTRUCTION.equals(type) ? "workers" : "entries");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (!userId.isEmpty() && userId.equals(row.optString("user_id"))
                    && (CONSTRUCTION.equals(type) || type.equals(row.optString("entry_type")))) {
                return row;
            }
        }
        return null;
    }

    /** The application's state; one waiting for its fee is under review once the fee order is paid. */
    private static String state(JSONObject row) throws Exception {
        JSONObject order = StubServer.find("entering_orders", "order_sn", row.optString("order_sn"));
        if ("0".equals(row.optString("entry_state")) && order != null && !"1".equals(order.optString("order_state"))) {
            row.put("entry_state", "1");
        }
        return row.optString("entry_state").isEmpty() ? "2" : row.optString("entry_state");
    }
}
