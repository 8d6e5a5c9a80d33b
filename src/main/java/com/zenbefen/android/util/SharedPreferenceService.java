/*
 * Typed reads and writes against one private preferences file named "factory". Each getInstance
 * call builds a new wrapper, but every wrapper opens that same file.
 */
package com.zenbefen.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceService {

    private SharedPreferences preferences;

    private SharedPreferenceService(Context context) {
        // Going through the application context means the same file is opened whichever activity
        // or service is passed in.
        preferences = context.getApplicationContext().getSharedPreferences("factory", Context.MODE_PRIVATE);
    }

    public static SharedPreferenceService getInstance(Context context) {
        return new SharedPreferenceService(context);
    }

    public int get(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long get(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void put(String key, int value) {
        // apply returns at once and writes in the background, while later reads through the same
        // SharedPreferences already see the new value.
        preferences.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
