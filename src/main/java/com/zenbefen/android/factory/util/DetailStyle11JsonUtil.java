package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.NewsDetailBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 详情样式11的解析
 */
public class DetailStyle11JsonUtil {

    /**
     * @return the detail of a JSON object, null when the body is none
     */
    public static NewsDetailBean getVideoDetail11Bean(String json) {
        try {
            return new NewsDetailBean(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return the items of a JSON array, empty when the body is none
     */
    public static ArrayList<NewsDetailBean> getProgramList(String json) {
        ArrayList<NewsDetailBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(new NewsDetailBean(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
