// Part of the server stand-in: the IM interfaces (imSend, imReceive, sysMessage) that cbb.im calls. Each message sent
// to a group or to another user is queued as a Chat in the inbox of each receiver (imInbox, by userId) and pushed to
// them ("mt": "99"); the app fetches and empties its inbox with imReceive/receiveMessage. Groups (imGroups) and system
// messages (imSysMessages) are seeded from stubs/server/im.json; sysMessage(...) adds one as the web console would.
// Groups gain and lose members (synchAddChatUsers, synchRemoveChatUsers), each change queued to the others as an
// operation message. Uploaded media are kept (imMedia) and listed in the file store (files, as "im<mediaId>");
// imDownload/imupload sends the app on to them.
package server;

import static server.CompanyServer.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ImModule {
    /** chatType of a chat message and of a group operation (Aid) */
    private static final int MESSAGE = 0, OPERATION = 1;
    private static final int COMMON_CHAT = 1, SINGLE_CHAT = 5;

    static void register() throws java.io.IOException {
        data.putAll(JSON.parseObject(read("stubs/server/im.json")));
        data.put("imInbox", new JSONObject());
        data.put("imMedia", new JSONArray());
        if (!data.containsKey("files")) data.put("files", new JSONArray());
        on("imReceive", "receiveMessage", member(p -> {
            JSONArray inbox = (JSONArray) data.getJSONObject("imInbox").remove(p.get("userId"));
            return inbox == null || inbox.isEmpty() ? noData("没有新消息") : ok(inbox);
        }));
        on("imReceive", "initGroup", member(p -> ok(groupsOf(p.get("userId")))));
        on("imSend", "sendMessage", member(p -> {
            JSONObject g = group(p.get("chatId"));
            if (g == null || !members(g).contains(p.get("userId"))) return fail("你不在该群聊中");
            for (String to : members(g)) {
                if (!to.equals(p.get("userId"))) deliver(to, message(p, g.getIntValue("groupId"), COMMON_CHAT));
            }
            return sent();
        }));
        on("imSend", "toAnotherUser", member(p -> {
            if (first("users", "userId", p.get("anotherUser")) == null) return fail("对方不存在");
            deliver(p.get("anotherUser"), message(p, Integer.parseInt(p.get("userId")), SINGLE_CHAT).fluentPut("anotherUser", p.get("userId")));
            return sent();
        }));
        on("imSend", "toTxzl", member(p -> sent()));
        on("imSend", "synchChatGroup", member(p -> {
            Set<String> ids = new LinkedHashSet<>(Arrays.asList(p.get("userIds").split(",")));
            ids.remove("");
            if (ids.size() < 2) return fail("群聊至少需要两人");
            JSONObject g = add("imGroups", "groupId", new JSONObject().fluentPut("chatGroupName", "")
                    .fluentPut("adminId", Integer.parseInt(p.get("userId"))).fluentPut("userIds", String.join(",", ids)));
            operation(g, p.get("userId"), new JSONObject().fluentPut("operationType", "synchChatGroup").fluentPut("group", aidGroup(g))
                    .fluentPut("users", users(g)));
            return ok(new JSONObject().fluentPut("groupId", g.getIntValue("groupId")));
        }));
        // 加人、移人(含自己退出):改群成员,操作消息排给操作人之外的成员(被移出的人也收到)
        on("imSend", "synchAddChatUsers", member(p -> {
            JSONObject g = group(p.get("chatId"));
            if (g == null || !members(g).contains(p.get("userId"))) return fail("你不在该群聊中");
            Set<String> ids = new LinkedHashSet<>(members(g));
            ids.addAll(Arrays.asList(p.get("userIds").split(",")));
            ids.remove("");
            touch(g.fluentPut("userIds", String.join(",", ids)));
            operation(g, p.get("userId"), new JSONObject().fluentPut("operationType", "synchAddUsers")
                    .fluentPut("chatGroupId", g.getIntValue("groupId")).fluentPut("addUsers", p.get("userIds")));
            return sent();
        }));
        on("imSend", "synchRemoveChatUsers", member(p -> {
            JSONObject g = group(p.get("chatId"));
            if (g == null || !members(g).contains(p.get("userId"))) return fail("你不在该群聊中");
            List<String> before = members(g);
            Set<String> ids = new LinkedHashSet<>(before);
            ids.removeAll(Arrays.asList(p.get("userIds").split(",")));
            touch(g.fluentPut("userIds", String.join(",", ids)));
            operation(before, g, p.get("userId"), new JSONObject().fluentPut("operationType", "synchRemoveUsers")
                    .fluentPut("chatGroupId", g.getIntValue("groupId")).fluentPut("removeUsers", p.get("userIds")));
            return sent();
        }));
        on("imSend", "synchGroupName", member(p -> {
            JSONObject g = group(p.get("chatId"));
            if (g == null || !members(g).contains(p.get("userId"))) return fail("你不在该群聊中");
            touch(g.fluentPut("chatGroupName", p.get("chatGroupName")));
            operation(g, p.get("userId"), new JSONObject().fluentPut("operationType", "synchChatGroupName")
                    .fluentPut("chatGroupId", g.getIntValue("groupId")).fluentPut("newChatGroupName", p.get("chatGroupName")));
            return ok(p.get("chatGroupName"));
        }));
        // 上传语音、图片、位置截图、文件、视频:存入文件库,以编号为名
        on("imUpload", "upload", p -> {
            if (p.get("file") == null) return fail("没有文件");
            JSONObject f = add("imMedia", "mediaId", new JSONObject().fluentPut("fileName", p.get("fileName")).fluentPut("mediaType", p.get("mediaType")));
            data.getJSONArray("files").add(new JSONObject().fluentPut("name", "im" + f.get("mediaId")).fluentPut("size", Long.parseLong(p.getOrDefault("fileSize", "0"))));
            return ok(new JSONObject().fluentPut("mediaId", f.getString("mediaId")).fluentPut("mediaPath", "im").fluentPut("mediaType", p.get("mediaType")));
        });
        // 链接消息:由链接(客户端已先编码一次)给出标题(主机名)与摘要
        on("imSend", "parseUrl", p -> {
            java.net.URI uri = java.net.URI.create(java.net.URLDecoder.decode(p.get("url"), "UTF-8").trim());
            if (uri.getHost() == null) return fail("链接无效");
            return ok(new JSONObject().fluentPut("url", uri.toString()).fluentPut("title", uri.getHost()).fluentPut("subject", uri.toString()).fluentPut("img", ""));
        });
        on("sysMessage", "newMessage", p -> {
            int last = p.get("lastNotifyId") == null || p.get("lastNotifyId").isEmpty() ? 0 : Integer.parseInt(p.get("lastNotifyId"));
            JSONArray list = new JSONArray();
            for (JSONObject m : find("imSysMessages", null, null)) {
                if (m.getIntValue("notifyId") > last) {
                    list.add(new JSONObject().fluentPut("content", m.get("content")).fluentPut("createTime", m.get("createTime")));
                    last = m.getIntValue("notifyId");
                }
            }
            return ok(new JSONObject().fluentPut("lastNotifyId", last).fluentPut("mapList", list));
        });
    }

    /**
     * GET imDownload/imupload.action?<path>: an uploaded file by the path the app puts after "?" ("/im/<mediaId>" with
     * the ending of its type, or "_thum.pic" / "_com.pic" for a picture's small and full forms): on to the file in the
     * store (302), 404 for an unknown file.
     */
    static void download(HttpExchange exchange) throws IOException {
        Matcher m = Pattern.compile("im/(\\d+)").matcher(String.valueOf(exchange.getRequestURI().getRawQuery()));
        boolean known = m.find() && first("imMedia", "mediaId", m.group(1)) != null;
        if (known) exchange.getResponseHeaders().set("Location", AppServiceModule.fileUrl("im" + m.group(1)));
        exchange.sendResponseHeaders(known ? 302 : 404, -1);
        exchange.close();
    }

    /** Adds a system message as the web console would, and pushes it to every user ("notifySys"). */
    public static synchronized JSONObject sysMessage(String content) {
        JSONObject m = add("imSysMessages", "notifyId", new JSONObject().fluentPut("content", content).fluentPut("createTime", now()));
        for (JSONObject u : find("users", null, null)) {
            PushHub.push(u.getString("userId"), "系统消息", content, new JSONObject().fluentPut("mt", "notifySys"));
        }
        return m;
    }

    private static JSONObject group(String id) {
        return first("imGroups", "groupId", id);
    }

    private static List<String> members(JSONObject g) {
        return Arrays.asList(g.getString("userIds").split(","));
    }

    private static JSONArray groupsOf(String userId) {
        JSONArray list = new JSONArray();
        for (JSONObject g : find("imGroups", null, null)) {
            if (members(g).contains(userId)) {
                list.add(new JSONObject().fluentPut("chatId", g.get("groupId")).fluentPut("chatName", g.get("chatGroupName"))
                        .fluentPut("chatAdminId", g.get("adminId")).fluentPut("chatGroupType", COMMON_CHAT).fluentPut("userIdList", members(g)));
            }
        }
        return list;
    }

    private static JSONObject aidGroup(JSONObject g) {
        return new JSONObject().fluentPut("chatGroupId", g.get("groupId")).fluentPut("chatGroupAdminId", g.get("adminId"))
                .fluentPut("chatGroupName", g.get("chatGroupName")).fluentPut("chatGroupAttribute", "{\"chatGroupType\":" + COMMON_CHAT + "}");
    }

    private static JSONArray users(JSONObject g) {
        JSONArray list = new JSONArray();
        for (String id : members(g)) {
            JSONObject u = first("users", "userId", id);
            list.add(new JSONObject().fluentPut("userId", Integer.parseInt(id)).fluentPut("username", u == null ? "" : u.get("userName"))
                    .fluentPut("phone", u == null ? "" : u.get("phone")).fluentPut("isLogined", 1));
        }
        return list;
    }

    private static JSONObject message(Map<String, String> p, int chatId, int chatGroupType) {
        return new JSONObject().fluentPut("chatId", chatId).fluentPut("chatType", MESSAGE).fluentPut("chatGroupType", chatGroupType)
                .fluentPut("content", p.get("messageText")).fluentPut("time", now()).fluentPut("sendUser", Integer.parseInt(p.get("userId")));
    }

    /** A group operation, to every member but the one who made it. */
    private static void operation(JSONObject g, String from, JSONObject aid) {
        operation(members(g), g, from, aid);
    }

    private static void operation(List<String> members, JSONObject g, String from, JSONObject aid) {
        aid.put("fromUserId", Integer.parseInt(from));
        for (String to : members) {
            if (!to.equals(from)) {
                deliver(to, new JSONObject().fluentPut("chatId", g.get("groupId")).fluentPut("chatType", OPERATION)
                        .fluentPut("content", aid.toJSONString()).fluentPut("time", now()).fluentPut("sendUser", Integer.parseInt(from)));
            }
        }
    }

    private static void deliver(String to, JSONObject chat) {
        JSONObject inbox = data.getJSONObject("imInbox");
        if (!inbox.containsKey(to)) inbox.put(to, new JSONArray());
        inbox.getJSONArray(to).add(chat);
        PushHub.push(to, "新消息", "你有一条新消息", new JSONObject().fluentPut("mt", "99"));
    }

    private static String sent() {
        return ok(new JSONObject().fluentPut("responseTime", now()));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
