// Stands in for the company server's contact interfaces that api.contact calls: the company's groups and users
// (org/service, one operation per "method"), the first full download (findInitContact) and the start page (loadingPic).
// Changes are stamped, so getBasicInfo sends what changed since lastUpdateTime (action 1 kept, 3 deleted).
package server;

import static server.CompanyServer.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

final class ContactModule {
    static void register() {
        on("ydzjMobile", "findInitContact", member(p -> ok(basicInfo(p.get("companyId"), "").fluentPut("type", 1))));
        on("ydzjMobile", "loadingPic", p -> {
            JSONObject company = first("companies", "companyId", p.get("companyId"));
            return company == null || company.get("loadingPic") == null ? noData("没有启动页") : ok(company.get("loadingPic"));
        });
        service("getBasicInfo", p -> ok(basicInfo(p.get("companyId"), p.get("lastUpdateTime"))));
        service("addGroup", p -> {
            JSONObject parent = first("groups", "groupId", p.get("parentId"));
            JSONObject g = add("groups", "groupId", new JSONObject().fluentPut("companyId", num(p, "companyId"))
                    .fluentPut("groupName", p.get("groupName")).fluentPut("parentId", num(p, "parentId"))
                    .fluentPut("orderIndex", num(p, "orderIndex")).fluentPut("unitType", num(p, "groupType"))
                    .fluentPut("createUserId", num(p, "userId")).fluentPut("userIds", new JSONArray()));
            g.put("path", (parent == null ? "" : parent.getString("path") + ",") + g.get("groupId"));
            g.put("grade", parent == null ? 1 : parent.getIntValue("grade") + 1);
            return ok(g.getString("groupId"));
        });
        service("updateGroup", p -> group(p, g -> g.fluentPut("groupName", p.get("groupName"))
                .fluentPut("parentId", num(p, "parentId")).fluentPut("orderIndex", num(p, "orderIndex")).getString("groupId")));
        service("deleteGroup", p -> group(p, g -> g.fluentPut("action", 3).getString("groupId")));
        service("addGroupUsers", p -> group(p, g -> members(g, p.get("userIds"), true)));
        service("deleteGroupUsers", p -> group(p, g -> members(g, p.get("userIds"), false)));
        service("addUsersInfo", p -> {
            JSONObject u = JSON.parseObject(p.get("userJson"));
            u.remove("id");
            return ok(add("users", "userId", u.fluentPut("companyId", num(p, "companyId")).fluentPut("action", 1)).getString("userId"));
        });
        service("updateUsersInfo", p -> {
            JSONObject changed = JSON.parseObject(p.get("userJson"));
            JSONObject u = first("users", "userId", changed.get("userId"));
            if (u == null || !u.getString("companyId").equals(p.get("companyId"))) return fail("联系人不存在");
            changed.remove("id");
            changed.remove("companyId");
            touch(u).putAll(changed);
            return ok(u.getString("userId"));
        });
        service("deleteUsersInfo", p -> {
            for (String id : p.get("userIds").split(",")) {
                JSONObject u = first("users", "userId", id.trim());
                if (u != null && u.getString("companyId").equals(p.get("companyId"))) touch(u).put("action", 3);
            }
            return ok(p.get("userIds"));
        });
        service("userOrder", p -> order(p.get("sortList"), "users", "userId"));
        service("groupOrder", p -> order(p.get("sortList"), "groups", "groupId"));
    }

    private static void service(String method, Handler handler) {
        on("org", "service", method, member(handler));
    }

    private static int num(Map<String, String> p, String name) {
        return Integer.parseInt(p.get(name));
    }

    /** The company's groups (with their users' ids) and users changed since the time given, all when none. */
    private static JSONObject basicInfo(String companyId, String since) {
        long now = System.currentTimeMillis(), time = since != null && since.matches("\\d+") ? Long.parseLong(since) : -1;
        JSONArray groups = new JSONArray(), users = new JSONArray();
        for (Object o : data.getJSONArray("groups")) {
            JSONObject g = (JSONObject) o;
            if (changed(g, companyId, time)) groups.add(entry(g).fluentPut("userIds", users(g)));
        }
        for (Object o : data.getJSONArray("users")) {
            JSONObject u = (JSONObject) o, g = first("groups", "groupId", u.get("groupId"));
            if (!changed(u, companyId, time)) continue;
            JSONObject e = ContactUserFields.fill(entry(u)).fluentPut("groupName", g == null ? "" : g.get("groupName"));
            e.remove("password");
            users.add(e);
        }
        return new JSONObject().fluentPut("uDate", String.valueOf(now)).fluentPut("groupInfo", groups).fluentPut("userInfo", users);
    }

    private static boolean changed(JSONObject r, String companyId, long since) {
        return r.getString("companyId").equals(companyId)
                && (since < 0 ? r.getIntValue("action") != 3 : r.getLongValue("updated") >= since);
    }

    private static JSONObject entry(JSONObject r) {
        return ((JSONObject) r.clone()).fluentPut("action", r.getIntValue("action") == 3 ? 3 : 1);
    }

    /** A group's users: its own list (groups made by users) or the users of the department. */
    private static JSONArray users(JSONObject g) {
        if (g.containsKey("userIds")) return g.getJSONArray("userIds");
        JSONArray ids = new JSONArray();
        for (JSONObject u : find("users", "groupId", g.get("groupId"))) ids.add(u.getInteger("userId"));
        return ids;
    }

    /** Adds or removes users of a group; answers the ids of its users after the change. */
    private static String members(JSONObject g, String userIds, boolean add) {
        JSONArray ids = (JSONArray) users(g).clone();
        for (String id : userIds.split(",")) {
            Integer userId = Integer.valueOf(id.trim());
            ids.remove(userId);
            if (add) ids.add(userId);
        }
        g.put("userIds", ids);
        return ids.stream().map(String::valueOf).collect(Collectors.joining(","));
    }

    private static String group(Map<String, String> p, Function<JSONObject, String> change) {
        JSONObject g = first("groups", "groupId", p.get("groupId"));
        return g == null || !g.getString("companyId").equals(p.get("companyId")) ? fail("部门或群组不存在") : ok(change.apply(touch(g)));
    }

    /** Each entry of sortList gives a user's or group's new place ("end"). */
    private static String order(String sortList, String list, String idField) {
        for (Object o : JSON.parseArray(sortList)) {
            JSONObject place = (JSONObject) o, r = first(list, idField, place.get(idField));
            if (r != null) touch(r).put("orderIndex", place.get("end"));
        }
        return ok("");
    }
}
