// Part of the server stand-in: the colleague-zone interfaces (friends) that workmatezone calls. Posts of a company
// (friendsPosts) with the users who praised them (supportUserIds, in order) and their comments (friendsComments),
// newest first in pages (pictures of unknown size: width and height "0"); only its author deletes a post or a comment.
// Uploaded pictures (friendsImages) go into the file store as "friends<attachmentId>"; downfile sends the app on to
// that file. Seed data stubs/server/zone.json.
package server;

import static server.CompanyServer.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ZoneModule {

    static void register() throws IOException {
        JSONObject seed = JSON.parseObject(read("stubs/server/zone.json"));
        data.putAll(seed);
        if (!data.containsKey("files")) data.put("files", new JSONArray());
        for (JSONObject img : find("friendsImages", null, null)) {
            data.getJSONArray("files").add(new JSONObject().fluentPut("name", "friends" + img.get("attachmentId")).fluentPut("size", img.get("size")));
        }
        on("friends", "list", member(p -> {
            List<JSONObject> posts = find("friendsPosts", "companyId", p.get("companyId"));
            posts.sort(Comparator.comparingInt((JSONObject o) -> o.getIntValue("id")).reversed());
            int start = Integer.parseInt(p.getOrDefault("iDisplayStart", "0")), length = Integer.parseInt(p.getOrDefault("iDisplayLength", "10"));
            JSONArray page = new JSONArray();
            for (int i = start; i < posts.size() && i < start + length; i++) page.add(view(posts.get(i), Integer.parseInt(p.get("userId"))));
            return ok(page);
        }));
        on("friends", "uploadImage", member(p -> {
            if (p.get("image") == null) return fail("没有图片");
            JSONObject img = add("friendsImages", "attachmentId", new JSONObject().fluentPut("userId", p.get("userId"))
                    .fluentPut("fileName", p.getOrDefault("imageFileName", p.get("image"))).fluentPut("size", Long.parseLong(p.getOrDefault("imageSize", "0"))));
            data.getJSONArray("files").add(new JSONObject().fluentPut("name", "friends" + img.get("attachmentId")).fluentPut("size", img.get("size")));
            return ok(img.getString("attachmentId"));
        }));
        on("friends", "save", member(p -> {
            String content = p.getOrDefault("content", "").trim();
            List<String> ids = new ArrayList<>();
            for (String id : p.getOrDefault("imageIds", "").split(",")) {
                if (id.trim().isEmpty()) continue;
                JSONObject img = first("friendsImages", "attachmentId", id.trim());
                if (img == null || !img.getString("userId").equals(p.get("userId"))) return fail("图片不存在");
                ids.add(id.trim());
            }
            if (content.isEmpty() && ids.isEmpty()) return fail("内容不能为空");
            JSONObject post = add("friendsPosts", "id", new JSONObject().fluentPut("companyId", p.get("companyId"))
                    .fluentPut("userId", Integer.parseInt(p.get("userId"))).fluentPut("content", content).fluentPut("imageIds", String.join(",", ids))
                    .fluentPut("location", p.getOrDefault("location", "")).fluentPut("longitude", p.get("longitude")).fluentPut("latitude", p.get("latitude"))
                    .fluentPut("createTime", now()).fluentPut("supportUserIds", new JSONArray()));
            return ok(post.getString("id"));
        }));
        on("friends", "delete", member(p -> {
            JSONObject post = first("friendsPosts", "id", p.get("id"));
            if (post == null) return fail("动态不存在");
            if (!post.getString("userId").equals(p.get("userId"))) return fail("只能删除自己的动态");
            touch(post.fluentPut("action", 3));
            return ok("删除成功");
        }));
        on("friends", "support", member(p -> {
            JSONObject post = first("friendsPosts", "id", p.get("id"));
            if (post == null) return fail("动态不存在");
            Integer user = Integer.valueOf(p.get("userId"));
            post.getJSONArray("supportUserIds").remove(user);
            if ("1".equals(p.get("status"))) post.getJSONArray("supportUserIds").add(user);
            touch(post);
            return ok("");
        }));
        on("friends", "comment", member(p -> {
            String content = p.getOrDefault("content", "").trim();
            if (content.isEmpty()) return fail("请填写评论内容");
            if (content.length() > 300) return fail("评论内容不得超过300字");
            JSONObject post = first("friendsPosts", "id", p.get("id"));
            if (post == null) return fail("动态不存在");
            JSONObject c = add("friendsComments", "commentId", new JSONObject().fluentPut("friendsId", post.getIntValue("id"))
                    .fluentPut("createUserId", Integer.parseInt(p.get("userId"))).fluentPut("commentContent", content)
                    .fluentPut("underUserId", Integer.parseInt(p.getOrDefault("underUserId", "0"))).fluentPut("commentTime", now()));
            return ok(c.getString("commentId"));
        }));
        on("friends", "deleteComment", member(p -> {
            JSONObject c = first("friendsComments", "commentId", p.get("id"));
            if (c == null) return fail("评论不存在");
            if (!c.getString("createUserId").equals(p.get("userId"))) return fail("只能删除自己的评论");
            touch(c.fluentPut("action", 3));
            return ok("删除成功");
        }));
    }

    /** GET friends/downfile?attachmentId=N: on to the picture's file in the store (302), 404 for an unknown picture. */
    static void downfile(HttpExchange exchange) throws IOException {
        Matcher m = Pattern.compile("(?:^|&)attachmentId=(\\d+)").matcher(String.valueOf(exchange.getRequestURI().getRawQuery()));
        boolean known = m.find() && first("friendsImages", "attachmentId", m.group(1)) != null;
        if (known) exchange.getResponseHeaders().set("Location", AppServiceModule.fileUrl("friends" + m.group(1)));
        exchange.sendResponseHeaders(known ? 302 : 404, -1);
        exchange.close();
    }

    /** A post as the app's FriendsInfo, seen by userId: praised by him or not, praisers newest first, its comments. */
    private static JSONObject view(JSONObject post, int userId) {
        List<String> names = new ArrayList<>();
        for (Object u : post.getJSONArray("supportUserIds")) names.add(0, name(u));
        JSONArray comments = new JSONArray();
        for (JSONObject c : find("friendsComments", "friendsId", post.get("id"))) {
            comments.add(new JSONObject().fluentPut("commentId", c.get("commentId")).fluentPut("createUserId", c.get("createUserId"))
                    .fluentPut("createUserName", name(c.get("createUserId"))).fluentPut("commentContent", c.get("commentContent"))
                    .fluentPut("underUserId", c.get("underUserId")).fluentPut("underUserName", name(c.get("underUserId"))).fluentPut("commentTime", c.get("commentTime")));
        }
        return new JSONObject().fluentPut("id", post.get("id")).fluentPut("userId", post.get("userId")).fluentPut("content", post.get("content"))
                .fluentPut("imageIds", post.get("imageIds")).fluentPut("width", "0").fluentPut("height", "0").fluentPut("location", post.get("location"))
                .fluentPut("createTime", post.get("createTime")).fluentPut("hasSupport", post.getJSONArray("supportUserIds").contains(userId) ? 1 : 0)
                .fluentPut("supportedUserNames", String.join(",", names)).fluentPut("commentList", comments);
    }

    private static String name(Object userId) {
        JSONObject u = first("users", "userId", userId);
        return u == null ? "" : u.getString("userName");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
