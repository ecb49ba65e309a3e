// Stands in for the company server's interface that the call-record part calls (module ydzjMobile): whether a colleague
// has used the client (isLoginedNew): "1" when never (the card offers to invite him), else his last log-in time.
// The client log-ins are seeded from stubs/server/callrecord.json; CompanyModule's log in records each one since.
package server;

import static server.CompanyServer.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;


final class CallRecordModule {

    static void register() throws java.io.IOException {
        data.putAll(JSON.parseObject(read("stubs/server/callrecord.json")));
        on("ydzjMobile", "isLoginedNew", p -> {
            JSONObject user = null;
            for (JSONObject u : find("users", "phone", p.get("phone"))) {
                if (u.getString("companyId").equals(p.get("companyId"))) user = u;
            }
            if (user == null) return noData("用户不存在");
            JSONObject login = first("clientLogins", "userId", user.get("userId"));
            return ok(login == null ? "1" : login.getString("loginTime"));
        });
    }
}
