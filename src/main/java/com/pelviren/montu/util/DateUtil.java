/*
 * Reformats a date-time string to its date part.
 */
package com.pelviren.montu.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * 把 带时间的时间 转成 年月日
     * @param dateTime yyyy-MM-dd hh:mm:ss
     * @return yyyy-MM-dd，解析失败时为 null
     */
    public static String dateTime2Date(String dateTime) {
        // hh is the 12-hour pattern letter; on a ParseException the error is printed and null is
        // returned.
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String date = null;
        try {
            Date parsed = dateTimeFormat.parse(dateTime);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            date= dateFormat.format(parsed);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }
}
