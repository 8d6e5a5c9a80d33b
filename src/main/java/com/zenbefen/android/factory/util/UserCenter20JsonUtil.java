/*
 * Parses a JSON payload into module lists for two sections: the "block" modules split into groups,
 * and the "rmenu" modules as one flat list. Both methods pass the "module" array to
 * JsonUtil.parseModuleList. If anything throws while parsing, each prints the trace and returns
 * the list built so far, so callers get an empty or partial list instead of an exception.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.UserCenter20ModuleBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserCenter20JsonUtil {

    /**
     * 解析 block 下的模块列表，按 is_space 分组
     */
    public static List<UserCenter20ModuleBean> getBlockModuleBeanList(String data) {
        List<UserCenter20ModuleBean> userCenter20ModuleBeans = new ArrayList<>();
        try {
            // If "block" is absent, optJSONObject returns null and the next line throws; the catch
            // below then returns an empty list.
            JSONObject rootJsonObject = new JSONObject(data);
            JSONObject blockJsonObject = rootJsonObject.optJSONObject("block");
            JSONArray moduleJsonArray = blockJsonObject.optJSONArray("module");
            if (moduleJsonArray != null && moduleJsonArray.length() > 0) {
                List<ModuleBean> moduleBeans = JsonUtil.parseModuleList(moduleJsonArray);
                //遇到 is_space 为 1 的模块或最后一个模块时，结束当前分组
                List<ModuleBean> moduleBeanList = new ArrayList<>();
                // Trace: is_space values "0","1","0","0" give two groups, [m0,m1] and [m2,m3]. The
                // last module always closes the open group, so no trailing module is dropped.
                for (int i = 0; i < moduleBeans.size(); i++) {
                    ModuleBean moduleBean = moduleBeans.get(i);
                    if (TextUtils.equals("1", moduleBean.getIs_space()) || i == moduleBeans.size() - 1) {
                        moduleBeanList.add(moduleBean);
                        UserCenter20ModuleBean userCenter20ModuleBean = new UserCenter20ModuleBean();
                        List<ModuleBean> singleModuleList = new ArrayList<>();
                        // A copy is stored because moduleBeanList is cleared and reused for the
                        // next group.
                        singleModuleList.addAll(moduleBeanList);
                        userCenter20ModuleBean.setModuleBeans(singleModuleList);
                        userCenter20ModuleBeans.add(userCenter20ModuleBean);
                        moduleBeanList.clear();
                    } else {
                        moduleBeanList.add(moduleBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userCenter20ModuleBeans;
    }

    /**
     * 解析 rmenu 下的模块列表
     */
    public static List<ModuleBean> getRmenuModuleBeanList(String data) {
        List<ModuleBean> moduleBeans = new ArrayList<>();
        try {
            JSONObject rootJsonObject = new JSONObject(data);
            // As with "block", a missing "rmenu" object throws here; the catch returns an empty
            // list.
            JSONObject rmenuJsonObject = rootJsonObject.optJSONObject("rmenu");
            JSONArray moduleJsonArray = rmenuJsonObject.optJSONArray("module");
            if (moduleJsonArray != null && moduleJsonArray.length() > 0) {
                // A missing or empty array keeps the initial empty list, so the result is never
                // null.
                moduleBeans = JsonUtil.parseModuleList(moduleJsonArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return moduleBeans;
    }
}
