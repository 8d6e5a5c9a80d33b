package com.zenbefen.android.factory.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 统计的内容: the fields sent with each statistics record of a content
 */
public class CloudStatisticsShareBean {

    private final Map<String, String> params = new LinkedHashMap<>();

    public CloudStatisticsShareBean(String id, String title, String siteId) {
        params.put("id", id);
        params.put("title", title);
        params.put("site_id", siteId);
    }

    /**
     * The watched length, in seconds
     */
    public void setData_num(String dataNum) {
        params.put("data_num", dataNum);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
