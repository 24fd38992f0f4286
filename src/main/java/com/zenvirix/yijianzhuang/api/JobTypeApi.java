/*
 * Builds the requests for the job type list and for the brand, company, construction and
 * individual entry applications and their details. The four submit methods put text fields into
 * one map and route each image through putImage, which sends an http address as a text field and a
 * local path as a file part, then post both maps with ApiClient.requestWithFiles. Lookups post
 * plain forms through ApiClient.request. Every method returns the reply string, or null when the
 * request fails.
 */
package com.zenvirix.yijianzhuang.api;

import android.text.TextUtils;

import com.zenvirix.yijianzhuang.model.entering.PersonalApplyGalleryModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工种和入驻申请的请求
 */
public class JobTypeApi {

    /**
     * 工种列表
     */
    public static String getJobTypeList() {
        // Takes no parameters, so an empty map is sent.
        return ApiClient.request("construction/worktypelist", new HashMap<String, String>());
    }

    /**
     * 入驻首页：各类入驻的申请状态
     */
    public static String getEnteringMainInfo(String user_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        return ApiClient.request("entering/enteringinfo", param);
    }

    /**
     * 品牌入驻申请
     */
    public static String applyBrandEntry(String brand_entry_id, String user_id, String contact, String phone,
                                         String business_license, String open_account_license, String production_license,
                                         String trademark_license, String id_card_face, String id_card_back) {
        // Two maps: param becomes the text parts and fileMap the file parts of the same multipart
        // request.
        Map<String, String> param = new HashMap<String, String>();
        Map<String, String> fileMap = new HashMap<String, String>();
        // brand_entry_id is sent as a text field whatever its value, including null, which
        // requestWithFiles writes as an empty field.
        param.put("brand_entry_id", brand_entry_id);
        param.put("user_id", user_id);
        param.put("contact", contact);
        param.put("phone", phone);
        // Each image lands in exactly one of the two maps under the same key, so the server sees
        // business_license either as a text address or as an uploaded file.
        putImage(param, fileMap, "business_license", business_license);
        putImage(param, fileMap, "open_account_license", open_account_license);
        putImage(param, fileMap, "production_license", production_license);
        putImage(param, fileMap, "trademark_license", trademark_license);
        putImage(param, fileMap, "id_card_face", id_card_face);
        putImage(param, fileMap, "id_card_back", id_card_back);
        // Goes through requestWithFiles even when every image is already remote, in which case
        // fileMap is empty and only text parts are sent.
        return ApiClient.requestWithFiles("entering/addbrandentry", param, fileMap);
    }

    /**
     * 品牌入驻详情
     */
    public static String getBrandEntryDetail(String brand_entry_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("brand_entry_id", brand_entry_id);
        return ApiClient.request("entering/brandentryinfo", param);
    }

    /**
     * 公司入驻申请
     */
    public static String applyCompanyEntry(String company_entry_id, String user_id, String contact, String phone,
                                           String business_license, String open_account_license, String id_card_face,
                                           String id_card_back) {
        Map<String, String> param = new HashMap<String, String>();
        Map<String, String> fileMap = new HashMap<String, String>();
        param.put("company_entry_id", company_entry_id);
        param.put("user_id", user_id);
        param.put("contact", contact);
        param.put("phone", phone);
        // Same image routing as the brand application, without the production and trademark
        // licences.
        putImage(param, fileMap, "business_license", business_license);
        putImage(param, fileMap, "open_account_license", open_account_license);
        putImage(param, fileMap, "id_card_face", id_card_face);
        putImage(param, fileMap, "id_card_back", id_card_back);
        return ApiClient.requestWithFiles("entering/addcompanyentry", param, fileMap);
    }

    /**
     * 公司入驻详情
     */
    public static String getCompanyEntryInfo(String company_entry_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("company_entry_id", company_entry_id);
        return ApiClient.request("entering/companyentryinfo", param);
    }

    /**
     * 施工入驻申请
     *
     * @param sex 0：男 1：女
     */
    public static String applyConstruction(String construction_id, String user_id, String contact, String phone,
                                           String sex, String worktype_id, String province_id, String city_id,
                                           String district_id, String id_card_face, String id_card_back) {
        Map<String, String> param = new HashMap<String, String>();
        Map<String, String> fileMap = new HashMap<String, String>();
        param.put("construction_id", construction_id);
        param.put("user_id", user_id);
        param.put("contact", contact);
        param.put("phone", phone);
        // sex and the three region ids are plain text fields; only the two identity card images
        // can become files.
        param.put("sex", sex);
        param.put("worktype_id", worktype_id);
        param.put("province_id", province_id);
        param.put("city_id", city_id);
        param.put("district_id", district_id);
        putImage(param, fileMap, "id_card_face", id_card_face);
        putImage(param, fileMap, "id_card_back", id_card_back);
        return ApiClient.requestWithFiles("entering/addconstructionentry", param, fileMap);
    }

    /**
     * 施工入驻详情
     */
    public static String getConstructionDetail(String construction_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("construction_id", construction_id);
        return ApiClient.request("entering/constructionentryinfo", param);
    }

    /**
     * 个人入驻申请，新选的相册图片以 gallery_0, gallery_1... 上传
     *
     * @param delgalleryid_str 删除的相册图片id，逗号分隔
     */
    public static String submitPersonalApply(String individual_entry_id, String user_id, String contact, String phone,
                                             String delgalleryid_str, String business_license, String id_card_face,
                                             String id_card_back, List<PersonalApplyGalleryModel> galleryList) {
        Map<String, String> param = new HashMap<String, String>();
        Map<String, String> fileMap = new HashMap<String, String>();
        param.put("individual_entry_id", individual_entry_id);
        param.put("user_id", user_id);
        param.put("contact", contact);
        param.put("phone", phone);
        // The comma-separated ids are sent as one text field, unparsed.
        param.put("delgalleryid_str", delgalleryid_str);
        putImage(param, fileMap, "business_license", business_license);
        putImage(param, fileMap, "id_card_face", id_card_face);
        putImage(param, fileMap, "id_card_back", id_card_back);
        // Counter for gallery part names; it advances only when an image is actually added, so the
        // names stay contiguous.
        int j = 0;
        // Example: entries [local A, B with an id, local C, the -1 placeholder] give gallery_0 = A
        // and gallery_1 = C; B and the placeholder are skipped.
        for (PersonalApplyGalleryModel model : galleryList) {
            // "-1" 是添加图片的占位；有id的图片已在服务器上
            if (!"-1".equals(model.getThumb_img()) && TextUtils.isEmpty(model.getIndividual_gallery_id())) {
                // Unlike putImage, there is no http check here: a new gallery entry is always sent
                // as a file.
                fileMap.put("gallery_" + j++, model.getThumb_img());
            }
        }
        return ApiClient.requestWithFiles("entering/addindividualentry", param, fileMap);
    }

    /**
     * 个人入驻详情
     */
    public static String getPersonalEnteringInfo(String individual_entry_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("individual_entry_id", individual_entry_id);
        return ApiClient.request("entering/individualentryinfo", param);
    }

    /**
     * 本地图片作为文件上传；已在服务器上的图片（http 地址）只传地址
     */
    private static void putImage(Map<String, String> param, Map<String, String> fileMap, String key, String path) {
        // The prefix test matches both http and https addresses, which go to param; anything else,
        // such as /sdcard/a.jpg, is treated as a local path and goes to fileMap.
        if (path.startsWith("http")) {
            param.put(key, path);
        } else {
            fileMap.put(key, path);
        }
    }
}
