package com.zenbefen.android.statistics;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;

import java.util.Map;

/**
 * 统计上报 to the statistics/record url of the api config
 */
public class HGLNewsReport {

    public static void sendNewsReportWithDict(Map<String, String> dict) {
        new DataRequestUtil().request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "statistics/record", dict), null, null);
    }
}
