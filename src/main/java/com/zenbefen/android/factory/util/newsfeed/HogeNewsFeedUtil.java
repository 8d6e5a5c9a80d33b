package com.zenbefen.android.factory.util.newsfeed;

import android.content.Context;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.SharedPreferenceService;

import java.util.UUID;

/**
 * 推荐接口: a feed item's detail and its read tracking, at the api_map "newsfeed/..." urls.
 */
public class HogeNewsFeedUtil {

    public static void loadNewsDetails(String recId, String infoId, String channelTag, final INewsFeedsCallBack callBack) {
        new DataRequestUtil().request(feedUrl("newsfeed/detail", recId, infoId, channelTag), new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                callBack.onResponseSuccess(response);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                callBack.onResponseError(error);
            }
        });
    }

    /**
     * @param duration how long the item was open, in ms
     * @param rate     how much of it was seen, 0 to 1
     */
    public static void trackNewsBrowse(String recId, String infoId, String channelTag, String infoType, long duration, double rate) {
        new DataRequestUtil().request(feedUrl("newsfeed/track", recId, infoId, channelTag)
                + "&infoType=" + infoType + "&duration=" + duration + "&rate=" + rate, null, null);
    }

    /**
     * This device's id for the feed, made once and kept in the preferences.
     */
    public static String getUniqueIDImp(Context context) {
        SharedPreferenceService preferences = SharedPreferenceService.getInstance(context);
        String id = preferences.get("feed_device_id", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            preferences.put("feed_device_id", id);
        }
        return id;
    }

    private static String feedUrl(String key, String recId, String infoId, String channelTag) {
        return ConfigureUtils.getUrl(ConfigureUtils.api_map, key) + "&recId=" + recId + "&infoId=" + infoId + "&channelTag=" + (channelTag == null ? "" : channelTag);
    }
}
