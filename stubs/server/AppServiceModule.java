// Stands in for the company server's app-service interfaces (module ydzjMobile): the new-version check (getNewVersion),
// feedback (addGuest) and SMS recommendations (addRecommend), seeded from stubs/server/appservice.json; and for its file
// store: the files of the list "files" (new versions, attachments; other modules add theirs) are served under
// /files/<name>, with HEAD (the size) and Range (a download goes on where it stopped). A file's bytes are made from its
// name and size, so nothing binary is kept.
package server;

import static server.CompanyServer.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class AppServiceModule {

    static void register() throws IOException {
        JSONObject seed = JSON.parseObject(read("stubs/server/appservice.json"));
        if (data.containsKey("files")) data.getJSONArray("files").addAll(seed.getJSONArray("files"));
        data.putIfAbsent("files", seed.get("files"));
        data.put("versions", seed.get("versions"));
        data.put("feedbacks", new JSONArray());
        data.put("recommends", new JSONArray());
        on("ydzjMobile", "getNewVersion", member(AppServiceModule::newVersion));
        on("ydzjMobile", "addGuest", member(p -> {
            if (p.getOrDefault("content", "").trim().isEmpty()) return fail("反馈内容不能为空");
            add("feedbacks", "feedbackId", new JSONObject().fluentPut("userId", p.get("userId"))
                    .fluentPut("companyId", p.get("companyId")).fluentPut("content", p.get("content")));
            return ok("");
        }));
        on("ydzjMobile", "addRecommend", member(p -> {
            String phones = p.getOrDefault("phoneList", "").trim();
            if (phones.isEmpty()) return fail("请选择接收人");
            for (String phone : phones.split("[,;]")) {
                if (!phone.trim().matches("1\\d{10}")) return fail("手机号码不正确：" + phone);
                add("recommends", "recommendId", new JSONObject().fluentPut("userId", p.get("userId"))
                        .fluentPut("phone", phone.trim()).fluentPut("content", p.get("content")));
            }
            return ok("");
        }));
    }

    /** The newest version above the client's versionCode, with the address of its package; 101 when there is none. */
    private static String newVersion(Map<String, String> p) {
        int current = Integer.parseInt(p.getOrDefault("versionCode", "0").trim());
        JSONObject newest = null;
        for (Object o : data.getJSONArray("versions")) {
            JSONObject v = (JSONObject) o;
            if (v.getIntValue("versionCode") > current && (newest == null || v.getIntValue("versionCode") > newest.getIntValue("versionCode"))) {
                newest = v;
            }
        }
        if (newest == null) return noData("当前已是最新版本");
        JSONObject info = (JSONObject) newest.clone();
        info.put("versionSrc", fileUrl(info.getString("file")));
        return ok(info);
    }

    /** The address of a file of the store. */
    public static String fileUrl(String name) {
        return "http://127.0.0.1:" + port + "/files/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /** GET or HEAD of /files/<name>: 404 for a file not in the store, 206 for a Range, 416 for a Range past the end. */
    static void serveFile(HttpExchange exchange) throws IOException {
        String name = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/files/".length()), StandardCharsets.UTF_8);
        JSONObject file = first("files", "name", name);
        long size = file == null ? 0 : file.getLongValue("size"), start = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) start = Long.parseLong(range.substring(6, range.indexOf('-')));
        int code = file == null ? 404 : start >= size && start > 0 ? 416 : start > 0 ? 206 : 200;
        boolean body = code / 100 == 2 && !"HEAD".equals(exchange.getRequestMethod());
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        if (code / 100 == 2) exchange.getResponseHeaders().set("Content-Length", String.valueOf(size - start));
        exchange.sendResponseHeaders(code, body ? size - start : -1);
        if (body) {
            byte[] seed = name.getBytes(StandardCharsets.UTF_8), buf = new byte[8192];
            try (OutputStream out = exchange.getResponseBody()) {
                for (long i = start; i < size; ) {
                    int n = (int) Math.min(buf.length, size - i);
                    for (int k = 0; k < n; k++) buf[k] = seed[(int) ((i + k) % seed.length)];
                    out.write(buf, 0, n);
                    i += n;
                }
            }
        }
        exchange.close();
    }
}
