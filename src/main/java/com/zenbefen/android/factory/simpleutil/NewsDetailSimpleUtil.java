package com.zenbefen.android.factory.simpleutil;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.praise.CommomLocalPraiseUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 详情页的共用操作
 */
public class NewsDetailSimpleUtil {

    private Activity mActivity;
    private String sign;

    /**
     * Records a statistics event (its type, the content's id and the value); none without content.
     */
    public static void sendStatisticsEventToYichun(NewsDetailBean bean, String eventName, String value) {
        if (bean == null) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("type", eventName);
        params.put("id", bean.getId());
        params.put("value", value);
        new DataRequestUtil().request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "statistics/record", params), null, null);
    }

    public NewsDetailSimpleUtil(Activity activity, String sign) {
        this.mActivity = activity;
        this.sign = sign;
    }

    /**
     * The comment module's page (CommentCreate, CommentList) for the content.
     */
    public void goComment(NewsDetailBean bean, String page) {
        Bundle extras = new Bundle();
        extras.putString("id", bean.getId());
        Go2Util.startDetailActivity(mActivity, sign, page, bean.getTitle(), extras);
    }

    /**
     * Toggles the content's favour in the database and returns the new state.
     */
    public static boolean toggleFavor(SQLiteDatabase db, NewsDetailBean bean) {
        boolean favor = !CommomLocalPraiseUtil.isFavor(db, bean.getId(), bean.getModule_id());
        CommomLocalPraiseUtil.setFavor(db, bean.getId(), bean.getModule_id(), favor);
        return favor;
    }

    /**
     * Opens the share sheet (the share module's screen) with the bundle and the content's id and title.
     */
    public void goShareActivity(String sign, NewsDetailBean bean, String id, boolean isFromFullVideo, Bundle bundle) {
        Bundle extras = bundle == null ? new Bundle() : bundle;
        extras.putString("id", id);
        extras.putBoolean("isFromFullVideo", isFromFullVideo);
        if (bean != null && !extras.containsKey("title")) {
            extras.putString("title", bean.getTitle());
        }
        Go2Util.startDetailActivity(mActivity, sign, "Share", null, extras);
    }

    /**
     * The content's fields sent with its statistics records
     */
    public CloudStatisticsShareBean getCloudStatiticsBean(NewsDetailBean bean) {
        return new CloudStatisticsShareBean(bean.getId(), bean.getTitle(), bean.getSite_id());
    }
}
