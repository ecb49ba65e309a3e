// Stands in for the company server's personal-center interfaces (module ydzjMobile): change the password, the sign, the
// sex, and upload the head photo (its bytes are not kept: the photo's path, made from the user and the file name, is).
package server;

import static server.CompanyServer.*;

import com.alibaba.fastjson.JSONObject;

final class PersonModule {

    static void register() {
        on("ydzjMobile", "updatePass", member(p -> {
            JSONObject u = user(p);
            if (!u.getString("password").equals(p.get("oldPass"))) return fail("原密码错误");
            if (p.getOrDefault("newPass", "").length() < 6) return fail("密码长度为6到16位");
            for (JSONObject same : find("users", "loginName", u.get("loginName"))) {
                if (same.getString("password").equals(p.get("oldPass"))) touch(same).put("password", p.get("newPass"));
            }
            return ok("密码修改成功");
        }));
        on("ydzjMobile", "updateSign", member(p -> {
            touch(user(p)).put("signName", p.getOrDefault("sign", ""));
            return ok("个性签名已修改");
        }));
        on("ydzjMobile", "updateUserSex", member(p -> {
            if (!"0".equals(p.get("sex")) && !"1".equals(p.get("sex"))) return fail("性别错误");
            touch(user(p)).put("sex", Integer.parseInt(p.get("sex")));
            return ok("性别已修改");
        }));
        on("ydzjMobile", "headPictureUpload", member(p -> {
            String path = "head/" + p.get("userId") + "/" + p.getOrDefault("fileName", "head.jpg");
            touch(user(p)).put("photo", path);
            return ok(new JSONObject().fluentPut("attachFile", path));
        }));
    }
}
