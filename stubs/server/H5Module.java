// Stands in for the company server's H5 pages, which the app center opens in the app's web view (question: 问卷调查,
// onlineExam: 在线考试), as small HTML pages that call the app's JS bridge window.SafeJs, the find tab's and the
// settings' plain pages (tongji: 使用统计, salary: 工资条, ydzjMobile/introduce: 功能介绍), and for its file upload
// (FileUpload/fileUpload): the upload's name and size are kept (h5Files); the app's own pages (origin=app) get the
// app's envelope, the plug-ins the bare list.
package server;

import static server.CompanyServer.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class H5Module {

    static void register(HttpServer http) {
        data.put("h5Files", new JSONArray());
        on("FileUpload", "fileUpload", p -> {
            if (p.get("fileupload") == null) return fail("没有文件");
            JSONObject f = add("h5Files", "id", new JSONObject().fluentPut("fileName", p.get("fileupload"))
                    .fluentPut("size", Long.parseLong(p.getOrDefault("fileuploadSize", "0"))).fluentPut("moduleCode", p.get("moduleCode")));
            f.put("filePath", p.getOrDefault("moduleCode", "file") + "/" + f.get("id") + "/" + f.get("fileName"));
            String list = JSON.toJSONString(new JSONArray().fluentAdd(f));
            return "app".equals(p.get("origin")) ? ok(list) : list;
        });
        http.createContext(PATHS.get("question/question"), e -> page(e, "问卷调查", QUESTION));
        http.createContext(PATHS.get("onlineExam/onlineExam"), e -> page(e, "在线考试", EXAM));
        http.createContext(PATHS.get("tongji/tongji"), e -> page(e, "使用统计", ""));
        http.createContext(PATHS.get("salary/salary"), e -> page(e, "工资条", ""));
        http.createContext(PATHS.get("ydzjMobile/introduce"), e -> page(e, "功能介绍", ""));
    }

    private static final String QUESTION = "<p>1. 参与人员：<span id='users'></span> <button onclick=\"SafeJs.selectMoreUser('',function(r){show('users',"
            + "r.isSuccess?r.userList.map(function(u){return u.userName}).join(','):r.errorInfo)})\">选择人员</button></p>"
            + "<p>2. 时间：<span id='date'></span> <button onclick=\"SafeJs.selectDateTime('selectDateTime','','yyyy-MM-dd HH:mm',"
            + "function(r){show('date',r.isSuccess?r.selectTime:r.errorInfo)})\">选择时间</button></p>"
            + "<p>3. 照片：<span id='photo'></span> <button onclick=\"SafeJs.selectPhoto({moduleCode:'question',uploadPath:'UPLOAD'},"
            + "function(r){show('photo',r.id)})\">拍照或选择照片</button></p>"
            + "<button onclick=\"SafeJs.confirm('提交问卷？',function(r){if(r.result){SafeJs.tips('问卷已提交',0);SafeJs.finishWebView()}})\">提交</button>";
    private static final String EXAM = "<p>考试时间：<span id='date'></span> <button onclick=\"SafeJs.selectDateTimeHalf('',"
            + "function(r){show('date',r.selectTime)})\">选择</button></p>"
            + "<button onclick=\"SafeJs.confirm('交卷？',function(r){if(r.result)SafeJs.finishWebView()})\">交卷</button>";

    /** The page for the user of the query (userId, companyId); an unknown one gets the log-in button (SafeJs.goLogin), none the page alone. */
    private static void page(HttpExchange exchange, String title, String body) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        JSONObject u = user(p);
        String html = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h3>" + title + "</h3>"
                + (u == null && p.containsKey("userId") ? "<p>登录已失效</p><button onclick=\"SafeJs.goLogin('','',function(){})\">重新登录</button>"
                : (u == null ? "" : "<p>" + u.getString("userName") + "</p>") + body.replace("UPLOAD", "http://127.0.0.1:" + port + PATHS.get("FileUpload/fileUpload")))
                + "<script>function show(id,t){document.getElementById(id).innerText=t}"
                + "function loadSuccess(){SafeJs.setTitle('" + title + "')}</script></body></html>";
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
