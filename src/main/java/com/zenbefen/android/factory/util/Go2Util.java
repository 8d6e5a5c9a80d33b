/*
 * Turns internal links into activity launches. join builds a link from a sign, an optional class
 * name and params, and goTo parses one back. goTo sends http(s) links to the system viewer and
 * others to either a detail activity or MainActivity. All launches go through start, which adds
 * the new-task flag outside an activity and logs when no activity matches.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.MainActivity;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.LogUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 跳转: internal links have the form "sign[/Detail][?k=v&...]". "sign" opens the module in MainActivity,
 * "sign/Detail" opens GENERAL_PACKAGE_NAME + Detail + "Activity"; both get "sign" and the params.
 */
public class Go2Util {

    /**
     * Example: join("news", "Detail", {id=5, t=2}) gives "news/Detail?id=5&t=2". With an empty
     * class name it gives "news/", which goTo treats as a module link because split drops the
     * trailing empty part. Keys and values are appended unencoded.
     */
    public static String join(String sign, String className, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(sign).append("/");
        if (!TextUtils.isEmpty(className)) {
            sb.append(className);
        }
        if (params != null && !params.isEmpty()) {
            String separator = "?";
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(separator).append(entry.getKey()).append("=").append(entry.getValue());
                separator = "&";
            }
        }
        return sb.toString();
    }

    /**
     * @param page  a page of the module, given to it as "page"
     * @param title the title of the page opened
     */
    public static void goTo(Context context, String link, String page, String title, Bundle extras) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        if (link.startsWith("http://") || link.startsWith("https://")) {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            return;
        }
        link = parseOldOutLink(link);
        // A new Bundle is used so the caller's extras stay unchanged. Query params are put after
        // the extras and override keys they share, and page is put after both.
        Bundle bundle = extras == null ? new Bundle() : new Bundle(extras);
        int splitIndex = link.indexOf("?");
        if (splitIndex >= 0) {
            for (Map.Entry<String, String> entry : parseParams(link.substring(splitIndex + 1)).entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            link = link.substring(0, splitIndex);
        }
        if (!TextUtils.isEmpty(page)) {
            bundle.putString("page", page);
        }
        // "news/Detail" splits to [news, Detail] and opens the detail activity. "news" or "news/"
        // gives [news] and opens the module in MainActivity.
        String[] array = link.split("/");
        if (array.length > 1 && !TextUtils.isEmpty(array[1])) {
            startDetailActivity(context, array[0], array[1], title, bundle);
        } else {
            bundle.putString("sign", array[0]);
            if (!TextUtils.isEmpty(title)) {
                bundle.putString("title", title);
            }
            start(context, new Intent(context, MainActivity.class).putExtras(bundle));
        }
    }

    public static void startDetailActivity(Context context, String sign, String className, String title, Bundle extras) {
        Intent intent = new Intent();
        intent.setClassName(context, Variable.GENERAL_PACKAGE_NAME + className + "Activity");
        if (extras != null) {
            intent.putExtras(extras);
        }
        // sign and title are put after the extras, so they win over same-named keys from the link
        // or the caller.
        intent.putExtra("sign", sign);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        start(context, intent);
    }

    /**
     * 登录: the login module's screen
     */
    public static void goLoginActivity(Context context, String sign) {
        startDetailActivity(context, sign, "Login", null, null);
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-activity context such as the application needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("no activity for " + intent);
        }
    }

    /**
     * 兼容老版本的outlink: "sign://Detail?k=v" becomes "sign/Detail?k=v"
     */
    public static String parseOldOutLink(String outLink) {
        // Only a leading scheme without '/', '?' or ':' matches; other links come back unchanged.
        return outLink.replaceFirst("^([^/?:]+)://", "$1/");
    }

    public static Map<String, String> parseParams(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            // A pair without '=', or starting with it, is skipped, and a value keeps any later '='
            // signs. Example: "a=1&b&=2&c=x=y" gives {a=1, c=x=y}. A repeated key keeps its last
            // value.
            int index = pair.indexOf("=");
            if (index > 0) {
                params.put(pair.substring(0, index), pair.substring(index + 1));
            }
        }
        return params;
    }
}
