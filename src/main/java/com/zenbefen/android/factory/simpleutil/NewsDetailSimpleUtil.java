package com.zenbefen.android.factory.simpleutil;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.praise.CommomLocalPraiseUtil;

import com.zenbefen.android.util.HGLNet;

import org.json.JSONObject;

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
     * The comment count url of the content (under its third-party ids when it has them)
     */
    public static String getCommentCountUrl(Map<String, String> api, NewsDetailBean bean) {
        String url = ConfigureUtils.getUrl(api, "comment_count") + "&id=" + bean.getId();
        if (!TextUtils.isEmpty(bean.getThird_id())) {
            url += "&third_id=" + bean.getThird_id() + "&third_sec_id=" + bean.getThird_sec_id();
        }
        return url;
    }

    /**
     * The praise count url of the content; create sends a praise first
     */
    public static String getPraiseUrl(Map<String, String> api, NewsDetailBean bean, boolean create) {
        return ConfigureUtils.getUrl(api, "praise") + "&id=" + bean.getId() + (create ? "&action=create" : "");
    }

    /**
     * Hands on the key's value of a valid JSON answer of the url.
     */
    public void requestValue(String url, final String key, final HGLNet.SuccessResponseListener listener) {
        new DataRequestUtil().request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                String value;
                try {
                    value = ValidateHelper.isValidData(mActivity, response) ? new JSONObject(response).optString(key) : null;
                } catch (Exception e) {
                    value = null;
                }
                if (value != null) {
                    listener.successResponse(value);
                }
            }
        }, null);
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
