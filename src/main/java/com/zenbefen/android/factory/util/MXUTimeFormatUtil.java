package com.zenbefen.android.factory.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间格式
 */
public class MXUTimeFormatUtil {

    /**
     * Whether the time (ms) falls on today's date.
     */
    public static boolean isToday(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(System.currentTimeMillis());
        return day.get(Calendar.YEAR) == today.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * A publish time ("yyyy-MM-dd HH:mm") as 刚刚, N分钟前 or N小时前 within a day, else its date.
     */
    public static String getChangeChengTime(String time) {
        try {
            long minutes = (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time).getTime()) / 60000;
            if (minutes < 0 || minutes >= 24 * 60) {
                return time.substring(0, 10);
            }
            return minutes < 1 ? "刚刚" : minutes < 60 ? minutes + "分钟前" : minutes / 60 + "小时前";
        } catch (Exception e) {
            return time;
        }
    }
}
