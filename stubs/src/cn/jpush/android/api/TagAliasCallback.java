// Stand-in for the JPush Android SDK (not served by any registry; push service not rebuilt): the
// answer to setting an alias and tags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
