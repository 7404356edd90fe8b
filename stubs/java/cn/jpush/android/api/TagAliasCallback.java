// Stand-in for the JPush SDK alias callback, written from this app's callers.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
