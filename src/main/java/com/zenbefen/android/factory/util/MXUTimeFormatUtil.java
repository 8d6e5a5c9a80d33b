package com.zenbefen.android.factory.util;

import java.util.Calendar;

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
}
