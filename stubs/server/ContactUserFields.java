// The fields that the company server adds to each user it sends: the user type (1, the unit's contacts, beside the
// phone's own, 2) and the search keys: the name's full pinyin (a space between syllables), its sort key (the pinyin in
// capitals) and its dial-pad digits, made with the app's own pinyin and T9 rules.
package server;

import cn.com.pellaro.cbb.contact.bis.utils.T9Data;
import cn.com.pellaro.cbb.contact.bis.utils.ToPinYin;

import com.alibaba.fastjson.JSONObject;

final class ContactUserFields {

    static JSONObject fill(JSONObject user) {
        user.put("userType", 1);
        String name = user.getString("userName");
        if (name == null) return user;
        try {
            String pinyin = ToPinYin.getPinYin(name);
            return user.fluentPut("fullPy", pinyin).fluentPut("userPY", pinyin.replace(" ", "").toUpperCase())
                    .fluentPut("formattedNumber", T9Data.getNameNum(name));
        } catch (Exception e) {
            return user;
        }
    }
}
