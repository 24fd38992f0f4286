// Stand-in for the app's backend server: its share actions (the share content, adding an invite record, the
// share history), on the store of StubServer.
package com.zenvirix.yijianzhuang.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The share contents are the rows of "share_infos" by their type (share_title, share_content, share_url, share_amount,
 * share_tip); an invite record is a row of "invite_records" (invite_id, user_id, reward_fees, add_time), its reward
 * the share_amount of the invite share (type "2").
 */
public class ShareActions {
    private static final String TYPE_INVITE = "2";

    static void register() {
        StubServer.addAction("user/shareinfo", ShareActions::shareInfo);
        StubServer.addAction("user/addinviterecord", ShareActions::addInviteRecord);
        StubServer.addAction("user/sharelist", ShareActions::shareList);
    }

    /** The share content of the type; its link carries the user's id. */
    private static StubServer.Reply shareInfo(StubServer.Request request) throws Exception {
        JSONObject info = StubServer.find("share_infos", "type", request.get("type"));
        if (info == null) {
            return StubServer.fail("暂无分享内容");
        }
        return StubServer.ok("获取成功", new JSONObject(info.toString()).put("share_url",
                info.optString("share_url") + "?invite_user_id=" + request.get("user_id")));
    }

    private static StubServer.Reply addInviteRecord(StubServer.Request request) throws Exception {
        if (AccountActions.user(request) == null) {
            return StubServer.fail("用户不存在");
        }
        StubServer.table("invite_records").put(new JSONObject()
                .put("invite_id", StubServer.nextId("invite_records", "invite_id")).put("user_id", request.get("user_id"))
                .put("reward_fees", StubServer.find("share_infos", "type", TYPE_INVITE).optString("share_amount"))
                .put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        return StubServer.ok("邀请记录已添加", "");
    }

    /** The user's invite records, latest first, with the user's name and head image. */
    private static StubServer.Reply shareList(StubServer.Request request) throws Exception {
        JSONObject user = AccountActions.user(request);
        JSONArray result = new JSONArray();
        JSONArray records = StubServer.table("invite_records");
        for (int i = records.length() - 1; i >= 0 && user != null; i--) {
            JSONObject record = records.getJSONObject(i);
            if (request.get("user_id").equals(record.optString("user_id"))) {
                result.put(new JSONObject(user, new String[]{"nick_name", "login_name", "head_img"})
                        .put("regist_time", record.optString("add_time"))
                        .put("accountchange_fees", record.optString("reward_fees")));
            }
        }
        return StubServer.page(result, request);
    }
}
