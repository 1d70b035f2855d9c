// Stand-in for AndroidUtilCode 1.5-1.6 (not served by any registry): view size conversion.
package com.blankj.utilcode.util;

public final class SizeUtils {
    private SizeUtils() {
    }

    public static int dp2px(float dpValue) {
        return ConvertUtils.dp2px(dpValue);
    }
}
