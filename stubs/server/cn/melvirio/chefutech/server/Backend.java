package cn.melvirio.chefutech.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Replacement for the app's backend, which can't be had: an in-process HTTP server on 127.0.0.1.
 * The JVM's proxy settings send every request of the app (API.URL and the image hosts) here
 * unchanged, so the path is the endpoint name and the body is the form (or an uploaded image, or
 * the new version's APK, stubs/server/app.apk). State is kept in memory, loaded anew from
 * stubs/server/data.json at each start. Endpoints are registered by name.
 */
public class Backend {

    /** One endpoint: the form's parameters in, the reply's JSON out. */
    public interface Api {
        String call(Map<String, String> p) throws Exception;
    }

    static final Map<String, Api> routes = new HashMap<>();
    /** Uploaded files by path, served again as images. */
    static final Map<String, byte[]> files = new HashMap<>();
    /** The data file's records, changed in place by the endpoints. */
    public static JSONObject data;
    private static HttpServer server;

    /** Starts (or restarts with fresh data) and points the JVM's HTTP proxy at this server. */
    public static synchronized int start() throws Exception {
        stop();
        data = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()),
                StandardCharsets.UTF_8));
        files.clear();
        routes.clear();
        Account.register();
        Shops.register();
        Coupons.register();
        Orders.register();
        Cars.register();
        Messages.register();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) {
                serve(ex);
            }
        });
        server.start();
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] file = files.get(path);
            Api api = routes.get(path.substring(1));
            int status = 200;
            byte[] out;
            String type = "application/json;charset=utf-8";
            if (file == null && path.startsWith("/upload/")) {
                file = Files.readAllBytes(new File("stubs/server/placeholder.png").toPath());
            }
            if (file != null) {
                out = file;
                type = "image/png";
            } else if (path.equals("/app.apk")) {
                // The new version's download, app_versions[0].android_download_url of the data file.
                out = Files.readAllBytes(new File("stubs/server/app.apk").toPath());
                type = "application/vnd.android.package-archive";
            } else if (api == null) {
                status = 404;
                out = fail("no such endpoint").getBytes(StandardCharsets.UTF_8);
            } else {
                Map<String, String> p = form(ex.getRequestURI().getRawQuery());
                p.putAll(form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)));
                String reply;
                synchronized (Backend.class) {
                    reply = api.call(p);
                }
                out = reply.getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            bo.write(b, 0, n);
        }
        return bo.toByteArray();
    }

    static Map<String, String> form(String s) throws Exception {
        Map<String, String> p = new HashMap<>();
        if (s == null) {
            return p;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        return p;
    }

    static String reply(String code, String message, Object rows) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("message", message);
        o.put("data", rows == null ? new JSONArray() : rows);
        return o.toJSONString();
    }

    static String ok(Object rows) {
        return reply("200", "成功", rows);
    }

    static String fail(String message) {
        return reply("500", message, null);
    }

    /** The data file's list under that name. */
    static JSONArray table(String name) {
        JSONArray t = data.getJSONArray(name);
        if (t == null) {
            t = new JSONArray();
            data.put(name, t);
        }
        return t;
    }

    /** The first record of a list whose field has that value, or null. */
    static JSONObject find(String table, String field, Object value) {
        for (Object o : table(table)) {
            JSONObject r = (JSONObject) o;
            if (value != null && String.valueOf(value).equals(r.getString(field))) {
                return r;
            }
        }
        return null;
    }

    /** The rows of a table whose field has that value. */
    static JSONArray select(String table, String field, String value) {
        JSONArray rows = new JSONArray();
        for (Object o : Backend.table(table)) {
            if (value != null && value.equals(((JSONObject) o).getString(field))) {
                rows.add(o);
            }
        }
        return rows;
    }

    static int count(String table, String field, String value) {
        return select(table, field, value).size();
    }

    /** The logged-in user that the UID parameter names, or null. */
    static JSONObject user(Map<String, String> p) {
        return find("users", "id", p.get("UID"));
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** One page of rows: PageIndex from 1, PageSize rows (all when absent). */
    static JSONArray page(JSONArray rows, Map<String, String> p) {
        int size = p.containsKey("PageSize") ? Integer.parseInt(p.get("PageSize")) : rows.size();
        int from = (p.containsKey("PageIndex") ? Integer.parseInt(p.get("PageIndex")) - 1 : 0) * size;
        JSONArray out = new JSONArray();
        for (int i = from; i < rows.size() && i < from + size; i++) {
            out.add(rows.get(i));
        }
        return out;
    }
}
