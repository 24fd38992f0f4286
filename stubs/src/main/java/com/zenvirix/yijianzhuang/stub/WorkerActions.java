// Stand-in for the app's backend server: hiring workers (job types, the worker list and page, comments, collected
// workers), work orders (place, list, detail, state changes, delete, refund, comment), one's worker profile and the
// default address an order starts from, on the store of StubServer.
package com.zenvirix.yijianzhuang.stub;

import com.zenvirix.yijianzhuang.api.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Workers are the rows of "workers" (work types from "job_types"); a row made by a builder's entering application
 * (EnteringActions) has user_id and entry_state, and is listed once entry_state is "2" (rows without one are
 * listed). Their pictures are in "construction_galleries", collections in "construction_collections" (user_id,
 * construction_id), comments in "construction_comments". Work orders are in "construction_orders": order_state "1"
 * unpaid (PayActions pays it by construction_order_sn and sets "2"), "2" at work, "3" done by the worker, "4"
 * confirmed by the user, to comment, "5" commented, "6" refund asked (a row of "construction_refunds"), "7"
 * refunded. Uploaded files get an address under the server's "upload/" (not served: the app shows its placeholder).
 */
public class WorkerActions {
    private static final String[] STATE_NAMES = {"", "待付款", "施工中", "待确认完成", "待评价", "已完成", "退款中", "已退款"};
    /** How many comments the worker's page shows. */
    private static final int PAGE_COMMENTS = 3;

    static void register() {
        StubServer.addAction("construction/worktypelist", request -> StubServer.page(StubServer.table("job_types"), request));
        StubServer.addAction("construction/constructionextendlist", WorkerActions::workerList);
        StubServer.addAction("construction/constructionextendinfo", WorkerActions::workerInfo);
        StubServer.addAction("construction/constructioncommentlist", request -> StubServer.page(
                comments(request.get("construction_id")), request));
        StubServer.addAction("construction/edituserconstructioncollectioninfo", WorkerActions::editCollection);
        StubServer.addAction("construction/userconstructioncollectionlist", WorkerActions::collectionList);
        StubServer.addAction("user/useraddressdefault", WorkerActions::defaultAddress);
        StubServer.addAction("construction/addconstructionorderinfo", WorkerActions::addOrder);
        StubServer.addAction("construction/constructionorderlist", WorkerActions::orderList);
        StubServer.addAction("construction/constructionorderinfo", WorkerActions::orderInfo);
        StubServer.addAction("construction/editconstructionorderinfo", WorkerActions::editOrder);
        StubServer.addAction("construction/delconstructionorderinfo", WorkerActions::deleteOrder);
        StubServer.addAction("construction/refundconstructionorderinfo", WorkerActions::refund);
        StubServer.addAction("construction/constructionrefundinfo", WorkerActions::refundInfo);
        StubServer.addAction("construction/commentconstructionorderinfo", WorkerActions::comment);
        StubServer.addAction("user/constructioninfo", WorkerActions::profile);
        StubServer.addAction("user/editconstructioninfo", WorkerActions::editProfile);
    }

    /** Listed workers of the work type ("0": all), sorted by mark: "1" score, "2" sales, else as stored. */
    private static StubServer.Reply workerList(StubServer.Request request) throws Exception {
        String typeId = request.get("work_type_id");
        List<JSONObject> list = new ArrayList<>();
        JSONArray workers = StubServer.table("workers");
        for (int i = 0; i < workers.length(); i++) {
            JSONObject worker = workers.optJSONObject(i);
            if (isListed(worker) && ("0".equals(typeId) || typeId.isEmpty() || typeId.equals(worker.optString("work_type_id")))) {
                list.add(new JSONObject(worker, new String[]{"construction_id", "head_img", "name", "price", "score", "salenum"})
                        .put("work_type_name", typeName(worker)));
            }
        }
        String key = "1".equals(request.get("mark")) ? "score" : "2".equals(request.get("mark")) ? "salenum" : null;
        if (key != null) {
            list.sort(Comparator.comparingDouble((JSONObject row) -> row.optDouble(key, 0)).reversed());
        }
        return StubServer.page(new JSONArray(list), request);
    }

    private static StubServer.Reply workerInfo(StubServer.Request request) throws Exception {
        JSONObject worker = StubServer.find("workers", "construction_id", request.get("construction_id"));
        if (worker == null || !isListed(worker)) {
            return StubServer.fail("工人不存在");
        }
        JSONArray gallery = new JSONArray();
        for (JSONObject picture : gallery(worker)) {
            gallery.put(new JSONObject().put("constructiongallery_id", picture.optString("constructiongallery_id"))
                    .put("thumb_img", picture.optString("thumb_img")).put("big_img", picture.optString("big_img"))
                    .put("source_img", picture.optString("big_img")));
        }
        JSONArray comments = comments(worker.optString("construction_id"));
        JSONArray firstComments = new JSONArray();
        for (int i = 0; i < Math.min(PAGE_COMMENTS, comments.length()); i++) {
            firstComments.put(comments.opt(i));
        }
        return StubServer.ok("获取成功", new JSONObject(worker, new String[]{"construction_id", "head_img", "name", "score",
                "construction_desc", "price"}).put("work_type_name", typeName(worker))
                .put("sale_num", worker.optString("salenum")).put("telephone", worker.optString("telephone"))
                .put("vr_url", worker.optString("vr_url"))
                .put("is_collect", collection(request.get("user_id"), worker.optString("construction_id")) == null ? "0" : "1")
                .put("construction_gallery_list", gallery).put("comment_list", firstComments));
    }

    /** update_type "0" collects (100), "1" takes the collection back (103). */
    private static StubServer.Reply editCollection(StubServer.Request request) throws Exception {
        String userId = request.get("user_id");
        String constructionId = request.get("construction_id");
        if (AccountActions.user(request) == null) {
            return StubServer.fail("用户不存在");
        }
        if (StubServer.find("workers", "construction_id", constructionId) == null) {
            return StubServer.fail("工人不存在");
        }
        JSONObject row = collection(userId, constructionId);
        if ("1".equals(request.get("update_type"))) {
            if (row != null) {
                remove("construction_collections", row);
            }
            return new StubServer.Reply(StubServer.UNDO_SUCCESS, "取消收藏成功", "");
        }
        if (row == null) {
            StubServer.table("construction_collections").put(new JSONObject().put("user_id", userId)
                    .put("construction_id", constructionId).put("add_time", now()));
        }
        return StubServer.ok("收藏成功", "");
    }

    /** The user's collected workers, the latest first. */
    private static StubServer.Reply collectionList(StubServer.Request request) throws Exception {
        JSONArray rows = StubServer.table("construction_collections");
        JSONArray result = new JSONArray();
        for (int i = rows.length() - 1; i >= 0; i--) {
            JSONObject worker = StubServer.find("workers", "construction_id", rows.optJSONObject(i).optString("construction_id"));
            if (worker != null && request.get("user_id").equals(rows.optJSONObject(i).optString("user_id"))) {
                result.put(new JSONObject(worker, new String[]{"construction_id", "head_img", "name", "price"})
                        .put("work_type_name", typeName(worker)).put("sale_num", worker.optString("salenum")));
            }
        }
        return StubServer.page(result, request);
    }

    /** The user's default address (101 without one). */
    private static StubServer.Reply defaultAddress(StubServer.Request request) throws Exception {
        JSONArray rows = StubServer.table("addresses");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject address = rows.optJSONObject(i);
            if (request.get("user_id").equals(address.optString("user_id")) && "1".equals(address.optString("is_default"))) {
                return StubServer.ok("获取成功", new JSONObject().put("user_address_id", address.optString("address_id"))
                        .put("consignee", address.optString("consignee")).put("telphone", address.optString("telphone"))
                        .put("address_str", addressText(address)));
            }
        }
        return new StubServer.Reply(StubServer.NO_DATA, "暂无默认地址", "");
    }

    /** An unpaid order of day_num days at the worker's price, to the user's address. */
    private static StubServer.Reply addOrder(StubServer.Request request) throws Exception {
        JSONObject user = AccountActions.user(request);
        JSONObject worker = StubServer.find("workers", "construction_id", request.get("construction_id"));
        JSONObject address = StubServer.find("addresses", "address_id", request.get("user_address_id"));
        int days = request.getInt("day_num", 0);
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        if (worker == null || !isListed(worker)) {
            return StubServer.fail("工人不存在");
        }
        if (address == null || !address.optString("user_id").equals(user.optString("user_id"))) {
            return StubServer.fail("请选择地址");
        }
        if (days < 1) {
            return StubServer.fail("施工天数不能少于1天");
        }
        String id = StubServer.nextId("construction_orders", "construction_order_id");
        String total = money(new BigDecimal(worker.optString("price", "0")).multiply(new BigDecimal(days)));
        JSONObject order = new JSONObject().put("construction_order_id", id)
                .put("construction_order_sn", "C" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id)
                .put("user_id", user.optString("user_id")).put("construction_id", worker.optString("construction_id"))
                .put("consignee", address.optString("consignee")).put("mobile_tel", address.optString("telphone"))
                .put("address_detail", addressText(address)).put("memo", request.get("memo")).put("day_num", days + "")
                .put("order_total_fees", total).put("order_state", "1").put("add_time", now());
        StubServer.table("construction_orders").put(order);
        return StubServer.ok("下单成功", new JSONObject(order, new String[]{"construction_order_sn", "order_total_fees"})
                .put("user_fees", user.optString("user_fees")));
    }

    /**
     * type "1": the orders the user placed, "2": the orders of the user's worker row; mark "2": in progress (states
     * 1 to 3), "3": finished (4 on), else all, the latest first. Always a result object (the list's page reads it).
     */
    private static StubServer.Reply orderList(StubServer.Request request) throws Exception {
        JSONObject user = AccountActions.user(request);
        JSONArray result = new JSONArray();
        JSONArray orders = StubServer.table("construction_orders");
        for (int i = orders.length() - 1; user != null && i >= 0; i--) {
            JSONObject order = orders.optJSONObject(i);
            JSONObject worker = StubServer.find("workers", "construction_id", order.optString("construction_id"));
            int state = order.optInt("order_state");
            boolean mine = "2".equals(request.get("type")) ? worker != null && user.optString("user_id").equals(worker.optString("user_id"))
                    : user.optString("user_id").equals(order.optString("user_id"));
            if (mine && ("2".equals(request.get("mark")) ? state <= 3 : !"3".equals(request.get("mark")) || state >= 4)) {
                JSONObject other = "2".equals(request.get("type")) ? AccountActions.publicUser(
                        StubServer.find("users", "user_id", order.optString("user_id"))) : worker;
                result.put(new JSONObject(order, new String[]{"construction_order_id", "construction_order_sn",
                        "order_total_fees", "add_time", "order_state"}).put("order_state_str", STATE_NAMES[state])
                        .put("head_img", other == null ? "" : other.optString("head_img"))
                        .put("name", other == null ? "" : other.optString(other.has("nick_name") ? "nick_name" : "name")));
            }
        }
        StubServer.Reply page = StubServer.page(result, request);
        JSONObject body = new JSONObject().put("user_fees", user == null ? "0.00" : user.optString("user_fees"))
                .put("construction_order_list", page.result);
        return new StubServer.Reply(user == null ? StubServer.FAILED : page.code, user == null ? "用户不存在" : page.msg, body);
    }

    private static StubServer.Reply orderInfo(StubServer.Request request) throws Exception {
        JSONObject order = StubServer.find("construction_orders", "construction_order_id", request.get("construction_order_id"));
        if (order == null) {
            return StubServer.fail("订单不存在");
        }
        JSONObject worker = StubServer.find("workers", "construction_id", order.optString("construction_id"));
        return StubServer.ok("获取成功", new JSONObject(order, new String[]{"construction_order_id", "construction_order_sn",
                "order_state", "order_total_fees", "memo", "consignee", "mobile_tel", "address_detail"})
                .put("order_state_str", STATE_NAMES[order.optInt("order_state")])
                .put("construction_nick_name", worker == null ? "" : worker.optString("name"))
                .put("telephone", worker == null ? "" : worker.optString("telephone")));
    }

    /**
     * operate_type "1": the worker has done the work (2 to 3); "2": the user confirms it (3 to 4, one more sale of
     * the worker); "3": the worker agrees to the refund whose id comes as construction_order_id (6 to 7, the fees
     * go back to the user's balance).
     */
    private static StubServer.Reply editOrder(StubServer.Request request) throws Exception {
        String type = request.get("operate_type");
        JSONObject refund = "3".equals(type) ? StubServer.find("construction_refunds", "construction_refund_id",
                request.get("construction_order_id")) : null;
        JSONObject order = StubServer.find("construction_orders", "construction_order_id",
                refund != null ? refund.optString("construction_order_id") : request.get("construction_order_id"));
        String from = "1".equals(type) ? "2" : "2".equals(type) ? "3" : "3".equals(type) ? "6" : null;
        if (order == null || from == null) {
            return StubServer.fail("订单不存在");
        }
        if (!from.equals(order.optString("order_state"))) {
            return StubServer.fail("订单状态已改变，请刷新");
        }
        order.put("order_state", String.valueOf(Integer.parseInt(from) + 1));
        JSONObject worker = StubServer.find("workers", "construction_id", order.optString("construction_id"));
        if ("2".equals(type) && worker != null) {
            worker.put("salenum", String.valueOf(worker.optInt("salenum") + 1));
        }
        JSONObject user = StubServer.find("users", "user_id", order.optString("user_id"));
        if ("3".equals(type) && user != null) {
            user.put("user_fees", money(new BigDecimal(user.optString("user_fees", "0"))
                    .add(new BigDecimal(order.optString("order_total_fees", "0")))));
        }
        return StubServer.ok("操作成功", "");
    }

    /** Unpaid and finished orders can be deleted. */
    private static StubServer.Reply deleteOrder(StubServer.Request request) throws Exception {
        JSONObject order = StubServer.find("construction_orders", "construction_order_id", request.get("construction_order_id"));
        if (order == null) {
            return StubServer.fail("订单不存在");
        }
        if (!Arrays.asList("1", "4", "5", "7").contains(order.optString("order_state"))) {
            return StubServer.fail("该订单不能删除");
        }
        remove("construction_orders", order);
        return StubServer.ok("删除成功", "");
    }

    /** A finished order's refund request with its reason and pictures (refund_0, refund_1 ...). */
    private static StubServer.Reply refund(StubServer.Request request) throws Exception {
        JSONObject order = StubServer.find("construction_orders", "construction_order_id", request.get("construction_order_id"));
        if (order == null) {
            return StubServer.fail("订单不存在");
        }
        if (!"5".equals(order.optString("order_state"))) {
            return StubServer.fail("该订单不能申请售后");
        }
        if (request.get("apply_reason").trim().isEmpty()) {
            return StubServer.fail("请填写退款原因");
        }
        JSONArray pictures = new JSONArray();
        for (String url : uploads(request, "refund_")) {
            pictures.put(new JSONObject().put("big_img", url).put("thumb_img", url));
        }
        StubServer.table("construction_refunds").put(new JSONObject()
                .put("construction_refund_id", StubServer.nextId("construction_refunds", "construction_refund_id"))
                .put("construction_order_id", order.optString("construction_order_id"))
                .put("apply_reason", request.get("apply_reason")).put("construction_refund_gallery_list", pictures)
                .put("add_time", now()));
        order.put("order_state", "6");
        return StubServer.ok("申请成功，请等待处理", "");
    }

    private static StubServer.Reply refundInfo(StubServer.Request request) throws Exception {
        JSONObject refund = StubServer.find("construction_refunds", "construction_order_id", request.get("construction_order_id"));
        return refund == null ? new StubServer.Reply(StubServer.NO_DATA, "暂无售后信息", "") : StubServer.ok("获取成功", refund);
    }

    /** The user's comment on a confirmed order (4 to 5), with pictures (comment_0 ...); the worker's score is the mean of them. */
    private static StubServer.Reply comment(StubServer.Request request) throws Exception {
        JSONObject order = StubServer.find("construction_orders", "construction_order_id", request.get("construction_order_id"));
        if (order == null) {
            return StubServer.fail("订单不存在");
        }
        if (!"4".equals(order.optString("order_state"))) {
            return StubServer.fail("该订单不能评价");
        }
        JSONObject user = StubServer.find("users", "user_id", order.optString("user_id"));
        JSONArray pictures = new JSONArray();
        for (String url : uploads(request, "comment_")) {
            pictures.put(new JSONObject().put("comment_gallery_id", String.valueOf(pictures.length() + 1))
                    .put("comment_big_img", url).put("comment_thumb_img", url).put("comment_source_img", url));
        }
        String constructionId = order.optString("construction_id");
        StubServer.table("construction_comments").put(new JSONObject()
                .put("comment_id", StubServer.nextId("construction_comments", "comment_id"))
                .put("construction_id", constructionId).put("construction_order_id", order.optString("construction_order_id"))
                .put("nick_name", user == null ? "" : user.optString("nick_name"))
                .put("head_img", user == null ? "" : user.optString("head_img"))
                .put("comment_content", request.get("comment_content")).put("score", request.get("score"))
                .put("comment_gallery_list", pictures).put("add_time", now()));
        order.put("order_state", "5");
        JSONArray comments = comments(constructionId);
        double sum = 0;
        for (int i = 0; i < comments.length(); i++) {
            sum += comments.optJSONObject(i).optDouble("score", 0);
        }
        JSONObject worker = StubServer.find("workers", "construction_id", constructionId);
        if (worker != null) {
            worker.put("score", String.format(Locale.US, "%.1f", sum / comments.length()));
        }
        return StubServer.ok("评价成功", "");
    }

    /** The worker row of the user (101 without one), with its pictures and all work types. */
    private static StubServer.Reply profile(StubServer.Request request) throws Exception {
        JSONObject worker = request.get("user_id").isEmpty() ? null : StubServer.find("workers", "user_id", request.get("user_id"));
        if (worker == null) {
            return new StubServer.Reply(StubServer.NO_DATA, "暂无施工信息", "");
        }
        JSONArray gallery = new JSONArray();
        for (JSONObject picture : gallery(worker)) {
            gallery.put(new JSONObject(picture, new String[]{"constructiongallery_id", "big_img", "thumb_img"}));
        }
        return StubServer.ok("获取成功", new JSONObject(worker, new String[]{"construction_id", "name", "price", "head_img",
                "construction_desc", "vr_url"}).put("u_worktype_id", worker.optString("work_type_id"))
                .put("u_worktype_name", typeName(worker)).put("gallery_list", gallery)
                .put("worktype_list", StubServer.table("job_types")));
    }

    /**
     * Edits the user's worker row: name, work type, price, VR address, description; the pictures whose ids come
     * in delgalleryid_str ("|" between them) go, new ones come as construction_0 ..., a new head as construction_head.
     */
    private static StubServer.Reply editProfile(StubServer.Request request) throws Exception {
        JSONObject worker = request.get("user_id").isEmpty() ? null : StubServer.find("workers", "user_id", request.get("user_id"));
        if (worker == null) {
            return StubServer.fail("您还不是施工者");
        }
        if (StubServer.find("job_types", "work_type_id", request.get("worktype_id")) == null) {
            return StubServer.fail("请选择工种");
        }
        if (request.get("construction_name").trim().isEmpty()) {
            return StubServer.fail("请输入名称");
        }
        if (!request.get("price").matches("\\d+(\\.\\d{1,2})?")) {
            return StubServer.fail("请输入正确的价格");
        }
        worker.put("name", request.get("construction_name")).put("work_type_id", request.get("worktype_id"))
                .put("price", money(new BigDecimal(request.get("price")))).put("vr_url", request.get("vr_url"))
                .put("construction_desc", request.get("construction_desc"));
        for (String id : request.get("delgalleryid_str").split("\\|")) {
            JSONObject picture = StubServer.find("construction_galleries", "constructiongallery_id", id);
            if (picture != null && worker.optString("construction_id").equals(picture.optString("construction_id"))) {
                remove("construction_galleries", picture);
            }
        }
        for (String url : uploads(request, "construction_")) {
            if (url.contains("/construction_head")) {
                worker.put("head_img", url);
            } else {
                StubServer.table("construction_galleries").put(new JSONObject()
                        .put("constructiongallery_id", StubServer.nextId("construction_galleries", "constructiongallery_id"))
                        .put("construction_id", worker.optString("construction_id")).put("big_img", url).put("thumb_img", url));
            }
        }
        return StubServer.ok("保存成功", "");
    }

    // ---- helpers ----

    /** A worker row without entry_state (seeded) or with an approved entering application. */
    private static boolean isListed(JSONObject worker) {
        return worker.optString("entry_state").isEmpty() || "2".equals(worker.optString("entry_state"));
    }

    static String typeName(JSONObject worker) throws Exception {
        JSONObject type = StubServer.find("job_types", "work_type_id", worker.optString("work_type_id"));
        return type == null ? "" : type.optString("work_type_name");
    }

    private static List<JSONObject> gallery(JSONObject worker) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray rows = StubServer.table("construction_galleries");
        for (int i = 0; i < rows.length(); i++) {
            if (worker.optString("construction_id").equals(rows.optJSONObject(i).optString("construction_id"))) {
                list.add(rows.optJSONObject(i));
            }
        }
        return list;
    }

    /** The worker's comments, the latest first. */
    private static JSONArray comments(String constructionId) throws Exception {
        JSONArray rows = StubServer.table("construction_comments");
        JSONArray result = new JSONArray();
        for (int i = rows.length() - 1; i >= 0; i--) {
            if (constructionId.equals(rows.optJSONObject(i).optString("construction_id"))) {
                result.put(rows.optJSONObject(i));
            }
        }
        return result;
    }

    private static JSONObject collection(String userId, String constructionId) throws Exception {
        return StubServer.find("construction_collections", "user_id", userId, "construction_id", constructionId);
    }

    private static String addressText(JSONObject address) {
        return address.optString("province_name") + address.optString("city_name") + address.optString("district_name")
                + address.optString("address_detail");
    }

    /**
     * The address of each file uploaded under a name starting with the prefix (in the order of the names), or of
     * the one given as a param when it is already on the server (an http address).
     */
    static List<String> uploads(StubServer.Request request, String prefix) {
        List<String> urls = new ArrayList<>();
        for (String name : new TreeMap<>(request.files).keySet()) {
            if (name.startsWith(prefix) && request.files.get(name).length > 0) {
                urls.add(System.getProperty(ApiClient.SERVER_URL_PROPERTY) + "upload/" + name + "-"
                        + Integer.toHexString(Arrays.hashCode(request.files.get(name))) + ".jpg");
            }
        }
        if (urls.isEmpty() && request.get(prefix).startsWith("http")) {
            urls.add(request.get(prefix));
        }
        return urls;
    }

    static void remove(String table, JSONObject row) throws Exception {
        JSONArray rows = StubServer.table(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.opt(i) == row) {
                rows.remove(i);
                return;
            }
        }
    }

    static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
