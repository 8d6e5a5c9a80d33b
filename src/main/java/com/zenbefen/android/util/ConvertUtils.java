/*
 * Lenient string conversions that return a default instead of throwing.
 */
package com.zenbefen.android.util;

/**
 * 类型转换
 */
public class ConvertUtils {

    /**
     * 0 for an empty or non-numeric string
     */
    public static int toInt(String value) {
        return toInt(value, 0);
    }

    public static int toInt(String value, int defaultValue) {
        try {
            // Trimming first turns " 42 " into 42. Null, "" and "abc" all throw inside the try and
            // yield defaultValue.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * "1" and "true" are true
     */
    public static boolean toBoolean(String value) {
        // The literals are the receivers, so null is false rather than an exception; "TRUE" is
        // true.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public static String toString(long value) {
        return String.valueOf(value);
    }
}
