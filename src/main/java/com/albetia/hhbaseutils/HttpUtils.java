/*
 * Sends blocking HTTP GETs or form-encoded POSTs through one shared request method and returns the
 * response body as a string. It returns null on a non-200 status or on any exception. sendRequest
 * builds the URL-encoded body, and request picks the method by whether a body is present. Both
 * timeouts are ten seconds, and the connection is disconnected in every case.
 */
package com.albetia.hhbaseutils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 简单的HTTP请求工具类（在子线程中调用）
 */
public class HttpUtils {
	private static final String TAG = HttpUtils.class.getName();

	/**
	 * GET请求
	 * 
	 * @param url
	 *            请求地址
	 * @return 返回的内容，失败时返回null
	 */
	public static String get(String url) {
		return request(url, null);
	}

	/**
	 * POST请求，参数以表单形式提交
	 * 
	 * @param url
	 *            请求地址
	 * @param params
	 *            参数
	 * @return 返回的内容，失败时返回null
	 */
	public static String sendRequest(String url, Map<String, String> params) {
		StringBuilder form = new StringBuilder();
		try {
			// Keys and values are encoded as UTF-8, and a null value is sent as an empty string,
			// so {a=1, b=null} becomes "a=1&b=". Field order follows the map's iteration order.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			// A null params map or a null key ends up here, and the request is not sent.
			LogUtils.infoWithThrowable(TAG, "sendRequest", e);
			return null;
		}
		// An empty map gives an empty but non-null form, so the request is still a POST, with an
		// empty body.
		return request(url, form.toString());
	}

	/**
	 * @param form
	 *            为null时发GET请求，否则POST该表单
	 */
	private static String request(String url, String form) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(10 * 1000);
			// A null form means GET, the default method. setDoOutput must be set before
			// getOutputStream, or the body cannot be written.
			if (form != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			// getResponseCode sends the request and waits for the status. A non-200 reply returns
			// null without reading the error body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return IoUtils.readToString(connection.getInputStream());
		} catch (Exception e) {
			LogUtils.infoWithThrowable(TAG, "request " + url, e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
