/*
 * Builds request parameters for user, wallet, collection and construction-team endpoints and sends
 * them through ApiClient, returning its String result unchanged. Each static method fills a fresh
 * HashMap of string parameters and calls ApiClient.request with an endpoint path; requestUser only
 * adds the "user/" prefix. The methods that upload photos first compress each new local image into
 * StoragePaths.saveImagePath using HHImageUtils. They then pass the file paths in a second map to
 * ApiClient.requestWithFiles. The class has no fields, so calls share no state and can be made in
 * any order.
 */
package com.zenvirix.yijianzhuang.api;

import android.text.TextUtils;

import com.albetia.hhbaseutils.EncryptUtils;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.PathUtils;
import com.zenvirix.yijianzhuang.config.StoragePaths;
import com.zenvirix.yijianzhuang.model.user.WorkerGalleryListModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配置用户模块的请求地址
 */
public class UserApiUrls {

    /**
     * Prepends "user/" to the endpoint name, so "couponlist" becomes "user/couponlist". Methods
     * that pass a full "user/..." path to ApiClient.request directly reach the same kind of path
     * without this helper.
     */
    private static String requestUser(String str, Map<String, String> map) {
        return ApiClient.request("user/" + str, map);
    }

    /**
     * 优惠券列表
     *
     * @param user_id
     * @param merchant_id
     * @param page
     * @param page_size
     * @return
     */
    public static String getCouponList(String user_id, String merchant_id, int page
            , int page_size) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        param.put("merchant_id", merchant_id);
        // Numeric paging values are turned into strings by concatenation, so page 2 is sent as "2"
        // and page_size 30 as "30".
        param.put("page", page + "");
        param.put("page_size", page_size + "");
        return requestUser("couponlist", param);
    }

    /**
     * 领取优惠券
     *
     * @param user_id
     * @param coupon_id
     * @return
     */
    public static String addUserCoupon(String user_id, String coupon_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        param.put("coupon_id", coupon_id);
        return requestUser("addusercouponinfo", param);
    }


    /**
     * 个人中心
     *
     * @param user_id
     * @return
     */

    public static String getUserPersonalCenter(String user_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        return ApiClient.request("user/userpersonalcenter", param);
    }

    /**
     * 用户信息
     *
     * @param user_id
     * @return
     */

    public static String getUserInfo(String user_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        return ApiClient.request("user/userinfo", param);
    }


    /**
     * 绑定手机号
     */
    public static String bindPhone(String user_id, String login_pwd, String tel_type, String verify_code, String login_name) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id", user_id);
        // The password goes through EncryptUtils.encrypt twice, the same as in editLoginPwd. If
        // the encoding changes here, it must change there too, or the two endpoints will receive
        // passwords encoded differently.
        param.put("login_pwd", EncryptUtils.encrypt(EncryptUtils.encrypt(login_pwd)));
        param.put("tel_type", tel_type);
        param.put("verify_code", verify_code);
        param.put("login_name", login_name);

        return ApiClient.request("user/bindtelphone", param);
    }

    /**
     * 修改用户名,个性签名,用户头像等信息
     */
    public static String editUserInfo(String type, String user_id, String modify_key, String user_head) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id", user_id);
        param.put("modify_key", modify_key);
        param.put("modify_type", type);
        Map<String, String> fileMap = new HashMap<>();
        String url;
        // Only modify_type "0" sends user_head as a file through requestWithFiles. Any other type
        // sends modify_key as a plain parameter and ignores user_head. A null type throws
        // NullPointerException at equals.
        if (type.equals("0")) {
            fileMap.put("user_head", user_head);
            url = ApiClient.requestWithFiles("user/singleedituserinfo", param, fileMap);

        } else {
            url = ApiClient.request("user/singleedituserinfo", param);
        }
        return url;
    }

    /**
     * 单项绑定
     *
     * @param user_id
     * @param modify_type
     * @param modify_key
     * @return
     */
    public static String bindSingle(String user_id, String modify_type, String modify_key) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id", user_id);
        param.put("modify_type", modify_type);
        param.put("modify_key", modify_key);
        return ApiClient.request("user/singlebind", param);
    }

    /**
     * @param user_id
     * @param page
     * @return
     */
    public static String getUserConstructionCollectionList(String user_id, String page) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id", user_id);
        param.put("page", page);
        // The page size is fixed at 30 here and in the other list requests in this class. Callers
        // choose only the page.
        param.put("page_size", "30");
        return ApiClient.request("construction/userconstructioncollectionlist", param);
    }

    /**
     * 施工
     *
     * @param user_id
     * @return
     */

    public static String getConstructionInfo(String user_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        return ApiClient.request("user/constructioninfo", param);
    }


    /**
     * @param user_id
     * @param construction_id
     * @param mode
     * @return
     */
    public static String editUserConstructionCollection(String user_id, String construction_id, String mode) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id", user_id);
        param.put("construction_id", construction_id);
        // The caller's mode value is sent under the key update_type.
        param.put("update_type", mode);
        return ApiClient.request("construction/edituserconstructioncollectioninfo", param);
    }

    /**
     * construction_head: string // 不必传
     * construction_"i": string // i依次从0开始，为相册下标
     *
     * @param user_id
     * @param worktype_id
     * @param construction_name
     * @param price
     * @param vr_url
     * @param construction_desc
     * @param delgalleryid_str
     * @param photoPath
     * @return
     */
    public static String editConstruction(String user_id, String worktype_id, String construction_name,
                                          String price, String vr_url, String construction_desc,
                                          String delgalleryid_str,
                                          List<WorkerGalleryListModel> photoPath, String construction_head) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id", user_id);
        param.put("worktype_id", worktype_id);
        param.put("construction_name", construction_name);
        param.put("price", price);
        param.put("vr_url", vr_url);
        param.put("construction_desc", construction_desc);
        param.put("delgalleryid_str", delgalleryid_str);
        Map<String, String> fileMap = new HashMap<>();
        // A null list, or a list with only one entry, adds no gallery files at all. For example,
        // [local path, "add"] has size 2 and uploads the local path, but [local path] alone
        // uploads nothing.
        if (photoPath != null && photoPath.size() > 1) {
            //i依次从0开始，为相册下标
            int j = 0;
            for (int i = 0; i < photoPath.size(); i++) {
                // The "add" entry is a placeholder tile, not an image, so it is skipped. Calling
                // equals on the literal keeps a null big_img from failing at this check.
                if ("add".equals(photoPath.get(i).getBig_img())) {
                    continue;
                }
                //单独编辑图片时从服务器来的图片id是有值的如果单独编辑图片,则会跳过这个步骤,如果从服务器上获取的图片也会发生这种情况.
                if ((!TextUtils.isEmpty(photoPath.get(i).getConstructiongallery_id())) || photoPath.get(i).getBig_img().startsWith("http")) {
                    continue;
                }

                boolean compressFront;
                String filePathFront;
                // The cache directory is checked on every loop pass and created only when it is
                // absent, so the compressed file always has a folder to go into.
                String IMAGE_SAVE_CACHE = StoragePaths.saveImagePath;
                //如果该路径不存在,就去创建
                if (!PathUtils.isFileExist(IMAGE_SAVE_CACHE)) {
                    PathUtils.createDirectory(IMAGE_SAVE_CACHE);
                    LogUtils.info("lyb", "IMAGE_SAVE_CACHE");
                }

                //根据当前系统时间创建文件名称
                filePathFront = IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";

                //压缩图片的方法
                compressFront = HHImageUtils.getInstance(StoragePaths.saveImagePath).compressImage(photoPath.get(i).getBig_img(), 1000, 1000, filePathFront, 70);
                LogUtils.info("lyb", "compressFront====" + compressFront);
                LogUtils.info("lyb", "filePathFront====" + filePathFront);
                LogUtils.info("lyb", "photoPath.get(i).getBig_img()====" + photoPath.get(i).getBig_img());
                LogUtils.info("lyb", "i====" + i);
                // When compression succeeds, the smaller cached copy is uploaded. When it fails,
                // the original local path is sent instead, so the image is still included.
                if (compressFront) {
                    fileMap.put("construction_" + j, filePathFront);
                } else {
                    fileMap.put("construction_" + j, photoPath.get(i).getBig_img());
                }
                j++;
            }
        }
        // The cover image is added only when a non-empty path is given. Otherwise the key is left
        // out, which the doc comment marks as optional.
        if (!TextUtils.isEmpty(construction_head)) {
            fileMap.put("construction_head", construction_head);
        }
        // requestWithFiles is used even when fileMap is empty, such as when no new photos and no
        // cover are supplied.
        return ApiClient.requestWithFiles("user/editconstructioninfo", param, fileMap);
    }


    /**
     * 获取施工团队
     */
    public static String getConstructionExtendList(String page, String keyword, String worktype_id) {
        // The list is filtered by keyword and work type and paged 30 at a time.
        Map<String, String> param = new HashMap<>();
        param.put("page", page);
        // The search keyword is sent under the key "mark".
        param.put("mark", keyword);
        param.put("work_type_id", worktype_id);

        param.put("page_size", "30");
        return ApiClient.request("construction/constructionextendlist", param);
    }


    /**
     * 施工队
     *
     * @param user_id
     * @return
     */

    public static String getConstructionExtendInfo(String user_id, String construction_id) {
        // Both the viewing user and the construction team are sent, so the server can answer per
        // user.
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        param.put("construction_id", construction_id);
        return ApiClient.request("construction/constructionextendinfo", param);

    }


    /**
     * 施工队评论列表
     * @param page
     * @param user_id
     * @return
     */

    public static String getConstructionCommentList(String page, String user_id) {
        Map<String, String> param = new HashMap<String, String>();
        // The parameter named user_id is sent under the key construction_id. Callers must pass the
        // team's id.
        param.put("page_size","30");
        param.put("page", page);
        param.put("construction_id", user_id);
        return ApiClient.request("construction/constructioncommentlist", param);
    }



    /**
     * 我的订单
     *
     * @param page
     * @param user_id
     * @param order_status
     * @param order_type
     * @return
     */

    public static String getConstructionOrderList(String page, String user_id, String order_status, String order_type) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("page_size","30");
        param.put("page", page);
        param.put("user_id", user_id);
        // order_status is sent as "mark" and order_type as "type". These are the server-side names
        // for the filters.
        param.put("mark", order_status);
        param.put("type", order_type);
        return ApiClient.request("construction/constructionorderlist", param);
    }


    /**
     * 签到
     *
     * @param user_id
     * @return
     */

    public static String addSignInRecord(String user_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        // The sign-in goes to the "sign/" path, not "user/", and carries only the user id.
        return ApiClient.request("sign/addsigninrecord", param);
    }

    /**
     * 订单删除
     * @param construction_order_id
     * @return
     */

    public static String deleteConstructionOrder(String construction_order_id) {
        Map<String, String> param = new HashMap<String, String>();
        // Only the order id is needed. No user id is sent with the delete.
        param.put("construction_order_id", construction_order_id);
        return ApiClient.request("construction/delconstructionorderinfo", param);
    }

    /**
     * 订单操作
     * @param construction_order_id
     * @return
     */

    public static String editConstructionOrder(String construction_order_id, String operate_type) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("construction_order_id", construction_order_id);
        // operate_type picks which action the server applies to the order. Its allowed values are
        // passed through unchecked.
        param.put("operate_type", operate_type);
        return ApiClient.request("construction/editconstructionorderinfo", param);
    }

    /**
     * 我的订单-订单详情
     *
     * @param construction_order_id
     * @return
     */

    public static String getConstructionOrderInfo(String construction_order_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("construction_order_id", construction_order_id);
        // This fetches one order by id for the detail screen.
        return ApiClient.request("construction/constructionorderinfo", param);
    }



    /**
     * This fetches the refund details of one order by its id, the same way the order detail call
     * does.
     */
    public static  String getConstructionRefundInfo(String construction_order_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("construction_order_id", construction_order_id);
        return ApiClient.request("construction/constructionrefundinfo", param);
    }
    /**
     * @param construction_order_id
     * @param apply_reason
     * @param photoPath
     * @return
     */
    public static String refundConstructionOrder(String construction_order_id, String apply_reason,
                                                 List<WorkerGalleryListModel> photoPath) {

        Map<String, String> param = new HashMap<>();
        param.put("construction_order_id", construction_order_id);
        param.put("apply_reason", apply_reason);
        Map<String, String> fileMap = new HashMap<>();
        // The filtering and compression rules are the same as in editConstruction, but keys use
        // the list index i. For [http URL, /a.jpg] the only key is refund_1, and refund_0 is never
        // sent.
        if (photoPath != null && photoPath.size() > 1) {
            for (int i = 0; i < photoPath.size(); i++) {
                if ("add".equals(photoPath.get(i).getBig_img())) {
                    continue;
                }
                if ((!TextUtils.isEmpty(photoPath.get(i).getConstructiongallery_id()) || photoPath.get(i).getBig_img().startsWith("http"))) {
                    continue;
                }
                boolean compressFront;
                String filePathFront;
                String IMAGE_SAVE_CACHE = StoragePaths.saveImagePath;
                if (!PathUtils.isFileExist(IMAGE_SAVE_CACHE)) {
                    PathUtils.createDirectory(IMAGE_SAVE_CACHE);
                }
                filePathFront = IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
                compressFront = HHImageUtils.getInstance(StoragePaths.saveImagePath).compressImage(photoPath.get(i).getBig_img(), 1000, 1000, filePathFront, 70);
                if (compressFront) {
                    // The compressed copy is sent when compression succeeded. Otherwise the
                    // original path is sent under the same key.
                    fileMap.put("refund_" + i, filePathFront);
                } else {
                    fileMap.put("refund_" + i, photoPath.get(i).getBig_img());
                }
            }
        }
        // The refund reason and any new photos are sent in one multipart request through
        // requestWithFiles.
        return ApiClient.requestWithFiles("construction/refundconstructionorderinfo", param, fileMap);
    }

    /**
     * This posts a rated comment on an order. It uses the same photo rules as
     * refundConstructionOrder, with keys comment_i taken from the list index.
     */
    public static String commentConstructionOrder(String construction_order_id, String comment_content,
                                                  String score, List<WorkerGalleryListModel> photoPath){

        Map<String, String> param = new HashMap<>();
        param.put("construction_order_id", construction_order_id);
        param.put("comment_content", comment_content);
        param.put("score", score);
        Map<String, String> fileMap = new HashMap<>();
        if (photoPath != null && photoPath.size() > 1) {
            for (int i = 0; i < photoPath.size(); i++) {
                if ("add".equals(photoPath.get(i).getBig_img())) {
                    continue;
                }
                // Server-side images, found by a gallery id or an http path, are not uploaded
                // again with the comment.
                if ((!TextUtils.isEmpty(photoPath.get(i).getConstructiongallery_id()) || photoPath.get(i).getBig_img().startsWith("http"))) {
                    continue;
                }
                boolean compressFront;
                String filePathFront;
                String IMAGE_SAVE_CACHE = StoragePaths.saveImagePath;
                if (!PathUtils.isFileExist(IMAGE_SAVE_CACHE)) {
                    PathUtils.createDirectory(IMAGE_SAVE_CACHE);
                }
                filePathFront = IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
                compressFront = HHImageUtils.getInstance(StoragePaths.saveImagePath).compressImage(photoPath.get(i).getBig_img(), 1000, 1000, filePathFront, 70);
                if (compressFront) {
                    fileMap.put("comment_" + i, filePathFront);
                } else {
                    fileMap.put("comment_" + i, photoPath.get(i).getBig_img());
                }
            }
        }
        // score and comment_content are passed as the caller's strings, unchecked.
        return ApiClient.requestWithFiles("construction/commentconstructionorderinfo", param, fileMap);
    }

    /**
     * 提交订单
     *
     * @param user_id
     * @param user_address_id
     * @param memo
     * @param day_num
     * @param construction_id
     * @return
     */
    public static String addConstructionOrder(String user_id, String user_address_id, String memo, String day_num, String construction_id) {

        // The parameter order in the map does not matter, since a HashMap keeps no order. Only the
        // keys sent count.
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_address_id", user_address_id);
        param.put("memo", memo);
        param.put("day_num", day_num);
        param.put("construction_id", construction_id);
        param.put("user_id", user_id);
        return ApiClient.request("construction/addconstructionorderinfo", param);
    }

    /**
     * This returns the user's default address, which the order flow can use to fill in
     * user_address_id.
     */
    public static String getUserAddressDefault(String user_id) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id", user_id);
        return ApiClient.request("user/useraddressdefault", param);
    }

    /**
     * 我的钱包
     *
     * @param user_id
     * @return
     */
    public static String getUserFees(String user_id) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id", user_id);
        // This is the wallet request and takes only the user id.
        return ApiClient.request("user/userfees", param);
    }

    /**
     * 商品收藏列表
     * @param user_id 用户id
     * @param page 当前页
     * @return
     */
    public static String getGoodsCollectionList(String user_id, int page){
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        param.put("page", page + "");
        param.put("page_size", "30");
        // Goes through requestUser, so the path becomes "user/usergoodscollectionlist".
        return requestUser("usergoodscollectionlist", param);
    }

    /**
     * 我的足迹列表
     * @param user_id 用户id
     * @param page 当前页
     * @return
     */
    public static String getMyTracksList(String user_id, int page){
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        param.put("page", page + "");
        param.put("page_size", "30");
        // The tracks list is paged the same way as the collection lists, with an int page and a
        // fixed 30 per page.
        return requestUser("mytrackslist", param);
    }

    /**
     * 删除商品收藏
     * @param user_id
     * @param usergoodscollection_id
     * @return
     */
    public static String deleteGoodsCollection(String user_id, String usergoodscollection_id){
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        param.put("usergoodscollection_id", usergoodscollection_id);
        // usergoodscollection_id names the collection entry to remove, and user_id is sent
        // alongside it.
        return requestUser("deletegoodscollectioninfo", param);
    }

    /**
     * 删除我的足迹
     * @param user_id
     * @param tracks_id
     * @return
     */
    public static String deleteMyTracks(String user_id, String tracks_id){
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        param.put("tracks_id", tracks_id);
        // Removes the tracks entry named by tracks_id for the given user, through the "user/"
        // prefix.
        return requestUser("deletemytracksinfo", param);
    }

    /**
     * 商户收藏列表
     * @param user_id 用户id
     * @param page 当前页
     * @return
     */
    public static String getStoreCollectionList(String user_id, int page){
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        param.put("page", page + "");
        param.put("page_size", "30");
        // The store collection list uses the same paging as the goods collection list.
        return requestUser("storecollectionlist", param);
    }

    /**
     * 附近施工者列表，由近到远，每页30条
     * @param work_type_id 工种id，"0"为全部
     */
    public static String getNearByConstructionList(String la, String lo, String work_type_id, int page) {
        // Latitude and longitude are passed as the strings the caller supplies. The server orders
        // the results by distance from that point.
        Map<String, String> param = new HashMap<String, String>();
        param.put("la", la);
        param.put("lo", lo);
        param.put("work_type_id", work_type_id);
        param.put("page", page + "");
        param.put("page_size", "30");
        return ApiClient.request("construction/nearbyconstructionlist", param);
    }

    /**
     * 修改登录密码：密码与登录时一样两次 EncryptUtils.encrypt
     */
    public static String editLoginPwd(String user_id, String old_pwd, String new_pwd) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        // The old and new passwords are each encrypted twice, matching bindPhone, so both
        // endpoints get the same encoding.
        param.put("old_pwd", EncryptUtils.encrypt(EncryptUtils.encrypt(old_pwd)));
        param.put("new_pwd", EncryptUtils.encrypt(EncryptUtils.encrypt(new_pwd)));
        return requestUser("editloginpwd", param);
    }

    /**
     * 提交意见反馈，没有登录时user_id为空
     */
    public static String addFeedback(String user_id, String content) {
        Map<String, String> param = new HashMap<String, String>();
        // user_id may be empty when no one is logged in, and it is still sent as a key with that
        // value.
        param.put("user_id", user_id);
        param.put("content", content);
        return requestUser("addfeedback", param);
    }








}
