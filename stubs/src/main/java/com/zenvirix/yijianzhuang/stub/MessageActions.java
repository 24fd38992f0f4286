// Stand-in for the app's backend server: the user's system messages (user/systemusermsg*) and the system notices
// (news/*): list, mark read, delete one, clear, and the count of unread notices, on the store of StubServer.
package com.zenvirix.yijianzhuang.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages live in "user_messages", notices in "system_news" (info_id, user_id: "0" for every user, title,
 * content, add_time, type; notices also type_img and info_url). What a user has read or deleted is kept per user in
 * "user_messages_states" and "system_news_states" (user_id, info_id, is_read, is_deleted).
 */
public class MessageActions {
    private static final String MESSAGES = "user_messages";
    private static final String NEWS = "system_news";

    static void register() {
        StubServer.addAction("user/systemusermsglist", request -> list(MESSAGES, request));
        StubServer.addAction("user/editsystemusermsgstate", request -> mark(MESSAGES, request, "is_read"));
        StubServer.addAction("user/delsystemusermsg", request -> mark(MESSAGES, request, "is_deleted"));
        StubServer.addAction("user/emptysystemusermsg", request -> clear(MESSAGES, request));
        StubServer.addAction("news/systemnewslist", request -> list(NEWS, request));
        StubServer.addAction("news/editsystemnewsstate", request -> mark(NEWS, request, "is_read"));
        StubServer.addAction("news/delsystemnews", request -> mark(NEWS, request, "is_deleted"));
        StubServer.addAction("news/clearsystemnews", request -> clear(NEWS, request));
        StubServer.addAction("news/notreadcount", MessageActions::notReadCount);
    }

    private static StubServer.Reply list(String table, StubServer.Request request) throws Exception {
        if (AccountActions.user(request) == null) {
            return StubServer.fail("用户不存在");
        }
        return StubServer.page(new JSONArray(visible(table, request.get("user_id"))), request);
    }

    /** Sets the user's is_read or is_deleted of one message they see. */
    private static StubServer.Reply mark(String table, StubServer.Request request, String key) throws Exception {
        for (JSONObject row : visible(table, request.get("user_id"))) {
            if (row.optString("info_id").equals(request.get("info_id"))) {
                state(table, request.get("user_id"), row.optString("info_id"), true).put(key, "1");
                return StubServer.ok("is_read".equals(key) ? "操作成功" : "删除成功", "");
            }
        }
        return StubServer.fail("消息不存在");
    }

    private static StubServer.Reply clear(String table, StubServer.Request request) throws Exception {
        if (AccountActions.user(request) == null) {
            return StubServer.fail("用户不存在");
        }
        for (JSONObject row : visible(table, request.get("user_id"))) {
            state(table, request.get("user_id"), row.optString("info_id"), true).put("is_deleted", "1");
        }
        return StubServer.ok("清空成功", "");
    }

    private static StubServer.Reply notReadCount(StubServer.Request request) throws Exception {
        if (AccountActions.user(request) == null) {
            return StubServer.fail("用户不存在");
        }
        int count = 0;
        for (JSONObject row : visible(NEWS, request.get("user_id"))) {
            count += "1".equals(row.optString("is_read")) ? 0 : 1;
        }
        return StubServer.ok("获取成功", new JSONObject().put("not_read_count", count + ""));
    }

    /** Copies of the rows the user sees (theirs and those for everyone), newest first, each with its is_read. */
    private static List<JSONObject> visible(String table, String userId) throws Exception {
        List<JSONObject> result = new ArrayList<>();
        JSONArray rows = StubServer.table(table);
        for (int i = rows.length() - 1; i >= 0; i--) {
            JSONObject row = rows.optJSONObject(i);
            JSONObject state = state(table, userId, row.optString("info_id"), false);
            if ((userId.equals(row.optString("user_id")) || "0".equals(row.optString("user_id")))
                    && (state == null || !"1".equals(state.optString("is_deleted")))) {
                result.add(new JSONObject(row.toString()).put("is_read", state == null ? "0" : state.optString("is_read", "0")));
            }
        }
        return result;
    }

    /** The user's state row of one message; made when create is true and there is none, else null. */
    private static JSONObject state(String table, String userId, String infoId, boolean create) throws Exception {
        JSONArray states = StubServer.table(table + "_states");
        for (int i = 0; i < states.length(); i++) {
            JSONObject state = states.optJSONObject(i);
            if (userId.equals(state.optString("user_id")) && infoId.equals(state.optString("info_id"))) {
                return state;
            }
        }
        JSONObject state = create ? new JSONObject().put("user_id", userId).put("info_id", infoId) : null;
        if (create) {
            states.put(state);
        }
        return state;
    }
}
