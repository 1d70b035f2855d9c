/*
 * Converts dp to pixels and reads the display metrics and screen width of the window manager's
 * default display.
 */
package com.pelviren.montu.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

public class DensityUtil {

    /**
     * dp 转 px
     */
    public static int dp2px(int dp, Context context) {
        // The int cast truncates any fraction, so 1.5 px becomes 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
                .getDisplayMetrics());
    }

    /**
     * dp 转 px
     */
    public static float dpToPixel(Context ctx, float dp) {
        // Scales by densityDpi over the 160 dpi baseline, so at 480 dpi 10 dp gives 30 px; unlike
        // dp2px it reads the default display rather than the Context's resources.
        return (getDisplayMetrics(ctx).densityDpi / 160f) * dp;
    }


    public static DisplayMetrics getDisplayMetrics(Context ctx) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    public static int getScreenWidth(Context ctx) {

        WindowManager wm = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // Width in pixels of the default display.
        return point.x;

    }
}
