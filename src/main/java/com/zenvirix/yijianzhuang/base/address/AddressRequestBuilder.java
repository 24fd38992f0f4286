/*
 * Builds the shipping address requests (list, delete, set default, add or edit) and the two region
 * list lookups, posting each through ApiClient.request and returning the raw reply or null.
 */
package com.zenvirix.yijianzhuang.base.address;

import android.text.TextUtils;

import com.zenvirix.yijianzhuang.api.ApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 收货地址和地区的请求
 */
public class AddressRequestBuilder {

    /**
     * 收货地址列表
     */
    public static String buildListRequest(String user_id) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        return ApiClient.request("user/useraddresslist", params);
    }

    /**
     * 删除收货地址
     */
    public static String buildDeleteRequest(String address_id) {
        Map<String, String> params = new HashMap<>();
        params.put("address_id", address_id);
        return ApiClient.request("user/deluseraddress", params);
    }

    /**
     * 设为默认地址
     */
    public static String buildSetDefaultRequest(String user_id, String address_id) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("address_id", address_id);
        return ApiClient.request("user/setdefaultaddress", params);
    }

    /**
     * 添加(address_id为空)或编辑收货地址；编辑时没有重新选择的地区id为空，保留原来的地区
     */
    public static String buildSaveRequest(String user_id, String address_id, String consignee, String telphone,
                                          String province_id, String city_id, String district_id,
                                          String address_detail, String is_default) {
        // All fields go into the map first, so add and edit send the same set and differ only in
        // address_id.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("consignee", consignee);
        params.put("telphone", telphone);
        params.put("province_id", province_id);
        params.put("city_id", city_id);
        params.put("district_id", district_id);
        params.put("address_detail", address_detail);
        params.put("is_default", is_default);
        // A null or empty address_id means a new address: "" goes to user/adduseraddress with no
        // address_id key, while "12" goes to user/edituseraddress with it.
        if (TextUtils.isEmpty(address_id)) {
            return ApiClient.request("user/adduseraddress", params);
        }
        params.put("address_id", address_id);
        return ApiClient.request("user/edituseraddress", params);
    }

    /**
     * 选择地址时的地区列表
     *
     * @param parent_id   "0" 为省
     * @param layer_level 0：省 1：市 2：区县 3：街道
     */
    public static String buildAreaRequest(String parent_id, String layer_level) {
        Map<String, String> params = new HashMap<>();
        params.put("parent_id", parent_id);
        params.put("layer_level", layer_level);
        // Levels here start at 0 for provinces while getRegionList starts at 1, so a level value
        // must not be passed from one to the other.
        return ApiClient.request("user/arealist", params);
    }

    /**
     * 地图页选择城市的地区列表
     *
     * @param region_id 上级地区id
     * @param level     1：省 2：市 3：区县
     */
    public static String getRegionList(String region_id, String level) {
        Map<String, String> params = new HashMap<>();
        params.put("region_id", region_id);
        params.put("level", level);
        // Keys are region_id and level, unlike parent_id and layer_level above, so the two region
        // calls are not interchangeable.
        return ApiClient.request("region/regionlist", params);
    }
}
