// Stands in for the company server's DiDi interfaces (didi/didi.action, one operation per "method"): sending a DiDi
// (text, phrase or an uploaded voice) to users, each user's list (sent and received), one DiDi, the last one received,
// confirming, replies, deleting and reminding the unconfirmed again (named by phone or userId); the phrases come from stubs/server/didi.json. Each
// DiDi keeps its receivers with their confirm state and its replies with who read them. Receivers get a push (mt DiDi)
// and their unconfirmed count (redPoint didiUnConfirmCount); the others of a DiDi get one when it is confirmed
// (didiConfirm) or replied to (didiReplay, redPoint didiReplyUnReadCount). A user's push alias is their userId.
package server;

import static server.CompanyServer.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class DidiModule {
    private static final String TIME = "yyyyMMdd HH:mm:ss";

    static void register() throws java.io.IOException {
        JSONObject seed = JSON.parseObject(read("stubs/server/didi.json"));
        data.put("phrases", seed.getJSONArray("phrases"));
        data.put("didis", new JSONArray());
        if (!data.containsKey("files")) data.put("files", new JSONArray());
        on("didi", "didi", "getPhraseList", p -> ok(data.getJSONArray("phrases")));
        method("send", DidiModule::send);
        method("list", p -> {
            int size = num(p, "pageSize"), page = num(p, "pageNum");
            List<JSONObject> mine = visible(p.get("userId"));
            if (mine.isEmpty()) return noData("暂无滴滴");
            List<JSONObject> rows = mine.stream().skip((long) (page - 1) * size).limit(size)
                    .map(d -> view(d, p.get("userId"))).collect(Collectors.toList());
            return ok(rows);
        });
        method("getMsgById", p -> didi(p, d -> ok(view(d, p.get("userId")))));
        method("getLastMsg", p -> {
            for (JSONObject d : visible(p.get("userId"))) {
                if (receiver(d, p.get("userId")) != null) return ok(view(d, p.get("userId")));
            }
            return noData("暂无滴滴");
        });
        method("uploadVoice", p -> {
            String name = "didi/voice/" + p.get("userId") + "_" + System.currentTimeMillis() + ".amr";
            if (p.get("voiceFile") == null) return fail("没有语音文件");
            data.getJSONArray("files").add(new JSONObject().fluentPut("name", name).fluentPut("size", Long.parseLong(p.get("voiceFileSize"))));
            return ok(AppServiceModule.fileUrl(name));
        });
        method("confirmMsg", p -> didi(p, d -> {
            JSONObject me = receiver(d, p.get("userId"));
            if (me == null) return fail("您不是该滴滴的接收人");
            if (me.getIntValue("bconfirm") == 0) {
                confirm(me);
                pushToOthers(d, p.get("userId"), "didiConfirm", me.getString("userName") + "确认了您的滴滴");
                pushUnconfirmed(p.get("userId"));
            }
            return ok("确认成功");
        }));
        method("addReply", p -> didi(p, d -> {
            if (p.getOrDefault("content", "").trim().isEmpty()) return fail("回复内容不能为空");
            JSONArray replies = d.getJSONArray("replies");
            replies.add(new JSONObject().fluentPut("id", replies.size() + 1).fluentPut("userId", num(p, "userId"))
                    .fluentPut("userName", p.get("userName")).fluentPut("content", p.get("content"))
                    .fluentPut("createTime", now(TIME)).fluentPut("type", 1).fluentPut("readBy", new JSONArray().fluentAdd(num(p, "userId"))));
            pushToOthers(d, p.get("userId"), "didiReplay", p.get("userName") + "回复：" + p.get("content"));
            return ok("回复成功");
        }));
        method("getReplyList", p -> didi(p, d -> {
            int size = num(p, "pageSize"), page = num(p, "pageNum");
            List<JSONObject> replies = new ArrayList<>(d.getJSONArray("replies").toJavaList(JSONObject.class));
            java.util.Collections.reverse(replies);
            JSONArray list = new JSONArray();
            for (JSONObject r : replies) {
                if (!r.getJSONArray("readBy").contains(num(p, "userId"))) r.getJSONArray("readBy").add(num(p, "userId"));
            }
            replies.stream().skip((long) (page - 1) * size).limit(size).forEach(r -> {
                JSONObject e = (JSONObject) r.clone();
                e.remove("readBy");
                list.add(e);
            });
            return ok(new JSONObject().fluentPut("total", replies.size()).fluentPut("list", list));
        }));
        method("deleteMsgById", p -> didi(p, d -> {
            JSONObject me = receiver(d, p.get("userId"));
            if (me == null) {
                d.put("action", 3);
            } else {
                if (me.getIntValue("bconfirm") == 0) confirm(me);
                me.put("hidden", true);
                pushUnconfirmed(p.get("userId"));
            }
            return ok("删除成功");
        }));
        method("sendUnConfirm", p -> didi(p, d -> {
            if (!d.getString("userId").equals(p.get("userId"))) return fail("只有发送人可以再次提醒");
            long last = d.getLongValue("remindTime");
            if (System.currentTimeMillis() - last < 60 * 1000) return noData("请勿频繁催办");
            d.put("remindTime", System.currentTimeMillis());
            for (Object o : d.getJSONArray("users")) {
                JSONObject u = (JSONObject) o;
                String to = "," + p.get("phones") + ",";
                if (u.getIntValue("bconfirm") == 0 && (to.contains("," + u.getString("phone") + ",") || to.contains("," + u.getString("userId") + ","))) {
                    pushDidi(d, u);
                }
            }
            return ok("再次提醒成功");
        }));
    }

    private static void method(String method, Handler handler) {
        on("didi", "didi", method, member(handler));
    }

    private static int num(Map<String, String> p, String name) {
        return Integer.parseInt(p.get(name).trim());
    }

    private static String now(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    /** msg (a CallInfo) sent to receiver (a list of CallUser): text, phrase or voice, to users of the company. */
    private static String send(Map<String, String> p) {
        JSONObject msg = JSON.parseObject(p.get("msg"));
        JSONArray to = JSON.parseArray(p.getOrDefault("receiver", "[]"));
        if (to == null || to.isEmpty()) return fail("请选择接收人");
        if (msg.getString("callContent") == null || msg.getString("callContent").trim().isEmpty()) return fail("滴滴内容不能为空");
        JSONObject sender = user(p);
        JSONArray users = new JSONArray();
        for (Object o : to) {
            JSONObject u = first("users", "userId", ((JSONObject) o).get("userId"));
            if (u == null || !u.getString("companyId").equals(sender.getString("companyId"))) return fail("接收人不存在");
            users.add(new JSONObject().fluentPut("userId", u.getString("userId")).fluentPut("userName", u.get("userName"))
                    .fluentPut("phone", u.get("phone")).fluentPut("job", u.get("job")).fluentPut("bconfirm", 0).fluentPut("callState", 0));
        }
        JSONObject d = add("didis", "callId", new JSONObject().fluentPut("userId", sender.getString("userId"))
                .fluentPut("companyId", sender.get("companyId")).fluentPut("subject", msg.get("subject"))
                .fluentPut("contentType", msg.getIntValue("contentType")).fluentPut("callContent", msg.get("callContent"))
                .fluentPut("voxName", msg.get("voxName")).fluentPut("sendType", msg.getIntValue("sendType"))
                .fluentPut("moduleName", msg.get("moduleName")).fluentPut("masterPhone", sender.get("phone"))
                .fluentPut("sendTime", now(TIME)).fluentPut("users", users).fluentPut("replies", new JSONArray()));
        for (Object o : users) {
            pushDidi(d, (JSONObject) o);
            pushUnconfirmed(((JSONObject) o).getString("userId"));
        }
        return ok(d.getString("callId"));
    }

    /** The DiDis a user sent or received (and did not delete), newest first. */
    private static List<JSONObject> visible(String userId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject d : find("didis", null, null)) {
            JSONObject me = receiver(d, userId);
            if (d.getString("userId").equals(userId) || me != null && !me.getBooleanValue("hidden")) list.add(0, d);
        }
        return list;
    }

    /** An operation on the DiDi named by msgId (or callId) that the user sent or received. */
    private interface Op {
        String answer(JSONObject didi) throws Exception;
    }

    private static String didi(Map<String, String> p, Op op) throws Exception {
        String id = p.containsKey("msgId") ? p.get("msgId") : p.get("callId");
        for (JSONObject d : visible(p.get("userId"))) {
            if (d.getString("callId").equals(id)) return op.answer(d);
        }
        return noData("该滴滴已删除");
    }

    private static JSONObject receiver(JSONObject d, String userId) {
        for (Object o : d.getJSONArray("users")) {
            if (((JSONObject) o).getString("userId").equals(userId)) return (JSONObject) o;
        }
        return null;
    }

    private static void confirm(JSONObject receiver) {
        receiver.put("bconfirm", 2);
        receiver.put("confirmTime", now(TIME));
    }

    /** A DiDi as the user sees it (CallInfo): their own confirm state, the counts of confirms and of replies read. */
    private static JSONObject view(JSONObject d, String userId) {
        JSONObject v = (JSONObject) d.clone();
        JSONArray users = d.getJSONArray("users"), replies = d.getJSONArray("replies");
        int confirmed = (int) users.stream().filter(u -> ((JSONObject) u).getIntValue("bconfirm") > 0).count();
        JSONObject me = receiver(d, userId);
        v.remove("users");
        v.remove("replies");
        v.put("userList", users);
        v.put("userNames", users.stream().map(u -> ((JSONObject) u).getString("userName")).collect(Collectors.joining("，")));
        v.put("userNum", users.size());
        v.put("confirmNum", confirmed);
        v.put("unconfirmNum", users.size() - confirmed);
        v.put("bConfirm", me == null || me.getIntValue("bconfirm") > 0 ? 1 : 0);
        v.put("replyNum", replies.size());
        v.put("replyNumRead", (int) replies.stream().filter(r -> ((JSONObject) r).getJSONArray("readBy").contains(Integer.valueOf(userId))).count());
        return v;
    }

    private static void pushDidi(JSONObject d, JSONObject receiver) {
        JSONObject sender = first("users", "userId", d.get("userId"));
        int type = d.getIntValue("contentType");
        String text = type == 1 ? "[语音]" : d.getString("callContent");
        push(receiver.getString("userId"), "滴滴提醒", sender.getString("userName") + "：" + text, new JSONObject()
                .fluentPut("mt", "DiDi").fluentPut("id", d.getString("callId")).fluentPut("n", sender.get("userName"))
                .fluentPut("t", now("MMddHHmm")).fluentPut("ct", String.valueOf(type)));
    }

    /** A user's count of DiDis not yet confirmed, as the unread count of the DiDi red point. */
    private static void pushUnconfirmed(String userId) {
        int count = 0;
        for (JSONObject d : visible(userId)) {
            JSONObject me = receiver(d, userId);
            if (me != null && me.getIntValue("bconfirm") == 0) count++;
        }
        push(userId, null, null, new JSONObject().fluentPut("mt", "redPoint").fluentPut("didiUnConfirmCount", count));
    }

    /** The sender and receivers of a DiDi other than userId; a reply also raises their unread replies. */
    private static void pushToOthers(JSONObject d, String userId, String type, String message) {
        List<String> others = new ArrayList<>();
        others.add(d.getString("userId"));
        for (Object o : d.getJSONArray("users")) others.add(((JSONObject) o).getString("userId"));
        for (String other : others) {
            if (other.equals(userId)) continue;
            push(other, "滴滴提醒", message, new JSONObject().fluentPut("mt", type).fluentPut("id", d.getString("callId")));
            if ("didiReplay".equals(type)) {
                long unread = find("didis", null, null).stream().flatMap(x -> x.getJSONArray("replies").stream())
                        .filter(r -> !((JSONObject) r).getJSONArray("readBy").contains(Integer.valueOf(other))
                                && !String.valueOf(((JSONObject) r).get("userId")).equals(other)).count();
                push(other, null, null, new JSONObject().fluentPut("mt", "redPoint").fluentPut("didiReplyUnReadCount", unread));
            }
        }
    }

    private static void push(String alias, String title, String message, JSONObject extras) {
        try {
            PushHub.push(alias, title, message, extras);
        } catch (RuntimeException e) {
            // the push hub is not started: the DiDi is kept, only its push is lost
        }
    }
}
