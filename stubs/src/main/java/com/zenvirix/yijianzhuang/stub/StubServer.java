// Stand-in for the app's backend server: a small HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1 that
// answers the actions the api classes send, in the envelope {"code":100,"msg":"...","result":...}, computed
// from an in-memory store seeded from stubs/data/seed.json (read from the working directory, the project root).
package com.zenvirix.yijianzhuang.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenvirix.yijianzhuang.api.ApiClient;
import com.zenvirix.yijianzhuang.utils.CrashHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * start() seeds the store, starts the server on a free port and points ApiClient at it (the system property
 * ApiClient.SERVER_URL_PROPERTY), and the crash report too (CrashHandler.CRASH_URL_PROPERTY); stop() stops it. Each action is an {@link Action} in a map from the action
 * string ("user/login"): each area of the app adds its own with {@link #addAction}, in a class registered in the static block.
 */
public class StubServer {
    public static final int SUCCESS = 100;
    public static final int NO_DATA = 101;
    public static final int UNDO_SUCCESS = 103;
    public static final int FAILED = 102;
    public static final int UNKNOWN_ACTION = 404;
    public static final String SEED_FILE = "stubs/data/seed.json";

    /** One action: computes the reply from the request and the store. */
    public interface Action {
        Reply handle(Request request) throws Exception;
    }

    /** The form fields (also of a multipart request) and the uploaded files of one request. */
    public static class Request {
        public final String action;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        Request(String action) {
            this.action = action;
        }

        public String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        public int getInt(String key, int defaultValue) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }

    public static class Reply {
        public final int code;
        public final String msg;
        public final Object result;

        public Reply(int code, String msg, Object result) {
            this.code = code;
            this.msg = msg;
            this.result = result;
        }
    }

    private static final Map<String, Action> ACTIONS = new HashMap<>();
    private static HttpServer server;
    private static JSONObject store;

    static {
        AccountActions.register();
        HomeActions.register();
        ShopsActions.register();
        UserActions.register();
        PayActions.register();
        CouponActions.register();
        CartActions.register();
        GoodsActions.register();
        GameActions.register();
        ShareActions.register();
        WalletActions.register();
        OrderActions.register();
        SystemActions.register();
        MessageActions.register();
        CollectionActions.register();
        WorkerActions.register();
        EnteringActions.register();
    }

    public static void addAction(String action, Action handler) {
        ACTIONS.put(action, handler);
    }

    /** Seeds the store, starts on 127.0.0.1 with a free port, points ApiClient and the crash report at it; returns it. */
    public static synchronized String start() throws Exception {
        stop();
        store = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED_FILE)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", StubServer::serve);
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty(ApiClient.SERVER_URL_PROPERTY, url);
        System.setProperty(CrashHandler.CRASH_URL_PROPERTY, url + "projectbugadd");
        return url;
    }

    /** Stops outside the lock: a request still being answered needs it to finish, and stopping waits for it. */
    public static void stop() {
        HttpServer running;
        synchronized (StubServer.class) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    // ---- replies ----

    public static Reply ok(String msg, Object result) {
        return new Reply(SUCCESS, msg, result);
    }

    public static Reply fail(String msg) {
        return new Reply(FAILED, msg, "");
    }

    /** One page of rows by the request's page (from 1) and page_size; 101 when the page is empty. */
    public static Reply page(JSONArray rows, Request request) throws Exception {
        int page = request.getInt("page", 1);
        int size = request.getInt("page_size", 30);
        JSONArray result = new JSONArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(rows.length(), page * size); i++) {
            result.put(rows.opt(i));
        }
        return result.length() == 0 ? new Reply(NO_DATA, "暂无数据", result) : ok("获取成功", result);
    }

    // ---- store ----

    /** A table of the store (created empty when the seed has none). */
    public static synchronized JSONArray table(String name) throws Exception {
        JSONArray rows = store.optJSONArray(name);
        if (rows == null) {
            rows = new JSONArray();
            store.put(name, rows);
        }
        return rows;
    }

    /** A single object of the store, such as "settings". */
    public static synchronized JSONObject object(String name) {
        return store.optJSONObject(name);
    }

    /** The first row whose key has this value, or null. */
    public static synchronized JSONObject find(String table, String key, String value) throws Exception {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            if (value.equals(rows.optJSONObject(i).optString(key))) {
                return rows.optJSONObject(i);
            }
        }
        return null;
    }

    /** The first row whose two keys have these values, or null. */
    public static synchronized JSONObject find(String table, String key, String value, String key2, String value2)
            throws Exception {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (value.equals(row.optString(key)) && value2.equals(row.optString(key2))) {
                return row;
            }
        }
        return null;
    }

    /** One more than the largest id in the table. */
    public static synchronized String nextId(String table, String idKey) throws Exception {
        JSONArray rows = table(table);
        int max = 0;
        for (int i = 0; i < rows.length(); i++) {
            max = Math.max(max, rows.optJSONObject(i).optInt(idKey));
        }
        return String.valueOf(max + 1);
    }

    // ---- http ----

    private static void serve(HttpExchange exchange) throws IOException {
        String envelope;
        try {
            Request request = parse(exchange);
            Action action = ACTIONS.get(request.action);
            Reply reply;
            synchronized (StubServer.class) {
                reply = action == null ? new Reply(UNKNOWN_ACTION, "没有这个接口: " + request.action, "")
                        : action.handle(request);
            }
            envelope = new JSONObject().put("code", reply.code).put("msg", reply.msg).put("result", reply.result).toString();
        } catch (Exception e) {
            e.printStackTrace();
            envelope = "{\"code\":500,\"msg\":" + JSONObject.quote(e.toString()) + ",\"result\":\"\"}";
        }
        // Non-ASCII characters go as \\uXXXX, so the reply reads the same in any default charset.
        StringBuilder text = new StringBuilder();
        for (char c : envelope.toCharArray()) {
            text.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        byte[] body = text.toString().getBytes(StandardCharsets.US_ASCII);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestURI().getPath().substring(1));
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, len);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            // Latin-1 keeps every byte as one char, so file contents come back unchanged.
            String body = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String part : body.split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                String fileName = headerValue(head, "filename");
                if (fileName != null) {
                    request.files.put(headerValue(head, "name"), content);
                } else {
                    request.params.put(headerValue(head, "name"), new String(content, StandardCharsets.UTF_8));
                }
            }
        } else {
            for (String pair : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    request.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return request;
    }

    private static String headerValue(String head, String key) {
        Matcher matcher = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(head);
        return matcher.find() ? matcher.group(1) : null;
    }
}
