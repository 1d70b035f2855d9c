/*
 * Pads short strings with the placeholder character 正, then shrinks and hides those placeholders
 * so that strings of different lengths take up similar width. formatStr records the original
 * length in the static field n. formatText reads that field right after calling formatStr to pick
 * the scale factor, so the two must run in that order with no other call in between.
 */
package com.pelviren.montu.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

public class AlignedTextUtils {
    private static int n = 0;
    private static double multiple = 0;
    private static SpannableString spannableString;

    /**
     * 返回一个以指定个数汉字排列的字符串。
     * eg: 正正正正正正，
     *
     * @param str
     * @return
     */
    public static String formatStr(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        n = str.length();
        if (n < 6) {
            StringBuilder stringBuilder = new StringBuilder(str);
            // Inserting from the end backward keeps earlier indices valid, so each placeholder
            // lands between two original characters: abcd becomes a正b正c正d, with placeholders at
            // indices 1, 3 and 5.
            for (int i = n - 1; i > 0; i--) {
                stringBuilder.insert(i, "正");
            }
            str = stringBuilder.toString();
        }
        return str;
    }

    /**
     * 将插入的占位字符缩放并设为透明，使短文本与较长文本两端对齐。
     */
    public static SpannableString formatText(String str) {
        // Returns null for empty input and for results of six characters or fewer, so callers must
        // handle null. Seven characters or more get no placeholders and come back unstyled.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        str = formatStr(str);

        int length = str.length();
        if (length <= 6) {
            return null;
        }
        if (n >= 6) {
            return new SpannableString(str);
        }
        spannableString = new SpannableString(str);

        // For four original characters the padded string has seven characters and three
        // placeholders, each drawn at 2/3 of the text size.
        switch (n) {
            case 2:
                multiple = 4;
                break;
            case 3:
                multiple = 1.5;
                break;
            case 4:
                multiple = 2.0 / 3.0;
                break;
            case 5:
                multiple = 0.25;
                break;
        }
        // Odd indices are exactly the placeholders because formatStr interleaves them with the
        // original characters.
        for (int i = 1; i < length; i += 2) {
            spannableString.setSpan(new RelativeSizeSpan((float) multiple), i, i + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), i, i + 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }
}
