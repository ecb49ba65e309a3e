// Stands in for the company server's account and company interfaces (module ydzjMobile) that api.company calls:
// log in (each user with his company's role map, as appcenterModule gives it; the time is kept for isLoginedNew), OA log in,
// remember the device, app-center modules (the role map), check codes, trial users (members: regesiter 1), forgotten
// passwords, company list.
package server;

import static server.CompanyServer.*;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class CompanyModule {
    /** check codes "sent by SMS" (printed), by phone; each one serves once */
    private static final Map<String, String> CODES = new HashMap<>();
    private static final Random RANDOM = new Random();

    static void register() {
        on("ydzjMobile", "ydzjLogin", p -> login(p.get("userName"), p.get("passWord"), true));
        on("ydzjMobile", "oaLogin", p -> login(p.get("userName"), p.get("userPass"), false));
        on("ydzjMobile", "rememberLoginDevice", member(p -> {
            touch(user(p)).put("deviceId", p.get("deviceId"));
            return ok("");
        }));
        on("ydzjMobile", "appcenterModule", member(p -> ok(roles(p.get("companyId")))));
        on("ydzjMobile", "findCompanyList", CompanyModule::companies);
        on("ydzjMobile", "getNoticeCode", p -> sendCode(p.get("phone")));
        on("ydzjMobile", "sendForgetPassSMS", p -> find("users", "loginName", p.get("phone")).isEmpty()
                ? noData("该手机号未注册") : sendCode(p.get("phone")));
        on("ydzjMobile", "updatePassByCheckCode", p -> {
            if (!CODES.remove(p.get("phone"), p.get("checkCode"))) return fail("验证码错误");
            for (JSONObject u : find("users", "loginName", p.get("phone"))) touch(u).put("password", p.get("newPass"));
            return ok("");
        });
        on("ydzjMobile", "addExperUser", CompanyModule::addTrialUser);
    }

    /** The users of all companies with this login name and password: the list (ydzjLogin) or the first (oaLogin). */
    private static String login(String name, String password, boolean list) {
        List<JSONObject> users = find("users", "loginName", name);
        if (users.isEmpty()) return noData("用户不存在");
        users.removeIf(u -> !u.getString("password").equals(password));
        if (users.isEmpty()) return fail("密码错误");
        List<JSONObject> infos = new ArrayList<>();
        for (JSONObject u : users) {
            JSONObject company = first("companies", "companyId", u.get("companyId"));
            JSONObject info = (JSONObject) u.clone();
            info.remove("password");
            for (String key : new String[]{"companyName", "companyLogo", "companyPhone", "slogan", "adminId"}) {
                info.put(key, company.get(key));
            }
            info.put("userRoleMap", roles(u.get("companyId")));
            infos.add(info);
            JSONObject seen = first("clientLogins", "userId", u.get("userId")); // the last log in, for isLoginedNew
            if (seen == null) data.getJSONArray("clientLogins").add(seen = new JSONObject().fluentPut("userId", u.get("userId")));
            seen.put("loginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }
        return ok(list ? infos : infos.get(0));
    }

    /** The role map of the company's app-center modules, in order: module code -> name, order, company and user switch. */
    private static JSONObject roles(Object companyId) {
        JSONObject roles = new JSONObject(true);
        for (Object code : first("companies", "companyId", companyId).getJSONArray("modules")) {
            roles.put(code.toString(), new JSONObject().fluentPut("moduleName", data.getJSONObject("moduleNames").get(code))
                    .fluentPut("order", roles.size() + 1).fluentPut("cOpen", 1).fluentPut("uOpen", 1));
        }
        return roles;
    }

    /** One page (pageIndex from 1) of the companies whose name holds searchName. */
    private static String companies(Map<String, String> p) {
        String search = p.getOrDefault("searchName", "");
        int size = Integer.parseInt(p.get("pageSize")), skip = (Integer.parseInt(p.get("pageIndex")) - 1) * size;
        List<JSONObject> page = new ArrayList<>();
        for (JSONObject c : find("companies", null, null)) {
            if (!c.getString("companyName").contains(search) || skip-- > 0 || page.size() == size) continue;
            page.add(new JSONObject().fluentPut("compyName", c.get("companyName")).fluentPut("compyCode", c.get("compyCode"))
                    .fluentPut("cityId", c.get("cityId")).fluentPut("cityName", c.get("cityName"))
                    .fluentPut("compyLogo", c.get("companyLogo")).fluentPut("compySlogan", c.get("slogan"))
                    .fluentPut("compyTxt", c.get("compyTxt")));
        }
        return page.isEmpty() ? noData("没有找到企业") : ok(page);
    }

    private static String sendCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(phone, code);
        System.out.println("company server stand-in: SMS to " + phone + ", check code " + code);
        return ok("");
    }

    /** A trial user of the trial company, who logs in with the phone and the trial password. */
    private static String addTrialUser(Map<String, String> p) {
        JSONObject trial = data.getJSONObject("trial");
        String phone = p.get("phone");
        for (JSONObject u : find("users", "loginName", phone)) {
            if (u.getIntValue("companyId") == trial.getIntValue("companyId")) return fail("该手机号已注册");
        }
        if (!CODES.remove(phone, p.get("code"))) return fail("验证码错误");
        add("users", "userId", new JSONObject().fluentPut("companyId", trial.get("companyId"))
                .fluentPut("groupId", trial.get("groupId")).fluentPut("loginName", phone).fluentPut("phone", phone)
                .fluentPut("userName", p.get("userName")).fluentPut("password", trial.get("password"))
                .fluentPut("isShow", p.get("isShow")).fluentPut("clientCanLogin", 1).fluentPut("regesiter", 1));
        return ok("");
    }
}
