// Stand-in for AndroidUtilCode 1.5-1.6 (not served by any registry): holds the application context
// that the no-context helpers of this package use; the Application calls init(this) first.
package com.blankj.utilcode.util;

import android.content.Context;

public final class Utils {
    private static Context context;

    private Utils() {
    }

    public static void init(Context context) {
        Utils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("Utils.init(context) has not been called");
        }
        return context;
    }
}
