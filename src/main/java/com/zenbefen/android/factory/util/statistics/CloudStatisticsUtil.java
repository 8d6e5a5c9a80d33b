/*
 * Builds a statistics record from a content bean's parameters plus a type field and fires it
 * through DataRequestUtil with no callbacks. Disconnect and online records both go through
 * sendLiveContent and differ only in the type value. The online records run on a single-thread
 * scheduler of their own, so the caller holds the returned executor and is the one who must shut
 * it down when the content stops.
 */
package com.zenbefen.android.factory.util.statistics;

import android.content.Context;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 云统计: sends a content's records (its fields and the event type) to the statistics url.
 */
public class CloudStatisticsUtil {

    public static void sendLiveContent(Context context, CloudStatisticsShareBean bean, String event) {
        // Copying into a new map leaves the bean's own map unchanged. LinkedHashMap keeps the
        // bean's order, with type added last; if the bean already has a type key, its value is
        // replaced in its old position.
        Map<String, String> params = new LinkedHashMap<>(bean.getParams());
        params.put("type", event);
        new DataRequestUtil().request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "statistics/record", params), null, null);
    }

    public static void sendLiveOnDisContent(Context context, CloudStatisticsShareBean bean) {
        // String.valueOf on an enum constant gives its name, so the type sent is "disconnect".
        sendLiveContent(context, bean, String.valueOf(CloudEvent.disconnect));
    }

    /**
     * Sends an online record every attrs/statisticsOnlineInterval seconds (60 by default) until the
     * returned executor is shut down.
     */
    public static ScheduledExecutorService sendLiveOnlineContent(final Context context, final CloudStatisticsShareBean bean) {
        long interval = ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/statisticsOnlineInterval", 60);
        ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
        // The first online record goes out only after one full interval, not at once; with the
        // default 60 records leave at 60 s, 120 s and so on.
        service.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                sendLiveContent(context, bean, String.valueOf(CloudEvent.online));
            }
        }, interval, interval, TimeUnit.SECONDS);
        return service;
    }
}
