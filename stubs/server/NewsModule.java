// Part of the server stand-in: the news interfaces (news: columns and their issues, for newscenter) and the mobile office
// news (mobileAd, for mobilenewscbb), with lists newsColumns, newsIssues, newsReads and mobileNews seeded from
// stubs/server/news.json. publish(...) and publishMobile(...) add an item as the web console would and push it.
package server;

import static server.CompanyServer.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class NewsModule {
    static void register() throws java.io.IOException {
        data.putAll(JSON.parseObject(read("stubs/server/news.json")));
        // 公司的栏目，各带最新一期的标题(detail)与时间
        on("news", "getNewestNotification", p -> {
            JSONArray columns = new JSONArray();
            for (JSONObject c : find("newsColumns", "companyId", p.get("compID"))) {
                List<JSONObject> issues = newest(find("newsIssues", "columnId", c.get("vid")));
                JSONObject latest = issues.isEmpty() ? null : issues.get(0);
                columns.add(((JSONObject) c.clone()).fluentPut("detail", latest == null ? null : latest.get("title"))
                        .fluentPut("updatedDatetime", latest == null ? null : latest.get("updatedDatetime")));
            }
            return columns.isEmpty() ? noData("暂无栏目") : ok(columns);
        });
        on("news", "getAllContentIssues", member(p -> {
            JSONObject c = first("newsColumns", "vid", p.get("vid"));
            if (c == null || !c.getString("companyId").equals(p.get("companyId"))) return fail("栏目不存在");
            return page(find("newsIssues", "columnId", c.get("vid")), p, "暂无新闻");
        }));
        on("news", "readContentManager", member(p -> {
            if (first("newsColumns", "vid", p.get("vid")) == null) return fail("栏目不存在");
            boolean read = find("newsReads", "vid", p.get("vid")).stream().anyMatch(r -> r.getString("userId").equals(p.get("userId")));
            if (!read) add("newsReads", "readId", new JSONObject().fluentPut("vid", num(p, "vid")).fluentPut("userId", num(p, "userId")));
            return ok("1");
        }));
        on("news", "mobileView", p -> view(first("newsIssues", "vid", p.get("issueId")), p));
        on("mobileAd", "list", member(p -> page(find("mobileNews", "companyId", p.get("companyId")), p, "暂无资讯")));
        on("mobileAd", "getTOP1Ad", member(p -> {
            List<JSONObject> list = newest(find("mobileNews", "companyId", p.get("companyId")));
            return list.isEmpty() ? noData("暂无资讯") : ok(new JSONObject().fluentPut("title", list.get(0).get("title"))
                    .fluentPut("createTime", list.get(0).get("createTime")));
        }));
        on("mobileAd", "mobileView", p -> view(first("mobileNews", "vid", p.get("issueId")), p));
    }

    /** Adds an issue to a column, as the web console publishes it, and pushes it to the users of the column's company. */
    public static synchronized JSONObject publish(int columnId, String title, String content) {
        PushHub.start();
        JSONObject column = first("newsColumns", "vid", columnId);
        JSONObject issue = add("newsIssues", "vid", item(title, content).fluentPut("columnId", columnId));
        push(column.getIntValue("companyId"), "信息", title, "columnNews");
        return issue;
    }

    /** Adds a mobile office news item for a company and pushes it to its users. */
    public static synchronized JSONObject publishMobile(int companyId, String title, String content) {
        PushHub.start();
        JSONObject item = add("mobileNews", "vid", item(title, content).fluentPut("companyId", companyId).fluentPut("createTime", now()));
        push(companyId, "移动资讯", title, "mobileAd");
        return item;
    }

    private static JSONObject item(String title, String content) {
        return new JSONObject().fluentPut("title", title).fluentPut("content", content).fluentPut("titleIcon", "")
                .fluentPut("materialID", 0).fluentPut("updatedDatetime", now()).fluentPut("detail", new JSONArray());
    }

    private static void push(int companyId, String title, String message, String type) {
        for (JSONObject u : find("users", "companyId", companyId)) {
            PushHub.push(u.getString("userId"), title, message, new JSONObject().fluentPut("mt", type));
        }
    }

    private static List<JSONObject> newest(List<JSONObject> items) {
        items.sort(Comparator.comparing((JSONObject i) -> i.getString("updatedDatetime")).thenComparing(i -> i.getIntValue("vid")).reversed());
        return items;
    }

    /** Page pageNo (from 1) of pageSize items, newest first. */
    private static String page(List<JSONObject> items, Map<String, String> p, String none) {
        int size = Math.max(num(p, "pageSize"), 1);
        List<JSONObject> list = newest(items).stream().skip((long) (Math.max(num(p, "pageNo"), 1) - 1) * size).limit(size)
                .collect(Collectors.toList());
        return list.isEmpty() ? noData(none) : ok(list);
    }

    /** The page of an issue (type 0) or of one of its details (type 1, materialId). */
    private static String view(JSONObject issue, Map<String, String> p) {
        if (issue == null) return fail("新闻不存在");
        JSONObject shown = issue;
        if ("1".equals(p.get("type"))) {
            shown = issue.getJSONArray("detail").stream().map(d -> (JSONObject) d)
                    .filter(d -> d.getString("vid").equals(p.get("materialId"))).findFirst().orElse(null);
            if (shown == null) return fail("新闻不存在");
        }
        return "<html><body><h3>" + shown.getString("title") + "</h3>" + shown.getString("content") + "</body></html>";
    }

    private static int num(Map<String, String> p, String name) {
        try {
            return Integer.parseInt(p.get(name).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
