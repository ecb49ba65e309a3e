// Stands in for the company server's red-packet interfaces (module luckmoney) that cbb.redpacket calls: each user's wallet
// (seeded from stubs/server/redpacket.json, in fen), sending a packet paid from the sender's wallet into an IM group
// (targetType 1: its members may grab) or to one user (2: only that user), grabbing (once per user while parts are left:
// strategy 1 equal parts, 0 random parts of at least 0.01, the last takes the rest) into the grabber's wallet, a packet's
// details with who got how much, and each user's trade records. The app has no top-up: no money comes in from outside.
package server;

import static server.CompanyServer.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class RedPacketModule {
    private static final int GROUP = 1, SINGLE = 2, RANDOM_STRATEGY = 0;
    private static final long MAX_TOTAL = 500000, MAX_GROUP_PART = 20000;
    private static final Random RANDOM = new Random();

    static void register() throws IOException {
        data.putAll(JSON.parseObject(read("stubs/server/redpacket.json")));
        on("luckmoney", "getBalance", member(p -> ok(yuan(wallet(p.get("userId")).getLongValue("cents")).toPlainString())));
        on("luckmoney", "sendLuckyMoney", member(RedPacketModule::send));
        on("luckmoney", "getLuckyMoney", member(p -> {
            JSONObject l = packet(p);
            if (l == null || !mayGrab(l, p.get("userId"))) return fail("这不是给你的红包");
            int status = pick(l, p.get("userId")) != null ? 4 : l.getIntValue("leftCount") == 0 ? 3 : 1;
            return ok(new JSONObject().fluentPut("luckyId", l.get("luckyId")).fluentPut("userId", l.get("userId"))
                    .fluentPut("description", l.get("description")).fluentPut("strategy", l.get("strategy")).fluentPut("status", status));
        }));
        on("luckmoney", "flushLuckyMoney", member(RedPacketModule::grab));
        on("luckmoney", "getLuckyMoneyRecord", member(p -> {
            JSONObject l = packet(p);
            if (l == null || !mayGrab(l, p.get("userId")) && !l.getString("userId").equals(p.get("userId"))) return fail("这不是给你的红包");
            List<JSONObject> picks = find("luckyPicks", "luckyId", l.get("luckyId"));
            JSONObject top = null, mine = pick(l, p.get("userId"));
            for (JSONObject k : picks) if (top == null || k.getLongValue("cents") > top.getLongValue("cents")) top = k;
            boolean showTop = l.getIntValue("strategy") == RANDOM_STRATEGY && l.getIntValue("leftCount") == 0;
            JSONArray list = new JSONArray();
            for (JSONObject k : picks) {
                list.add(new JSONObject().fluentPut("userId", k.get("userId")).fluentPut("money", yuan(k.getLongValue("cents")))
                        .fluentPut("createTime", k.get("createTime")).fluentPut("isTop", showTop && k == top ? 1 : 0));
            }
            return ok(new JSONObject().fluentPut("createUserId", l.get("userId")).fluentPut("totalMoney", yuan(l.getLongValue("cents")))
                    .fluentPut("peopleCount", l.get("count")).fluentPut("pickedCount", picks.size()).fluentPut("strategy", l.get("strategy"))
                    .fluentPut("myMoney", yuan(mine == null ? 0 : mine.getLongValue("cents"))).fluentPut("data", list));
        }));
        on("luckmoney", "getTradeRecord", member(p -> {
            List<JSONObject> trades = find("luckyTrades", "userId", p.get("userId"));
            JSONArray list = new JSONArray();
            for (int i = trades.size() - 1; i >= 0; i--) {
                list.add(new JSONObject().fluentPut("money", yuan(trades.get(i).getLongValue("cents"))).fluentPut("createTime", trades.get(i).get("createTime")));
            }
            return list.isEmpty() ? noData("暂无交易记录") : ok(list);
        }));
    }

    private static synchronized String send(Map<String, String> p) {
        int count = Integer.parseInt(p.get("count")), type = Integer.parseInt(p.get("targetType"));
        long cents = Math.round(Double.parseDouble(p.get("totalMoney")) * 100);
        String me = p.get("userId");
        if (count < 1 || type == SINGLE && count != 1) return fail("红包个数错误");
        if (cents < count) return fail("单个红包金额不能少于0.01元");
        if (cents > MAX_TOTAL) return fail("红包总金额不能超过5000元");
        if (type == GROUP) {
            JSONObject g = first("imGroups", "groupId", p.get("target"));
            if (g == null || !members(g).contains(me)) return fail("你不在该群聊中");
            if (count > members(g).size()) return fail("红包个数不能超过群成员人数");
            if (cents > MAX_GROUP_PART * count) return fail("单个红包金额不能超过200元");
        } else if (type != SINGLE || first("users", "userId", p.get("target")) == null || p.get("target").equals(me)) {
            return fail("红包对象错误");
        }
        JSONObject w = wallet(me);
        if (w.getLongValue("cents") < cents) return fail("余额不足");
        JSONObject l = add("luckyMoneys", "luckyId", new JSONObject().fluentPut("userId", Integer.parseInt(me)).fluentPut("cents", cents)
                .fluentPut("count", count).fluentPut("leftCents", cents).fluentPut("leftCount", count)
                .fluentPut("strategy", Integer.parseInt(p.get("strategy"))).fluentPut("target", p.get("target")).fluentPut("targetType", type)
                .fluentPut("description", p.getOrDefault("description", "")));
        trade(me, -cents);
        return ok(new JSONObject().fluentPut("luckyId", l.getString("luckyId")));
    }

    private static synchronized String grab(Map<String, String> p) {
        JSONObject l = packet(p);
        String me = p.get("userId");
        if (l == null || !mayGrab(l, me)) return fail("这不是给你的红包");
        if (pick(l, me) != null) return ok(new JSONObject().fluentPut("result", 3).fluentPut("msg", "你已经领取过这个红包了"));
        int leftCount = l.getIntValue("leftCount");
        if (leftCount == 0) return ok(new JSONObject().fluentPut("result", 2).fluentPut("isLast", 0));
        long left = l.getLongValue("leftCents"), part;
        if (leftCount == 1) part = left;
        else if (l.getIntValue("strategy") == RANDOM_STRATEGY) part = 1 + (long) (RANDOM.nextDouble() * Math.min(left - leftCount, 2 * left / leftCount - 1));
        else part = l.getLongValue("cents") / l.getIntValue("count");
        touch(l.fluentPut("leftCents", left - part).fluentPut("leftCount", leftCount - 1));
        add("luckyPicks", "pickId", new JSONObject().fluentPut("luckyId", l.get("luckyId")).fluentPut("userId", Integer.parseInt(me))
                .fluentPut("cents", part).fluentPut("createTime", now()));
        trade(me, part);
        return ok(new JSONObject().fluentPut("result", 1).fluentPut("isLast", leftCount == 1 ? 1 : 0));
    }

    private static JSONObject packet(Map<String, String> p) {
        return first("luckyMoneys", "luckyId", p.get("luckyId"));
    }

    /** A group packet is for the group's members (the sender too), a single one for its target only. */
    private static boolean mayGrab(JSONObject l, String userId) {
        if (l.getIntValue("targetType") == SINGLE) return l.getString("target").equals(userId);
        JSONObject g = first("imGroups", "groupId", l.get("target"));
        return g != null && members(g).contains(userId);
    }

    private static JSONObject pick(JSONObject l, String userId) {
        for (JSONObject k : find("luckyPicks", "luckyId", l.get("luckyId"))) if (k.getString("userId").equals(userId)) return k;
        return null;
    }

    private static List<String> members(JSONObject g) {
        return Arrays.asList(g.getString("userIds").split(","));
    }

    private static JSONObject wallet(String userId) {
        JSONObject w = first("luckyWallets", "userId", userId);
        if (w == null) data.getJSONArray("luckyWallets").add(w = new JSONObject().fluentPut("userId", Integer.parseInt(userId)).fluentPut("cents", 0L));
        return w;
    }

    /** Moves money into (cents > 0) or out of a wallet, as a trade record. */
    private static void trade(String userId, long cents) {
        JSONObject w = wallet(userId);
        touch(w.fluentPut("cents", w.getLongValue("cents") + cents));
        data.getJSONArray("luckyTrades").add(new JSONObject().fluentPut("userId", Integer.parseInt(userId)).fluentPut("cents", cents).fluentPut("createTime", now()));
    }

    private static BigDecimal yuan(long cents) {
        return BigDecimal.valueOf(cents, 2);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
