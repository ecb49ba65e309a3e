// Stands in for the company server's conference bridge (module meeting: meeting/<name>.action, and the old list on
// meeting/ with method findStateMeetingList). It keeps each meeting (1 not begun, 3 in progress, 2 ended, 4 cancelled;
// listed in progress first, then booked (soonest first), ended and cancelled (latest first)) with its members, their
// phone states (0 ringing, 1 speaking, 2 not reached, 3 hung up, 4 muted, -2 sent out) and its log, and changes them as
// the host's calls ask (setMeetingState types 1..17). The bridge rings a member for one report of the meeting
// (getMeetingById); at the next the member has answered, or, with a phone of "unreachable", is not reached.
// sceneState bits: 1 free speech, 2 not recording, 4 locked. getSourceLimit tells the company's minutes left (seeded,
// less each ended meeting's) and SMS left (less one a member of each booked meeting with SMS). Seed: stubs/server/meeting.json.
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

final class MeetingModule {
    private static final String TIME = "yyyyMMdd HH:mm:ss";
    private static final int NOT = 1, END = 2, IN = 3, CANCEL = 4;
    private static final List<Integer> ORDER = List.of(IN, NOT, END, CANCEL);
    private static JSONObject seed;

    interface Op {
        String on(JSONObject meeting, JSONObject caller, Map<String, String> p) throws Exception;
    }

    static void register() throws IOException {
        seed = JSON.parseObject(read("stubs/server/meeting.json"));
        data.put("meetings", seed.getJSONArray("meetings"));
        on("meeting", "meetingListNew", member(MeetingModule::list));
        on("meeting", "meeting", "findStateMeetingList", member(MeetingModule::list));
        on("meeting", "addMeeting", member(MeetingModule::create));
        on("meeting", "getMeetingById", meeting(false, (m, me, p) -> ok(report(m))));
        on("meeting", "startMeeting", meeting(true, (m, me, p) -> {
            if (m.getIntValue("state") != NOT) return fail("会议已开始或已结束");
            start(m, me);
            return ok("会议已开始");
        }));
        on("meeting", "cancelMeeting", meeting(true, (m, me, p) -> {
            if (m.getIntValue("state") != NOT) return fail("只有未开始的会议可以取消");
            m.fluentPut("state", CANCEL).put("cancelDate", now(TIME));
            log(m, me.getString("userName") + "取消了会议");
            return ok("会议已取消");
        }));
        on("meeting", "meetingAddUser", meeting(true, MeetingModule::addUsers));
        on("meeting", "setMeetingState", meeting(false, MeetingModule::setState));
        on("ydzjMobile", "getSourceLimit", member(p -> ok(limit(p.get("companyId")))));
    }

    /** The caller's meetings of the company, in progress first, then not begun, ended, cancelled; with state, only those. */
    private static String list(Map<String, String> p) {
        int state = Integer.parseInt(p.getOrDefault("state", "0"));
        List<JSONObject> mine = find("meetings", "compyId", p.get("token")).stream()
                .filter(m -> user(m, p.get("userId")) != null && (state == 0 || m.getIntValue("state") == state))
                .sorted(Comparator.comparingInt((JSONObject m) -> ORDER.indexOf(m.getIntValue("state"))).thenComparing(
                        m -> (m.getIntValue("state") == NOT ? "" : "-") + m.getString("meetingOpenDate"), MeetingModule::soonest))
                .limit(Integer.parseInt(p.getOrDefault("pageSize", "10"))).collect(Collectors.toList());
        return mine.isEmpty() ? noData("暂无会议") : ok(mine);
    }

    /** A meeting (JSON "meeting") with its members ("joiner"): now (type 0) rings them at once, later (1) is booked. */
    private static String create(Map<String, String> p) throws Exception {
        JSONObject m = JSON.parseObject(p.get("meeting"));
        JSONArray joiner = JSON.parseArray(p.get("joiner"));
        JSONObject host = first("users", "userId", p.get("userId"));
        if (joiner.stream().noneMatch(u -> !p.get("userId").equals(((JSONObject) u).getString("userId")))) return fail("请选择参会人员");
        if (joiner.size() > 15) return fail("为保证通话质量，最多可邀请15人参会");
        if (Integer.parseInt(limit(p.get("token")).getString("minutes")) <= 0) return fail("通话时长已用完，请联系管理员充值");
        boolean later = m.getIntValue("type") == 1;
        Date open = later ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(m.getString("meetingOpenDate")) : new Date();
        if (later && open.before(new Date())) return fail("时间必须大于现在！");
        for (Object u : joiner) ((JSONObject) u).fluentPut("phoneState", -1).fluentPut("isSpeak", 0).fluentPut("change", 0);
        m.fluentPut("compyId", Integer.parseInt(p.get("token"))).fluentPut("master", p.get("userId")).fluentPut("hostId", p.get("userId"))
                .fluentPut("masterName", host.getString("userName")).fluentPut("buildDate", now(TIME)).fluentPut("state", NOT)
                .fluentPut("meetingOpenDate", new SimpleDateFormat(TIME).format(open)).fluentPut("meetingUsers", joiner)
                .fluentPut("mapLog", new JSONArray()).fluentPut("sceneState", 1 | (m.getIntValue("recordVox") == 1 ? 0 : 2));
        add("meetings", "meetingId", m).put("meetingPass", String.valueOf(800000 + m.getIntValue("meetingId")));
        if (later) log(m, host.getString("userName") + "预约了会议");
        else start(m, host);
        return ok(new JSONObject().fluentPut("meetingId", m.getIntValue("meetingId")));
    }

    /** Members added by the host to a meeting in progress are rung; one sent out before comes back. */
    private static String addUsers(JSONObject m, JSONObject host, Map<String, String> p) {
        if (m.getIntValue("state") != IN) return fail("会议已结束");
        JSONArray joiner = JSON.parseArray(p.get("joiner"));
        long present = m.getJSONArray("meetingUsers").stream().filter(u -> ((JSONObject) u).getIntValue("phoneState") != -2).count();
        if (present + joiner.size() > 15) return fail("为保证通话质量，最多可邀请15人参会");
        for (Object o : joiner) {
            JSONObject u = (JSONObject) o, old = user(m, u.getString("userId"));
            if (old == null || "0".equals(u.getString("userId"))) m.getJSONArray("meetingUsers").add(old = u.fluentPut("isSpeak", 0));
            else if (old.getIntValue("phoneState") != -2) continue;
            ring(m, old);
        }
        return ok("添加成功");
    }

    /** One operation of the bridge; retValue is its type. Members may only call or hang up themselves, mute or speak. */
    private static String setState(JSONObject m, JSONObject caller, Map<String, String> p) {
        int type = Integer.parseInt(p.get("type"));
        JSONObject u = phone(m, p.get("phone"));
        boolean self = u != null && caller.getString("phone").equals(u.getString("phone")), isHost = m.getString("master").equals(p.get("userId"));
        if (m.getIntValue("state") != IN) return fail("会议已结束");
        if (type < 1 || type > 17) return fail("不支持的操作");
        if (!isHost && !(self && List.of(3, 4, 16, 17).contains(type))) return fail("只有主持人可以进行此操作");
        if (type <= 5 || type >= 16) {
            if (u == null || u.getIntValue("phoneState") == -2) return fail("该人员不在会场中");
            int s = u.getIntValue("phoneState");
            if (type == 3 && (s == 2 || s == 3)) ring(m, u);
            else if (type == 4 || type == 5) leave(m, u, type == 4 ? 3 : -2);
            else if ((type == 1 || type == 17) && s == 4 || (type == 2 || type == 16) && (s == 1 || s == 5)) set(m, u, type == 1 || type == 17 ? 1 : 4);
            else return fail("该人员当前状态不能进行此操作");
            return ok(String.valueOf(type));
        }
        int scene = m.getIntValue("sceneState");
        switch (type) {
            case 6: case 7:
                m.put("sceneState", type == 7 ? scene | 1 : scene & ~1);
                for (JSONObject o : others(m)) {
                    if (o.getIntValue("phoneState") == (type == 7 ? 4 : 1)) set(m, o, type == 7 ? 1 : 4);
                }
                log(m, type == 7 ? "会场转入发言模式" : "会场转入静音模式");
                break;
            case 8: case 9: case 12: case 13:
                int bit = type < 10 ? 4 : 2;
                m.put("sceneState", type == 8 || type == 13 ? scene | bit : scene & ~bit);
                log(m, new String[]{"会场已锁定", "会场已解锁", "", "", "会场开始录音", "会场暂停录音"}[type - 8]);
                break;
            case 10:
                for (JSONObject o : others(m)) {
                    if (o.getIntValue("phoneState") == 2 || o.getIntValue("phoneState") == 3) ring(m, o);
                }
                break;
            case 11:
                for (Object o : m.getJSONArray("meetingUsers")) {
                    if (((JSONObject) o).getIntValue("phoneState") != -2) leave(m, (JSONObject) o, 3);
                }
                m.fluentPut("state", END).put("meetingEndDate", now(TIME));
                log(m, "会议结束");
                break;
            case 14: case 15:
                for (JSONObject o : others(m)) leave(m, o, type == 14 ? 3 : -2);
                break;
        }
        return ok(String.valueOf(type));
    }

    /** Handler for an operation on the meeting "meetingId" of the caller's company; hostOnly: by its host only. */
    private static Handler meeting(boolean hostOnly, Op op) {
        return member(p -> {
            JSONObject m = first("meetings", "meetingId", p.get("meetingId")), me = first("users", "userId", p.get("userId"));
            if (m == null || !m.getString("compyId").equals(p.get("token"))) return fail("会议不存在");
            if (hostOnly && !m.getString("master").equals(p.get("userId"))) return fail("只有主持人可以进行此操作");
            synchronized (m) {
                return op.on(m, me, p);
            }
        });
    }

    /** The meeting as the app sees it now: changes since the last report are marked, ringing members answer or not. */
    private static JSONObject report(JSONObject m) {
        for (Object o : m.getJSONArray("meetingUsers")) ((JSONObject) o).put("change", 0);
        if (m.getIntValue("state") == IN) {
            for (Object o : m.getJSONArray("meetingUsers")) {
                JSONObject u = (JSONObject) o;
                if (u.getIntValue("phoneState") != 0) continue;
                if (u.getIntValue("rings") == 0) {
                    u.put("rings", 1);
                } else if (seed.getJSONArray("unreachable").contains(u.getString("phone"))) {
                    set(m, u, 2);
                } else {
                    set(m, u, u.getIntValue("power") != 3 && (m.getIntValue("sceneState") & 1) == 0 ? 4 : 1);
                    u.fluentPut("beginTime", now(TIME)).remove("endTime");
                }
            }
        }
        JSONObject view = (JSONObject) m.clone();
        view.put("nowDate", now(TIME));
        view.put("meetingUsers", JSON.parseArray(JSON.toJSONString(m.getJSONArray("meetingUsers"))));
        return view;
    }

    private static void start(JSONObject m, JSONObject host) {
        m.fluentPut("state", IN).put("meetingOpenDate", now(TIME));
        log(m, host.getString("userName") + "发起了会议");
        for (Object o : m.getJSONArray("meetingUsers")) ring(m, (JSONObject) o);
    }

    private static void ring(JSONObject m, JSONObject u) {
        set(m, u, 0);
        u.put("rings", 0);
        log(m, "正在呼叫" + u.getString("userName"));
    }

    private static void leave(JSONObject m, JSONObject u, int state) {
        if (u.getIntValue("phoneState") != -2 && u.getIntValue("phoneState") != 3) u.put("endTime", now(TIME));
        set(m, u, state);
        log(m, u.getString("userName") + (state == 3 ? "已挂断" : "被请出会场"));
    }

    private static void set(JSONObject m, JSONObject u, int state) {
        if (state == 2) log(m, u.getString("userName") + "未接通");
        else if (state == 1 && u.getIntValue("phoneState") == 0) log(m, u.getString("userName") + "进入会场");
        else if (state == 4 || state == 1 && u.getIntValue("phoneState") == 4) log(m, u.getString("userName") + (state == 4 ? "被禁言" : "可以发言"));
        u.fluentPut("phoneState", state).put("change", 1);
    }

    private static void log(JSONObject m, String content) {
        m.getJSONArray("mapLog").add(new JSONObject().fluentPut("operTime", now("yyyy-MM-dd HH:mm:ss")).fluentPut("operContent", content));
    }

    private static List<JSONObject> others(JSONObject m) {
        return m.getJSONArray("meetingUsers").stream().map(o -> (JSONObject) o)
                .filter(u -> u.getIntValue("power") != 3 && u.getIntValue("phoneState") != -2).collect(Collectors.toList());
    }

    private static JSONObject user(JSONObject m, String userId) {
        return m.getJSONArray("meetingUsers").stream().map(o -> (JSONObject) o).filter(u -> u.getString("userId").equals(userId)).findFirst().orElse(null);
    }

    private static JSONObject phone(JSONObject m, String phone) {
        return m.getJSONArray("meetingUsers").stream().map(o -> (JSONObject) o).filter(u -> u.getString("phone").equals(phone)).findFirst().orElse(null);
    }

    /** The company's minutes and SMS left, as text. */
    private static JSONObject limit(String companyId) throws Exception {
        JSONObject l = seed.getJSONObject("limits").getJSONObject(companyId);
        long minutes = l == null ? 0 : l.getLongValue("minutes"), counts = l == null ? 0 : l.getLongValue("counts");
        SimpleDateFormat f = new SimpleDateFormat(TIME);
        for (JSONObject m : find("meetings", "compyId", companyId)) {
            if (m.getIntValue("state") == END) {
                minutes -= (f.parse(m.getString("meetingEndDate")).getTime() - f.parse(m.getString("meetingOpenDate")).getTime() + 59999) / 60000;
            }
            if (m.getIntValue("type") == 1 && m.getIntValue("sendSms") == 1) counts -= m.getJSONArray("meetingUsers").size() - 1;
        }
        return new JSONObject().fluentPut("minutes", String.valueOf(Math.max(0, minutes))).fluentPut("counts", String.valueOf(Math.max(0, counts)));
    }

    /** Not begun: the soonest first; the others (marked "-"): the latest first. */
    private static int soonest(String a, String b) {
        return a.startsWith("-") ? b.compareTo(a) : a.compareTo(b);
    }

    private static String now(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }
}
