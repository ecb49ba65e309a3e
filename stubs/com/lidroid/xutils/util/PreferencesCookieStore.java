// Stands in for xUtils 2 (com.lidroid.xutils, not served): cookies kept in SharedPreferences across requests and restarts.
package com.lidroid.xutils.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Map;

public class PreferencesCookieStore {
    private final SharedPreferences prefs;

    public PreferencesCookieStore(Context context) {
        prefs = context.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
    }

    /** Keeps the cookies of a response's Set-Cookie headers; key "domain|name", value "expiresAtMillis|domain|name=value". */
    public synchronized void save(URI uri, List<String> setCookies) {
        if (setCookies == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        for (String header : setCookies) {
            for (HttpCookie c : HttpCookie.parse(header)) {
                String domain = c.getDomain() != null ? c.getDomain() : uri.getHost();
                String key = domain + "|" + c.getName();
                if (c.getMaxAge() == 0) editor.remove(key);
                else editor.putString(key, (c.getMaxAge() < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + c.getMaxAge() * 1000)
                        + "|" + domain + "|" + c.getName() + "=" + c.getValue());
            }
        }
        editor.apply();
    }

    /** The Cookie header value for a request to uri, or null when no live cookie matches its host. */
    public synchronized String cookieHeader(URI uri) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            String[] v = String.valueOf(e.getValue()).split("\\|", 3);
            if (Long.parseLong(v[0]) < System.currentTimeMillis()) continue;
            if (v[1].equalsIgnoreCase(uri.getHost()) || HttpCookie.domainMatches(v[1], uri.getHost())) {
                sb.append(sb.length() > 0 ? "; " : "").append(v[2]);
            }
        }
        return sb.length() > 0 ? sb.toString() : null;
    }
}
