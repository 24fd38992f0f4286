/*
 * Sends each request as a POST to a server address taken from a system property plus an action
 * path, returning the reply body or null on failure. Plain forms go through HttpUtils.sendRequest;
 * file uploads build a multipart body by hand on an HttpURLConnection. The address is read on
 * every call, so the property must be set before the first request.
 */
package com.zenvirix.yijianzhuang.api;

import com.albetia.hhbaseutils.HttpUtils;
import com.albetia.hhbaseutils.IoUtils;
import com.albetia.hhbaseutils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 访问服务器：把参数 POST 到 服务器地址 + action，返回服务器的回复。
 * 服务器地址是系统属性 {@link #SERVER_URL_PROPERTY}（如 "http://127.0.0.1:8080/"），代码里不写死地址。
 * 请求失败时返回 null，{@link ResultCodeParser#getResponseCode} 把它读作 -1（网络错误）。
 */
public class ApiClient {
    public static final String SERVER_URL_PROPERTY = "yijianzhuang.server.url";
    private static final String TAG = ApiClient.class.getName();
    /**
     * Must match the markers written into the body, since the header and the body share this one
     * value.
     */
    private static final String BOUNDARY = "----HHFormBoundary7MA4YWxkTrZu0gW";

    /**
     * 表单请求
     */
    public static String request(String action, Map<String, String> params) {
        return HttpUtils.sendRequest(getServerUrl() + action, params);
    }

    /**
     * 带文件的请求（multipart/form-data），files 为 参数名 -> 本地文件路径
     */
    public static String requestWithFiles(String action, Map<String, String> params, Map<String, String> files) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(getServerUrl() + action).openConnection();
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            OutputStream out = connection.getOutputStream();
            // Text parts come first; a null value is written as an empty field, not the text null.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                        + (entry.getValue() == null ? "" : entry.getValue()) + "\r\n").getBytes("UTF-8"));
            }
            // Each file follows its part header in 8 KB chunks and ends with CRLF; only the last
            // path segment is sent as filename, so /sdcard/a.jpg sends a.jpg.
            for (Map.Entry<String, String> entry : files.entrySet()) {
                File file = new File(entry.getValue());
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
                out.write("\r\n".getBytes("UTF-8"));
            }
            // The closing marker ends with -- and is written even when both maps are empty.
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.close();
            // Any status other than 200 returns null, the same value as an exception, so callers
            // see one failure value.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return IoUtils.readToString(connection.getInputStream());
        } catch (Exception e) {
            LogUtils.infoWithThrowable(TAG, "requestWithFiles " + action, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String getServerUrl() {
        return System.getProperty(SERVER_URL_PROPERTY, "");
    }
}
