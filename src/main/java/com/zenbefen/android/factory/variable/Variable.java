/*
 * Process-wide mutable statics that other classes read and write directly, with no
 * synchronisation.
 */
package com.zenbefen.android.factory.variable;

/**
 * 全局变量
 */
public class Variable {

    public static final String GENERAL_PACKAGE_NAME = "com.zenbefen.android.factory.";
    public static boolean IS_DEBUG = false;
    /**
     * 登录用户的 access_token, empty when logged out
     */
    public static String SETTING_USER_TOKEN = "";
    public static String SETTING_USER_MOBILE = "";
    /**
     * Null until something assigns it, unlike the string fields that start as "".
     */
    public static String MODULE_API_KEY;
    /**
     * WIDTH and HEIGHT stay 0 until assigned.
     */
    public static int WIDTH;
    public static int HEIGHT;
    public static long DYNAMIC_TAB_DELAY = 300;
    public static String briefPrefix = "";
    public static String titlePostfix = "";
    public static String subscribe_button_title = "+订阅";
    public static String subscribed_button_title = "已订阅";
}
