// Stands in for JPush's TagAliasCallback (cn.jpush.android.api, not served): the result of setting alias and tags (0: set).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
