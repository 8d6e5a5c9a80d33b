package com.zenbefen.android.factory.util.statistics;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 统计参数
 */
public class NewsReportDataUtil {

    /**
     * A tap on a user centre entry: the page and the item tapped.
     */
    public static Map<String, String> getUCenterMenuParams(Context context, String page, String item) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("type", "ucenter_menu");
        params.put("page", page);
        params.put("item", item);
        return params;
    }
}
