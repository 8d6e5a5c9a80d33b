/*
 * Loads the app's configuration from a bundled JSON asset into static maps and answers lookups on
 * them. initConfig flattens nested objects into slash-joined keys and keeps a global attribute
 * map, a global api map, per-module data and api maps keyed by module id, and the ordered list of
 * bottom-tab modules. The getMulti helpers read a key with a fallback and convert it to a colour,
 * int or float. getUrl adds the access token and extra params to a configured address, and
 * getFragment turns a module's ui name into a fragment class by reflection.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.ReflectUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取 assets/config.json: "attrs" into config_map ("attrs/name"), "api" into api_map ("group/name"),
 * "modules" per sign, "main" the modules of the bottom tabs.
 */
public class ConfigureUtils {

    /**
     * initConfig replaces these maps instead of clearing them, so code still holding an old
     * reference keeps the old data.
     */
    public static Map<String, String> config_map = new HashMap<>();
    public static Map<String, String> api_map = new HashMap<>();
    public static List<String> mainModules = new ArrayList<>();
    private static Map<String, Map<String, String>> moduleDataMap = new HashMap<>();
    private static Map<String, Map<String, String>> moduleApiMap = new HashMap<>();

    public static void initConfig(Context context) {
        // Fresh maps come first; if parsing fails part-way, whatever was filled before the
        // exception stays and the rest is empty.
        config_map = new HashMap<>();
        api_map = new HashMap<>();
        mainModules = new ArrayList<>();
        moduleDataMap = new HashMap<>();
        moduleApiMap = new HashMap<>();
        try {
            InputStream in = context.getAssets().open("config.json");
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            in.close();
            JSONObject root = new JSONObject(new String(buffer, "UTF-8"));
            flatten(root.optJSONObject("attrs"), "attrs/", config_map);
            flatten(root.optJSONObject("api"), "", api_map);
            JSONArray modules = root.optJSONArray("modules");
            // The null check in the loop condition skips the loop when the "modules" array is
            // missing.
            for (int i = 0; modules != null && i < modules.length(); i++) {
                JSONObject module = modules.getJSONObject(i);
                // A later module with the same id replaces the earlier one in both per-module
                // maps.
                String sign = module.optString("module_id");
                Map<String, String> data = new HashMap<>();
                data.put("module_id", sign);
                data.put("ui", module.optString("ui"));
                data.put("name", module.optString("name"));
                // Module attributes get the same "attrs/" prefix as the global ones, so one key
                // such as "attrs/x" reads the same in either map, as getMultiColorByMain needs.
                flatten(module.optJSONObject("attrs"), "attrs/", data);
                Map<String, String> api = new HashMap<>();
                flatten(module.optJSONObject("api"), "", api);
                moduleDataMap.put(sign, data);
                moduleApiMap.put(sign, api);
            }
            JSONArray main = root.optJSONArray("main");
            for (int i = 0; main != null && i < main.length(); i++) {
                mainModules.add(main.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: {"a":{"b":"1","c":{"d":2}}} with prefix "attrs/" gives "attrs/a/b" = "1" and
     * "attrs/a/c/d" = "2". Values that are not objects, including arrays and numbers, are stored
     * in their string form.
     */
    private static void flatten(JSONObject object, String prefix, Map<String, String> out) {
        if (object == null) {
            return;
        }
        JSONArray names = object.names();
        for (int i = 0; names != null && i < names.length(); i++) {
            String name = names.optString(i);
            JSONObject child = object.optJSONObject(name);
            if (child != null) {
                flatten(child, prefix + name + "/", out);
            } else {
                // A key that is already present is overwritten.
                out.put(prefix + name, object.optString(name));
            }
        }
    }

    public static String getMultiValue(Map<String, String> map, String key, String defaultValue) {
        String value = map == null ? null : map.get(key);
        // An empty value counts as missing, so a "" in the config falls back to the default.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static int getMultiColor(Map<String, String> map, String key, String defaultColor) {
        try {
            // An unparseable colour falls back to the default; if the default is also unparseable,
            // the result is 0, which is transparent.
            return Color.parseColor(getMultiValue(map, key, defaultColor));
        } catch (Exception e) {
            try {
                return Color.parseColor(defaultColor);
            } catch (Exception ex) {
                return 0;
            }
        }
    }

    /**
     * The module's colour, else the main config's colour under mainKey, else the default.
     */
    public static int getMultiColorByMain(Map<String, String> moduleData, Map<String, String> mainData,
                                          String key, String mainKey, String defaultColor) {
        // Example: the module lacks key and the main config has "#ff0000" under mainKey, so the
        // result is red.
        return getMultiColor(moduleData, key, getMultiValue(mainData, mainKey, defaultColor));
    }

    public static int getMultiNum(Map<String, String> map, String key, int defaultValue) {
        return ConvertUtils.toInt(getMultiValue(map, key, ""), defaultValue);
    }

    public static float getMultiFloatNum(Map<String, String> map, String key, float defaultValue) {
        try {
            // A missing key yields "", which makes parseFloat throw, so the default is returned.
            return Float.parseFloat(getMultiValue(map, key, ""));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * @return the module's "module_id", "ui", "name" and "attrs/..." values, null for an unknown sign
     */
    public static Map<String, String> getModuleData(String sign) {
        return moduleDataMap.get(sign);
    }

    public static Map<String, String> getModuleApi(String sign) {
        Map<String, String> api = moduleApiMap.get(sign);
        // An unknown sign gets a new empty map on each call, so writes to it are lost, and getUrl
        // with it yields just the access token query.
        return api == null ? new HashMap<String, String>() : api;
    }

    /**
     * A module that is not a bottom tab of the main screen
     */
    public static boolean isMoreModule(String sign) {
        // An unknown sign also counts as a more module.
        return !mainModules.contains(sign);
    }

    public static String getUrl(Map<String, String> apiMap, String key) {
        return getUrl(apiMap, key, null);
    }

    /**
     * The configured url with a query string always present: the access token and the params.
     */
    public static String getUrl(Map<String, String> apiMap, String key, Map<String, String> params) {
        String url = getMultiValue(apiMap, key, "");
        // Example: "api/a?x=1" becomes "api/a?x=1&access_token=T", and "api/a" becomes
        // "api/a?access_token=T". Values are appended without url encoding.
        StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? "&" : "?");
        // A null token still adds the parameter, with an empty value.
        sb.append("access_token=").append(Variable.SETTING_USER_TOKEN == null ? "" : Variable.SETTING_USER_TOKEN);
        if (params != null) {
            // Params appear in the map's iteration order, which a LinkedHashMap keeps as insertion
            // order.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append("&").append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        return sb.toString();
    }

    /**
     * The fragment of the module bundle.getString("sign"): its ui + "Fragment", with the bundle as
     * arguments; null when the module or its class is unknown.
     */
    public static Fragment getFragment(Bundle bundle) {
        // The bundle must not be null; a missing or unknown sign yields null here.
        Map<String, String> data = getModuleData(bundle.getString("sign"));
        if (data == null) {
            return null;
        }
        // Example: ui "News" looks up the package prefix followed by "NewsFragment".
        Fragment fragment = ReflectUtil.getFragment(Variable.GENERAL_PACKAGE_NAME + data.get("ui") + "Fragment");
        if (fragment != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }
}
