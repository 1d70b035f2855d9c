/*
 * Lenient number parsing that yields 0 instead of throwing, plus display formatting for amounts
 * and masked user names.
 */
package com.pelviren.montu.util;

import java.text.DecimalFormat;

public class StringUtils {

    public static int str2int(String s) {
        try {
            // Null input, which throws NullPointerException at trim, and malformed text both reach
            // the catch and give 0; " 12 " gives 12, while "1.5" gives 0.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static float str2float(String s) {
        try {
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    //整数不带小数: 20.0 -> "20", 20.5 -> "20.5"
    public static String formatInteger(float f) {
        return new DecimalFormat("0.##").format(f);
    }

    //价格保留两位小数
    public static String formatPrice(String price) {
        // An unparsable price becomes 0 and prints as 0.00, and "12.5" prints as 12.50.
        return new DecimalFormat("0.00").format(str2float(price));
    }

    //用户名只显示首尾: 张三丰 -> 张*丰
    public static String formatNameEncrypt(String name) {
        if (name == null || name.length() < 2) {
            return name;
        }
        if (name.length() == 2) {
            // A two-character name keeps only its first character, e.g. ab gives a*.
            return name.charAt(0) + "*";
        }
        StringBuilder sb = new StringBuilder().append(name.charAt(0));
        for (int i = 1; i < name.length() - 1; i++) {
            sb.append('*');
        }
        return sb.append(name.charAt(name.length() - 1)).toString();
    }
}
