package com.zenvirix.yijianzhuang.base.address;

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
     * 选择地址时的地区列表
     *
     * @param parent_id   "0" 为省
     * @param layer_level 0：省 1：市 2：区县 3：街道
     */
    public static String buildAreaRequest(String parent_id, String layer_level) {
        Map<String, String> params = new HashMap<>();
        params.put("parent_id", parent_id);
        params.put("layer_level", layer_level);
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
        return ApiClient.request("region/regionlist", params);
    }
}
