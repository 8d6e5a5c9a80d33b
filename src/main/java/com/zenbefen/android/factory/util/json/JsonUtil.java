/*
 * Parses module lists from JSON. parseModule wraps parseModuleList and turns any JSON error into
 * null. parseModuleList copies six string fields of each element into a ModuleBean, in array
 * order.
 */
package com.zenbefen.android.factory.util.json;

import com.zenbefen.android.factory.bean.ModuleBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JsonUtil {

    public static List<ModuleBean> parseModuleList(JSONArray array) throws JSONException {
        List<ModuleBean> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // An element that is not an object throws, so one bad element fails the whole list.
            JSONObject object = array.getJSONObject(i);
            ModuleBean bean = new ModuleBean();
            // optString gives "" for a missing field instead of failing.
            bean.setModule_id(object.optString("module_id"));
            bean.setName(object.optString("name"));
            bean.setIcon(object.optString("icon"));
            bean.setOutlink(object.optString("outlink"));
            bean.setUrl(object.optString("url"));
            bean.setIs_space(object.optString("is_space"));
            list.add(bean);
        }
        return list;
    }

    /**
     * @return the modules of a JSON array body, null when the body is no array
     */
    public static List<ModuleBean> parseModule(String response) {
        try {
            return parseModuleList(new JSONArray(response));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The value of key as a string, "" when it is missing
     */
    public static String parseJsonBykey(JSONObject object, String key) {
        return object.optString(key);
    }
}
