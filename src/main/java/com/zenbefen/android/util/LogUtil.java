/*
 * Writes debug and error messages to the Android log under the one tag "factory".
 */
package com.zenbefen.android.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "factory";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
