package server;

import com.alibaba.fastjson.JSONObject;

/** What the server stand-in keeps for the colleague zone (null when it is not there or deleted). */
public final class ZoneData {
    public static JSONObject post(int id) {
        return CompanyServer.first("friendsPosts", "id", id);
    }

    public static JSONObject comment(int id) {
        return CompanyServer.first("friendsComments", "commentId", id);
    }

    public static JSONObject file(String name) {
        return CompanyServer.first("files", "name", name);
    }
}
