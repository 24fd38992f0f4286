// Stand-in for the app's backend server: its system actions (use help and explanation pages, the device's push id,
// the download of a new version) and the crash report server (projectbugadd), on the store of StubServer.
package com.zenvirix.yijianzhuang.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The use help page is settings.use_helper_url, the explanation pages live in "explains" (helper_id, link_url).
 * The download of a version answers the newest version of category 1 (the Android package) as the package's
 * content. Crash reports are kept in "crash_reports".
 */
public class SystemActions {
    static void register() {
        StubServer.addAction("app.system/usehelper", request -> StubServer.ok("获取成功",
                new JSONObject().put("link_url", StubServer.object("settings").optString("use_helper_url"))));
        StubServer.addAction("app.system/explainsetting", SystemActions::explainSetting);
        StubServer.addAction("app.system/downloadsoft", SystemActions::downloadSoft);
        StubServer.addAction("user/updatedevicestate", SystemActions::updateDeviceState);
        StubServer.addAction("projectbugadd", SystemActions::addCrashReport);
    }

    private static StubServer.Reply explainSetting(StubServer.Request request) throws Exception {
        JSONObject explain = StubServer.find("explains", "helper_id", request.get("helper_id"));
        return explain == null ? StubServer.fail("说明不存在") : StubServer.ok("获取成功", explain);
    }

    private static StubServer.Reply downloadSoft(StubServer.Request request) throws Exception {
        JSONObject newest = null;
        JSONArray versions = StubServer.table("versions");
        for (int i = 0; i < versions.length(); i++) {
            JSONObject version = versions.optJSONObject(i);
            if ("1".equals(version.optString("category"))
                    && (newest == null || version.optInt("version_num") > newest.optInt("version_num"))) {
                newest = version;
            }
        }
        return newest == null ? StubServer.fail("没有安装包") : StubServer.ok("下载成功", newest);
    }

    /** Binds the push id (client_id) to the user; an empty user_id unbinds it from whoever had it (logout). */
    private static StubServer.Reply updateDeviceState(StubServer.Request request) throws Exception {
        String clientId = request.get("client_id");
        if (clientId.isEmpty()) {
            return StubServer.fail("设备号为空");
        }
        if (request.get("user_id").isEmpty()) {
            JSONObject user = StubServer.find("users", "client_id", clientId);
            if (user != null) {
                user.put("client_id", "");
            }
            return StubServer.ok("解绑成功", "");
        }
        JSONObject user = AccountActions.user(request);
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        user.put("client_id", clientId);
        return StubServer.ok("更新成功", "");
    }

    private static StubServer.Reply addCrashReport(StubServer.Request request) throws Exception {
        if (request.get("error").isEmpty()) {
            return StubServer.fail("错误信息为空");
        }
        StubServer.table("crash_reports").put(new JSONObject().put("report_id", StubServer.nextId("crash_reports", "report_id"))
                .put("project_id", request.get("project_id")).put("error", request.get("error"))
                .put("phone_makers", request.get("phone_makers")).put("phone_model", request.get("phone_model"))
                .put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        return StubServer.ok("提交成功", "");
    }
}
