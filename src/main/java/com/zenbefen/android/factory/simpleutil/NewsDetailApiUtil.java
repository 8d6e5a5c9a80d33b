/*
 * Builds the feed's reading-time record url by appending the item's info id and type, the seconds
 * read and this device's id to the configured "newsfeed/behavior_create" url. getUrl has already
 * opened its query string, and the values are appended without encoding.
 */
package com.zenbefen.android.factory.simpleutil;

import android.content.Context;

import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.newsfeed.HogeNewsFeedUtil;

/**
 * 详情页的接口地址
 */
public class NewsDetailApiUtil {

    /**
     * The feed's behaviour record: this device read the item for the given seconds.
     */
    public static String getBehaviorCreateUrl(Context context, NewsDetailBean bean, long seconds) {
        return ConfigureUtils.getUrl(ConfigureUtils.api_map, "newsfeed/behavior_create") + "&infoId=" + bean.getInfoId()
                + "&infoType=" + bean.getInfoType() + "&duration=" + seconds
                + "&deviceId=" + HogeNewsFeedUtil.getUniqueIDImp(context);
    }
}
