// Stands in for the company server's voice notices (module notice: the app appends the method to notice/, e.g.
// notice/addNotice) and message templates (template/getTemplateListContent). A notice (sendState 0 waiting for its time,
// 1 calling, 2 sent, 3 cancelled) keeps its receivers with their call states (1 calling, 2 answered, 4 not reached) and
// call tickets. The server plays a notice to each receiver: a receiver's phone rings for one look at the notice (list or
// details); at the next he has answered, or, with a phone of "unreachable", is not reached and is called again, up to
// recallNum times; when none is left being called the notice is sent. A waiting notice starts at its time.
// Seed: stubs/server/vsnotice.json.
package server;

import static server.CompanyServer.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class VsNoticeModule {
    private static final String TIME = "yyyyMMdd HH:mm:ss";
    private static final int WAIT = 0, CALLING = 1, SENT = 2, CANCEL = 3, ANSWERED = 2, NOT_REACHED = 4;
    private static JSONObject seed;

    interface Op {
        String on(JSONObject notice, Map<String, String> p) throws Exception;
    }

    static void register() throws IOException {
        seed = JSON.parseObject(read("stubs/server/vsnotice.json"));
        data.put("callNotices", seed.getJSONArray("callNotices"));
        for (String m : List.of("addNotice", "getNoticeListPage", "getNoticeInfoById", "startNoticeAtOnce", "cancelNotice", "startCall")) {
            PATHS.put("notice/" + m, PATHS.get("notice/notice") + m);
        }
        on("notice", "addNotice", member(VsNoticeModule::create));
        on("notice", "getNoticeListPage", member(VsNoticeModule::list));
        on("notice", "getNoticeInfoById", notice(false, (n, p) -> ok(report(n))));
        on("notice", "startNoticeAtOnce", notice(true, (n, p) -> {
            if (n.getIntValue("sendState") != WAIT) return fail("只有待发送的通知可以立即发送");
            start(n, new Date());
            return ok("通知已开始发送");
        }));
        on("notice", "cancelNotice", notice(true, (n, p) -> {
            if (n.getIntValue("sendState") != WAIT) return fail("只有待发送的通知可以取消");
            n.put("sendState", CANCEL);
            return ok("通知已取消");
        }));
        on("notice", "startCall", notice(true, (n, p) -> {
            List<JSONObject> missed = users(n).stream().filter(u -> u.getIntValue("callState") == NOT_REACHED).collect(Collectors.toList());
            if (n.getIntValue("sendState") != SENT || missed.isEmpty()) return fail("没有未接通的人员");
            n.put("sendState", CALLING);
            for (JSONObject u : missed) call(n, u.fluentPut("attempts", 0));
            return ok("已重新呼叫未接通的人员");
        }));
        on("template", "getTemplateListContent", p -> {
            List<JSONObject> kinds = seed.getJSONArray("templates").stream().map(o -> (JSONObject) o)
                    .filter(t -> t.getString("companyId").equals(p.get("token"))).map(t -> {
                        JSONObject kind = (JSONObject) t.clone();
                        kind.remove("companyId");
                        return kind.fluentPut("templateContents", JSON.toJSONString(t.getJSONArray("templateContents")));
                    }).collect(Collectors.toList());
            return kinds.isEmpty() ? noData("暂无模板") : ok(kinds);
        });
    }

    /** A notice (JSON "msg") to its receivers ("receiver"): now (defineTime 0) their phones ring at once, else at sendTime. */
    private static String create(Map<String, String> p) throws Exception {
        JSONObject n = JSON.parseObject(p.get("msg"));
        JSONArray receivers = JSON.parseArray(p.get("receiver"));
        if (receivers == null || receivers.isEmpty()) return fail("请选择接收人");
        if (receivers.size() > 60) return fail("最多只能选择60人");
        if (n.getString("callContent") == null || n.getString("callContent").trim().isEmpty()) return fail("通知内容不能为空");
        boolean later = n.getIntValue("defineTime") == 1;
        Date time = later ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(n.getString("sendTime")) : new Date();
        if (later && !time.after(new Date())) return fail("发送时间必须大于当前时间");
        for (Object o : receivers) ((JSONObject) o).fluentPut("callState", 0).fluentPut("ticketList", new JSONArray());
        n.fluentPut("companyId", Integer.parseInt(p.get("token"))).fluentPut("userId", p.get("userId")).fluentPut("userList", receivers)
                .fluentPut("showContent", n.getString("callContent")).fluentPut("insertTime", format(new Date()))
                .fluentPut("sendTime", format(time)).fluentPut("sendState", WAIT);
        add("callNotices", "callId", n);
        if (!later) start(n, time);
        return ok(String.valueOf(n.getIntValue("callId")));
    }

    /** The caller's notices of the company, the latest first, a page of them; state -2: of any state. */
    private static String list(Map<String, String> p) {
        int state = Integer.parseInt(p.getOrDefault("state", "-2")), size = Integer.parseInt(p.getOrDefault("pageSize", "10"));
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("pageNum", "1")));
        List<JSONObject> mine = find("callNotices", "companyId", p.get("token")).stream()
                .filter(n -> n.getString("userId").equals(p.get("userId")) && n.getString("sendType").equals(p.get("sendType")))
                .map(VsNoticeModule::report).filter(n -> state == -2 || n.getIntValue("sendState") == state)
                .sorted(Comparator.comparing((JSONObject n) -> n.getString("sendTime")).reversed())
                .skip((long) (page - 1) * size).limit(size).collect(Collectors.toList());
        return mine.isEmpty() ? noData("暂无通知") : ok(mine);
    }

    /** Handler for the notice "msgId" of the caller's company; ownOnly: by its sender only. */
    private static Handler notice(boolean ownOnly, Op op) {
        return member(p -> {
            JSONObject n = first("callNotices", "callId", p.get("msgId"));
            if (n == null || !n.getString("companyId").equals(p.get("token"))) return fail("通知不存在");
            if (ownOnly && !n.getString("userId").equals(p.get("userId"))) return fail("只有发送人可以进行此操作");
            synchronized (n) {
                return op.on(n, p);
            }
        });
    }

    /** The notice as the app sees it now: a waiting one whose time has come starts, receivers being called answer or not. */
    private static JSONObject report(JSONObject n) {
        synchronized (n) {
            Date now = new Date();
            if (n.getIntValue("sendState") == WAIT && !now.before(parse(n.getString("sendTime")))) start(n, now);
            else if (n.getIntValue("sendState") == CALLING) {
                for (JSONObject u : users(n)) {
                    if (u.getIntValue("callState") != CALLING) continue;
                    if (u.getIntValue("rings") == 0) {
                        u.put("rings", 1);
                        continue;
                    }
                    JSONObject ticket = new JSONObject().fluentPut("callTime", u.getString("callTime"));
                    u.getJSONArray("ticketList").add(ticket);
                    if (seed.getJSONArray("unreachable").contains(u.getString("phone"))) {
                        ticket.fluentPut("type", 0).put("longTime", 0);
                        if (u.getIntValue("attempts") > n.getIntValue("recallNum")) u.put("callState", NOT_REACHED);
                        else call(n, u);
                    } else {
                        int seconds = 10 + n.getString("callContent").length() / 5;
                        ticket.fluentPut("type", 1).put("longTime", seconds);
                        u.fluentPut("callState", ANSWERED).fluentPut("timeLong", seconds)
                                .put("endTime", format(new Date(parse(u.getString("callTime")).getTime() + seconds * 1000L)));
                    }
                }
                if (users(n).stream().noneMatch(u -> u.getIntValue("callState") == CALLING)) n.put("sendState", SENT);
            }
            List<JSONObject> users = users(n);
            int missed = (int) users.stream().filter(u -> u.getIntValue("callState") == NOT_REACHED).count();
            n.fluentPut("userNum", users.size()).fluentPut("callNumFail", missed)
                    .fluentPut("callNumSucceed", (int) users.stream().filter(u -> u.getIntValue("callState") == ANSWERED).count())
                    .put("userNames", users.stream().map(u -> u.getString("userName")).collect(Collectors.joining("，")));
            return JSON.parseObject(JSON.toJSONString(n));
        }
    }

    private static void start(JSONObject n, Date time) {
        n.fluentPut("sendState", CALLING).put("sendTime", format(time));
        for (JSONObject u : users(n)) call(n, u.fluentPut("attempts", 0));
    }

    private static void call(JSONObject n, JSONObject u) {
        u.fluentPut("callState", CALLING).fluentPut("rings", 0).fluentPut("attempts", u.getIntValue("attempts") + 1).put("callTime", format(new Date()));
    }

    private static List<JSONObject> users(JSONObject n) {
        return n.getJSONArray("userList").stream().map(o -> (JSONObject) o).collect(Collectors.toList());
    }

    private static String format(Date date) {
        return new SimpleDateFormat(TIME).format(date);
    }

    private static Date parse(String time) {
        try {
            return new SimpleDateFormat(TIME).parse(time);
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
