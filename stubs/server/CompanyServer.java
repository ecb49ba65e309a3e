// Stands in for the company server, which can't be had: a small HTTP server on 127.0.0.1, at the port of the app's
// interface list (src/main/assets/app_inter_bata.json), answering in the app's envelope "status||data"
// (QYTXJsonHttpProtocol). Its data lives in memory, seeded from stubs/server/data.json at each start; each module class
// (CompanyModule, ContactModule, ...) registers the interfaces that it answers with on(...).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public final class CompanyServer {
    static final String SUCCESS = "100", NODATA = "101", FAIL = "102", RELOGIN = "103";
    private static final String ASSET = "src/main/assets/app_inter_bata.json", DATA = "stubs/server/data.json";
    static final Map<String, String> PATHS = new HashMap<>();
    private static final Map<String, Handler> ROUTES = new HashMap<>();
    private static HttpServer http;
    /** the port of the interface list, which the server listens on */
    static int port;
    /** companies, groups, users, ... as seeded from data.json and changed by requests */
    static JSONObject data;

    /** Answers one interface from the request's parameters (the first value of each name). */
    interface Handler {
        String answer(Map<String, String> p) throws Exception;
    }

    /** Starts the server, once (again after stop(), with fresh data); a server already on the port is left to answer. */
    public static synchronized void start() {
        if (http != null) return;
        PushHub.start();
        try {
            for (Object module : JSON.parseArray(read(ASSET))) {
                for (Map.Entry<String, Object> m : ((JSONObject) module).entrySet()) {
                    for (Object iface : (JSONArray) m.getValue()) {
                        for (Map.Entry<String, Object> i : ((JSONObject) iface).entrySet()) {
                            URI uri = URI.create(i.getValue().toString());
                            PATHS.put(m.getKey() + "/" + i.getKey(), uri.getPath());
                            port = uri.getPort();
                        }
                    }
                }
            }
            data = JSON.parseObject(read(DATA));
            ROUTES.clear();
            CompanyModule.register();
            PersonModule.register();
            ContactModule.register();
            DidiModule.register();
            AppServiceModule.register();
            AnnounceModule.register();
            AttendanceModule.register();
            ImModule.register();
            MeetingModule.register();
            CallRecordModule.register();
            RedPacketModule.register();
            ZoneModule.register();
            NewsModule.register();
            VsNoticeModule.register();
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            http.createContext("/", CompanyServer::serve);
            http.createContext("/files/", AppServiceModule::serveFile);
            http.createContext(PATHS.get("friends/downfile"), ZoneModule::downfile);
            http.createContext(PATHS.get("imDownload/imupload"), ImModule::download);
            H5Module.register(http);
            http.start();
        } catch (BindException e) {
            System.out.println("company server stand-in: port " + port + " is taken, the server there answers");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    public static void main(String[] args) {
        start();
        System.out.println("company server stand-in on http://127.0.0.1:" + port + "/");
    }

    /** Answers the interface module/iface of the app's list; with a method, only requests whose "method" is that. */
    static void on(String module, String iface, String method, Handler handler) {
        String path = PATHS.get(module + "/" + iface);
        if (path == null) throw new IllegalStateException(module + "/" + iface + " is not in " + ASSET);
        ROUTES.put(method == null ? path : path + "#" + method, handler);
    }

    static void on(String module, String iface, Handler handler) {
        on(module, iface, null, handler);
    }

    static String ok(Object value) {
        return SUCCESS + "||" + (value instanceof String ? value : JSON.toJSONString(value));
    }

    static String noData(String message) {
        return NODATA + "||" + message;
    }

    static String fail(String message) {
        return FAIL + "||" + message;
    }

    /** Answers 103 (log in again) to a request whose userId (and companyId, when sent) names no user. */
    static Handler member(Handler handler) {
        return p -> user(p) == null ? RELOGIN + "||登录已失效，请重新登录" : handler.answer(p);
    }

    static JSONObject user(Map<String, String> p) {
        JSONObject u = first("users", "userId", p.get("userId"));
        return u == null || p.containsKey("companyId") && !p.get("companyId").equals(u.getString("companyId")) ? null : u;
    }

    /** The records of a list (not deleted: action 3) whose field has the value, compared as text; all when field is null. */
    static List<JSONObject> find(String list, String field, Object value) {
        List<JSONObject> found = new ArrayList<>();
        for (Object o : data.getJSONArray(list)) {
            JSONObject r = (JSONObject) o;
            if (r.getIntValue("action") != 3 && (field == null || String.valueOf(r.get(field)).equals(String.valueOf(value)))) {
                found.add(r);
            }
        }
        return found;
    }

    static JSONObject first(String list, String field, Object value) {
        List<JSONObject> found = find(list, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds a record under the next free number of idField. */
    static JSONObject add(String list, String idField, JSONObject record) {
        int next = 1;
        for (Object o : data.getJSONArray(list)) next = Math.max(next, ((JSONObject) o).getIntValue(idField) + 1);
        data.getJSONArray(list).add(touch(record.fluentPut(idField, next)));
        return record;
    }

    /** Stamps a record as changed now. */
    static JSONObject touch(JSONObject record) {
        return record.fluentPut("updated", System.currentTimeMillis());
    }

    private static void serve(HttpExchange exchange) throws IOException {
        List<String[]> pairs = new ArrayList<>();
        decode(exchange.getRequestURI().getRawQuery(), pairs);
        boolean signed = signed(pairs); // the app signs its query-string parameters only (ParamUtil.encryptParams)
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) multipart(new String(raw, StandardCharsets.ISO_8859_1), type, pairs);
        else decode(new String(raw, StandardCharsets.UTF_8), pairs);
        Map<String, String> p = new HashMap<>();
        for (String[] pair : pairs) p.putIfAbsent(pair[0], pair[1]);
        String path = exchange.getRequestURI().getPath();
        Handler handler = ROUTES.getOrDefault(path + "#" + p.get("method"), ROUTES.get(path));
        String answer = null;
        if (handler != null && !signed) {
            answer = fail("签名错误");
        } else if (handler != null) {
            try {
                answer = handler.answer(p);
            } catch (Exception e) {
                answer = fail(String.valueOf(e));
            }
        }
        byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** The fields of a multipart form (text as UTF-8); a file field's value is the file's name and its size in name+"Size". */
    private static void multipart(String body, String type, List<String[]> pairs) {
        for (String part : body.split(java.util.regex.Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int head = part.indexOf("\r\n\r\n"), name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) continue;
            String field = part.substring(name + 6, part.indexOf('"', name + 6)), value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            int file = part.indexOf("filename=\"");
            boolean isFile = file >= 0 && file < head;
            pairs.add(new String[]{field, isFile ? part.substring(file + 10, part.indexOf('"', file + 10))
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)});
            if (isFile) pairs.add(new String[]{field + "Size", String.valueOf(value.length())});
        }
    }

    private static void decode(String text, List<String[]> pairs) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            pairs.add(new String[]{URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8)});
        }
    }

    /** A "signature" parameter, when sent, is the MD5 of the other parameters as name=value&..., sorted by name. */
    private static boolean signed(List<String[]> pairs) {
        String sign = null;
        List<String[]> rest = new ArrayList<>();
        for (String[] pair : pairs) {
            if ("signature".equals(pair[0])) sign = pair[1];
            else rest.add(pair);
        }
        if (sign == null) return true;
        rest.sort(Comparator.comparing((String[] pair) -> pair[0]));
        StringJoiner text = new StringJoiner("&");
        for (String[] pair : rest) text.add(pair[0] + "=" + pair[1]);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return sign.equals(String.format("%032x", new BigInteger(1, md5)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A seed or asset file, as text. */
    static String read(String file) throws IOException {
        return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
    }
}
