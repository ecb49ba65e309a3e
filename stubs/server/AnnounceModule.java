// Part of the server stand-in: the announcement interfaces (noticeType) that cbb.announce calls. Notices go to every
// user of their company; its lists (notices, noticeAttachments, noticeComments, noticeReads, noticeDicts) are seeded
// from stubs/server/announce.json; attachments are files of the store (AppServiceModule). publish(...) adds a notice as the web console would, and pushes it ("notice").
package server;

import static server.CompanyServer.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class AnnounceModule {
    static void register() throws java.io.IOException {
        data.putAll(JSON.parseObject(CompanyServer.read("stubs/server/announce.json")));
        if (!data.containsKey("files")) data.put("files", new JSONArray());
        for (JSONObject a : find("noticeAttachments", null, null)) {
            data.getJSONArray("files").add(new JSONObject().fluentPut("name", a.get("attachmentName")).fluentPut("size", a.getLongValue("fileSize")));
        }
        // 公告列表：readStatus 0 全部，1 已读，2 未读；iDisplayStart 从1起
        on("noticeType", "viewList", member(p -> page(notices(p, n -> "0".equals(p.get("notifyType")) || p.get("notifyType").equals(n.getString("notifyType"))),
                p, Math.max(num(p, "iDisplayStart") - 1, 0), "readStatus")));
        // 搜索与营销话术筛选：标题包含 subject，notifyTypePath 为各级分类id(空为不限)；iDisplayStart 从0起
        on("noticeType", "searchList", member(p -> page(notices(p, n -> contains(n, p) && inPath(n, p.get("notifyTypePath"))),
                p, num(p, "iDisplayStart"), "isRead")));
        on("noticeType", "notifyView", p -> {
            JSONObject n = first("notices", "notifyId", p.get("id"));
            return n == null ? fail("公告不存在") : "<html><body><h3>" + n.getString("subject") + "</h3>" + n.getString("content") + "</body></html>";
        });
        on("noticeType", "viewNotify", member(p -> notice(p, n -> {
            if (read(n, p.get("userId")) == null) {
                add("noticeReads", "readId", new JSONObject().fluentPut("notifyId", n.get("notifyId"))
                        .fluentPut("userId", num(p, "userId")).fluentPut("createDate", now()));
            }
            return ok("1");
        })));
        on("noticeType", "attachList", p -> {
            List<JSONObject> list = new ArrayList<>();
            for (String id : String.valueOf(p.get("attmentIds")).split(",")) {
                JSONObject a = id.trim().isEmpty() ? null : first("noticeAttachments", "attachId", id.trim());
                if (a == null) continue;
                String url = AppServiceModule.fileUrl(a.getString("attachmentName"));
                list.add(((JSONObject) a.clone()).fluentPut("url", url).fluentPut("viewUrl", "filepicture".equals(a.get("suffix")) ? url : ""));
            }
            return list.isEmpty() ? noData("没有附件") : ok(list);
        });
        on("noticeType", "commentList", p -> {
            List<JSONObject> all = find("noticeComments", "notifyId", p.get("notifyId"));
            all.sort(Comparator.comparing((JSONObject c) -> c.getIntValue("commentId")).reversed());
            List<JSONObject> list = all.stream().skip(num(p, "iDisplayStart")).limit(num(p, "iDisplayLength")).map(c -> {
                JSONObject u = first("users", "userId", c.get("userId"));
                return ((JSONObject) c.clone()).fluentPut("userName", u == null ? "" : u.getString("userName"));
            }).collect(Collectors.toList());
            return list.isEmpty() ? noData("暂无评论") : ok(new JSONObject().fluentPut("mapList", list).fluentPut("total", all.size()));
        });
        on("noticeType", "saveComment", member(p -> notice(p, n -> {
            String text = p.get("comment") == null ? "" : p.get("comment").trim();
            if (text.isEmpty()) return fail("评论内容不能为空");
            add("noticeComments", "commentId", new JSONObject().fluentPut("notifyId", n.get("notifyId"))
                    .fluentPut("userId", num(p, "userId")).fluentPut("comment", text).fluentPut("createTime", now()));
            return ok("评论成功");
        })));
        on("noticeType", "del", p -> {
            JSONObject c = first("noticeComments", "commentId", p.get("id"));
            if (c == null) return fail("评论不存在");
            touch(c).put("action", 3);
            return ok("删除成功");
        });
        on("noticeType", "mobileRead", p -> notice(p, n -> readers(n, true)));
        on("noticeType", "mobileUnread", p -> notice(p, n -> readers(n, false)));
        on("noticeType", "mobileView", p -> notice(p, n -> {
            Map<String, List<JSONObject>> byGroup = new LinkedHashMap<>();
            for (JSONObject u : find("users", "companyId", n.get("companyId"))) {
                JSONObject g = first("groups", "groupId", u.get("groupId"));
                byGroup.computeIfAbsent(g == null ? "" : g.getString("groupName"), k -> new ArrayList<>()).add(u);
            }
            JSONArray areas = new JSONArray();
            byGroup.forEach((name, users) -> areas.add(new JSONObject().fluentPut("departName", name)
                    .fluentPut("personCount", String.valueOf(users.size()))
                    .fluentPut("person", users.stream().map(u -> u.getString("userName")).collect(Collectors.joining("、")))));
            return ok(new JSONObject().fluentPut("mapList", areas));
        }));
        on("noticeType", "mobileFlow", p -> notice(p, n -> n.get("flow") == null ? noData("该公告无审批流程")
                : ok(((JSONObject) n.getJSONObject("flow").clone()).fluentPut("createUserName", n.get("createUserName"))
                .fluentPut("createTime", n.get("createTime")).fluentPut("approveTime", n.get("approveTime")))));
        on("noticeType", "getDictsByInfoType", p -> {
            List<JSONObject> dicts = find("noticeDicts", "infoType", p.get("infoType"));
            return dicts.isEmpty() ? noData("没有分类") : ok(dicts);
        });
    }

    /** Adds a notice for a company, as the web console publishes it, and pushes it to the company's users. */
    public static synchronized JSONObject publish(int companyId, int createUserId, String subject, String content) {
        PushHub.start();
        JSONObject author = first("users", "userId", createUserId);
        JSONObject n = add("notices", "notifyId", new JSONObject().fluentPut("companyId", companyId).fluentPut("columnId", 35)
                .fluentPut("notifyType", 0).fluentPut("subject", subject).fluentPut("content", content).fluentPut("isTop", "0")
                .fluentPut("createUserId", createUserId).fluentPut("createUserName", author == null ? "" : author.get("userName"))
                .fluentPut("createTime", now()).fluentPut("approveTime", now()).fluentPut("attmentIds", "").fluentPut("dictPath", ""));
        for (JSONObject u : find("users", "companyId", companyId)) {
            PushHub.push(u.getString("userId"), "通知公告", subject,
                    new JSONObject().fluentPut("mt", "notice").fluentPut("id", n.getString("notifyId")));
        }
        return n;
    }

    interface Rule {
        boolean test(JSONObject notice);
    }

    interface NoticeAnswer {
        String answer(JSONObject notice) throws Exception;
    }

    /** The user's company's notices of the column that pass the rule, top ones first, then newest. */
    private static List<JSONObject> notices(Map<String, String> p, Rule rule) {
        JSONObject u = user(p);
        List<JSONObject> list = find("notices", "companyId", u.get("companyId")).stream()
                .filter(n -> n.getString("columnId").equals(p.get("columnId")) && rule.test(n)).collect(Collectors.toList());
        list.sort(Comparator.comparing((JSONObject n) -> n.getString("isTop")).thenComparing(n -> n.getString("approveTime")));
        Collections.reverse(list);
        return list;
    }

    /** One page of notices as the list shows them; the read filter (readStatus/isRead: 1 read, 2 unread) when sent. */
    private static String page(List<JSONObject> notices, Map<String, String> p, int start, String readParam) {
        String readStatus = p.get(readParam);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject n : notices) {
            boolean read = read(n, p.get("userId")) != null;
            if ("1".equals(readStatus) && !read || "2".equals(readStatus) && read) continue;
            JSONObject row = new JSONObject();
            for (String f : new String[]{"notifyId", "subject", "content", "createUserName", "approveTime", "attmentIds", "isTop"}) {
                row.put(f, n.getString(f));
            }
            rows.add(row.fluentPut("isSignCheck", read ? "1" : "0"));
        }
        List<JSONObject> list = rows.stream().skip(start).limit(num(p, "iDisplayLength")).collect(Collectors.toList());
        return list.isEmpty() ? noData("暂无公告") : ok(new JSONObject().fluentPut("mapList", list));
    }

    private static boolean contains(JSONObject n, Map<String, String> p) {
        return p.get("subject") == null || n.getString("subject").contains(p.get("subject"));
    }

    /** The notice's dictionary path (level 1,2,3 ids) matches each level given in path. */
    private static boolean inPath(JSONObject n, String path) {
        String[] want = path == null ? new String[0] : path.split(",", -1);
        String[] have = String.valueOf(n.get("dictPath")).split(",", -1);
        for (int i = 0; i < want.length; i++) {
            if (!want[i].isEmpty() && (i >= have.length || !want[i].equals(have[i]))) return false;
        }
        return true;
    }

    private static JSONObject read(JSONObject n, Object userId) {
        return find("noticeReads", "notifyId", n.get("notifyId")).stream()
                .filter(r -> r.getString("userId").equals(String.valueOf(userId))).findFirst().orElse(null);
    }

    /** The company's users who read the notice (with when), or who have not. */
    private static String readers(JSONObject n, boolean haveRead) {
        JSONArray list = new JSONArray();
        for (JSONObject u : find("users", "companyId", n.get("companyId"))) {
            JSONObject r = read(n, u.get("userId"));
            if ((r != null) != haveRead) continue;
            JSONObject g = first("groups", "groupId", u.get("groupId"));
            list.add(new JSONObject().fluentPut("username", u.get("userName")).fluentPut("job", u.get("job"))
                    .fluentPut("groupName", g == null ? "" : g.get("groupName")).fluentPut("photo", u.get("photo"))
                    .fluentPut("createDate", r == null ? null : r.get("createDate")));
        }
        return list.isEmpty() ? noData(haveRead ? "暂无已读人员" : "暂无未读人员") : ok(list);
    }

    private static String notice(Map<String, String> p, NoticeAnswer answer) throws Exception {
        JSONObject n = first("notices", "notifyId", p.get("notifyId"));
        return n == null ? fail("公告不存在") : answer.answer(n);
    }

    private static int num(Map<String, String> p, String name) {
        try {
            return Integer.parseInt(p.get(name).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
