// Stand-in for the JPush Android SDK (not served by any registry; push service not rebuilt): with no
// push service to register with, setting the alias and tags answers success (0) at once.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public final class JPushInterface {
    private JPushInterface() {
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }
}
