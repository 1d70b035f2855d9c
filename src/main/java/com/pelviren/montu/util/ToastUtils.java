/*
 * Shows short toasts through an application context saved by init, which must run first; null
 * messages are ignored.
 */
package com.pelviren.montu.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void showMiddleToast(String msg) {
        show(msg, Gravity.CENTER);
    }

    public static void showBottomToast(String msg) {
        show(msg, Gravity.BOTTOM);
    }

    private static void show(String msg, int gravity) {
        if (msg == null) {
            return;
        }
        Toast toast = Toast.makeText(appContext, msg, Toast.LENGTH_SHORT);
        // Bottom toasts are lifted 100 pixels from the edge, while centred ones get no offset.
        toast.setGravity(gravity, 0, gravity == Gravity.BOTTOM ? 100 : 0);
        toast.show();
    }
}
