// Stand-in for AndroidUtilCode 1.5-1.6 (not served by any registry): short toasts that may be asked
// for from any thread; they are shown on the main thread.
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void showShortSafe(final CharSequence text) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Utils.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showShortSafe(int resId) {
        showShortSafe(Utils.getContext().getText(resId));
    }
}
