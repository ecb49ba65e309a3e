// Stands in for the company server's attendance interfaces (module attendance) that backlog.mobilepunch calls: a
// company's punch settings (place, range, hours), today's punch state of a user, punching in (attType 10) and out (21),
// and a month's history. A punch is late (2) after the hours' start, early (3) before their end, else normal (1); on a
// Saturday or Sunday (rest day) it is overtime (7). In the history a past working day without a punch is missing (5);
// a rest day, or today, without one is "—" (6). Seed data: stubs/server/attendance.json.
package server;

import static server.CompanyServer.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.io.IOException;
import java.util.List;
import java.util.Map;

final class AttendanceModule {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String NO_SETTING = "请先进行打卡设置";

    /** Registers the interfaces, and adds the settings and punches of stubs/server/attendance.json to the data. */
    static void register() throws IOException {
        data.putAll(JSON.parseObject(read("stubs/server/attendance.json")));
        on("attendance", "getAttendanceSet", member(p -> {
            JSONObject s = setting(p);
            return s == null ? noData(NO_SETTING) : ok(new JSONObject().fluentPut("address", s.get("address"))
                    .fluentPut("lat", s.get("lat")).fluentPut("lng", s.get("lng"))
                    .fluentPut("range", s.getString("range")).fluentPut("amOnDuty", today(s.getString("amOnDuty")))
                    .fluentPut("pmOffDuty", today(s.getString("pmOffDuty"))));
        }));
        on("attendance", "attendanceSet", member(AttendanceModule::saveSetting));
        on("attendance", "getSignCountAndInfo", member(p -> {
            JSONObject s = setting(p);
            if (s == null) return noData(NO_SETTING);
            List<JSONObject> list = records(p.get("userId"), LocalDate.now());
            boolean in = list.stream().anyMatch(r -> r.getIntValue("attType") == 10);
            boolean out = list.stream().anyMatch(r -> r.getIntValue("attType") == 21);
            return ok(new JSONObject().fluentPut("systemTime", LocalDateTime.now().format(TIME)).fluentPut("hasPlan", 1)
                    .fluentPut("location", s.get("address")).fluentPut("latitude", s.get("lat")).fluentPut("longitude", s.get("lng"))
                    .fluentPut("range", s.get("range")).fluentPut("onTime", s.get("amOnDuty")).fluentPut("offTime", s.get("pmOffDuty"))
                    .fluentPut("rest", rest(LocalDate.now()) ? 1 : 0).fluentPut("signIn", in || out ? 0 : 1)
                    .fluentPut("signOut", out ? 0 : 1).fluentPut("list", list));
        }));
        on("attendance", "addSign", member(AttendanceModule::sign));
        on("attendance", "getSignDetail", member(AttendanceModule::history));
    }

    private static JSONObject setting(Map<String, String> p) {
        return first("attendanceSettings", "companyId", p.get("companyId"));
    }

    private static String saveSetting(Map<String, String> p) {
        String on = hhmm(p.get("amOnDuty")), off = hhmm(p.get("pmOffDuty"));
        double lat = Double.parseDouble(p.get("lat")), lng = Double.parseDouble(p.get("lng"));
        JSONObject s = setting(p);
        if (p.get("address") == null || p.get("address").isEmpty()) return fail("请选择考勤位置");
        if (on.compareTo(off) >= 0) return fail("下班时间须晚于上班时间");
        if (Integer.parseInt(p.get("range")) <= 0) return fail("请选择允许偏差");
        if (s == null) {
            if (lat == 0 && lng == 0) return fail("请选择考勤位置");
            s = add("attendanceSettings", "attSettingId", new JSONObject().fluentPut("companyId", Integer.parseInt(p.get("companyId")))
                    .fluentPut("since", LocalDate.now().toString()));
        }
        s.fluentPut("lat", lat).fluentPut("lng", lng);
        touch(s).fluentPut("address", p.get("address")).fluentPut("range", Integer.parseInt(p.get("range")))
                .fluentPut("dutyType", Integer.parseInt(p.get("dutyType"))).fluentPut("amOnDuty", on).fluentPut("pmOffDuty", off);
        return ok("");
    }

    private static String sign(Map<String, String> p) {
        JSONObject s = setting(p);
        if (s == null) return noData(NO_SETTING);
        int type = Integer.parseInt(p.get("attType"));
        if (type != 10 && type != 21) return fail("打卡类型错误");
        LocalDateTime now = LocalDateTime.now();
        String hm = now.format(DateTimeFormatter.ofPattern("HH:mm"));
        int state = rest(now.toLocalDate()) ? 7 : type == 10 ? (hm.compareTo(s.getString("amOnDuty")) > 0 ? 2 : 1)
                : (hm.compareTo(s.getString("pmOffDuty")) < 0 ? 3 : 1);
        for (JSONObject old : records(p.get("userId"), now.toLocalDate())) {
            if (old.getIntValue("attType") == type) touch(old).put("action", 3); // 重新打卡：替换当天同类记录
        }
        JSONObject r = add("attendanceRecords", "recordId", new JSONObject().fluentPut("userId", Integer.parseInt(p.get("userId")))
                .fluentPut("day", now.toLocalDate().toString()).fluentPut("attType", type).fluentPut("attState", state)
                .fluentPut("outOfRange", Integer.parseInt(p.get("outOfRange"))).fluentPut("createTime", now.format(TIME))
                .fluentPut("position", p.get("position")).fluentPut("memo", p.get("memo") == null ? "" : p.get("memo"))
                .fluentPut("latitude", p.get("latitude")).fluentPut("longitude", p.get("longitude")));
        return ok(new JSONObject().fluentPut("createTime", r.get("createTime")).fluentPut("attState", String.valueOf(state)).toJSONString());
    }

    /** Each day of the month from the settings' start to today, newest first, and the counts of each state. */
    private static String history(Map<String, String> p) {
        JSONObject s = setting(p);
        if (s == null) return noData(NO_SETTING);
        YearMonth month = YearMonth.of(Integer.parseInt(p.get("year")), Integer.parseInt(p.get("month")));
        LocalDate from = month.atDay(1), since = LocalDate.parse(s.getString("since")), today = LocalDate.now();
        if (since.isAfter(from)) from = since;
        int[] counts = new int[8];
        JSONArray days = new JSONArray();
        for (LocalDate d = month.atEndOfMonth().isBefore(today) ? month.atEndOfMonth() : today; !d.isBefore(from); d = d.minusDays(1)) {
            JSONObject day = new JSONObject().fluentPut("recordTime", d.toString());
            List<JSONObject> list = records(p.get("userId"), d);
            for (String half : new String[]{"on", "off"}) {
                int type = half.equals("on") ? 10 : 21;
                JSONObject r = list.stream().filter(x -> x.getIntValue("attType") == type).findFirst().orElse(null);
                int state = r != null ? r.getIntValue("attState") : rest(d) || d.equals(today) ? 6 : 5;
                day.put(half + "AttState", state);
                if (r != null) day.fluentPut(half + "OutOfRange", r.get("outOfRange")).fluentPut(half + "Time", r.get("createTime"))
                        .fluentPut(half + "Memo", r.get("memo")).fluentPut(half + "Position", r.get("position"));
                counts[state]++;
            }
            days.add(day);
        }
        return ok(new JSONObject().fluentPut("normalCounts", counts[1]).fluentPut("lateCounts", counts[2])
                .fluentPut("leaveCounts", counts[3]).fluentPut("lackCounts", counts[5]).fluentPut("list", days));
    }

    private static List<JSONObject> records(String userId, LocalDate day) {
        List<JSONObject> list = find("attendanceRecords", "userId", userId);
        list.removeIf(r -> !day.toString().equals(r.getString("day")));
        list.sort((a, b) -> a.getIntValue("attType") - b.getIntValue("attType"));
        return list;
    }

    private static boolean rest(LocalDate day) {
        return day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY;
    }

    /** "yyyy-MM-dd HH:mm:ss" (or "HH:mm") -> "HH:mm" */
    private static String hhmm(String time) {
        String t = time.trim();
        return t.length() > 5 ? t.substring(11, 16) : t;
    }

    private static String today(String hhmm) {
        return LocalDate.now() + " " + hhmm + ":00";
    }
}
