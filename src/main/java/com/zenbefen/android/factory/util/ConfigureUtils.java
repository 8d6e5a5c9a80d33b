package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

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

    public static Map<String, String> config_map = new HashMap<>();
    public static Map<String, String> api_map = new HashMap<>();
    public static List<String> mainModules = new ArrayList<>();
    private static Map<String, Map<String, String>> moduleDataMap = new HashMap<>();
    private static Map<String, Map<String, String>> moduleApiMap = new HashMap<>();

    public static void initConfig(Context context) {
        try {
            InputStream in = context.getAssets().open("config.json");
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            in.close();
            JSONObject root = new JSONObject(new String(buffer, "UTF-8"));
            flatten(root.optJSONObject("attrs"), "attrs/", config_map);
            flatten(root.optJSONObject("api"), "", api_map);
            JSONArray modules = root.optJSONArray("modules");
            for (int i = 0; modules != null && i < modules.length(); i++) {
                JSONObject module = modules.getJSONObject(i);
                String sign = module.optString("module_id");
                Map<String, String> data = new HashMap<>();
                data.put("module_id", sign);
                data.put("ui", module.optString("ui"));
                data.put("name", module.optString("name"));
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
                out.put(prefix + name, object.optString(name));
            }
        }
    }

    public static String getMultiValue(Map<String, String> map, String key, String defaultValue) {
        String value = map == null ? null : map.get(key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
}
