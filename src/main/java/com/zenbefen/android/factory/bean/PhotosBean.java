/*
 * Extends the detail bean with image-set fields. The parent constructor reads the shared keys
 * first. This constructor then reads the bundle and source ids and the subscribe flag, and turns
 * the imgs array into ImgBean entries in array order.
 */
package com.zenbefen.android.factory.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 图集: a detail with its images (url and text), read from its JSON object
 */
public class PhotosBean extends NewsDetailBean {

    private String bundle_id;
    private String content_fromid;
    /**
     * "1" or "0"; null when the set has no source to subscribe to
     */
    private String subscribe_is_subscribe;
    private List<ImgBean> imgs = new ArrayList<>();

    public PhotosBean(JSONObject json) {
        super(json);
        bundle_id = json.optString("bundle_id");
        content_fromid = json.optString("content_fromid");
        // The null fallback keeps null for a missing key, unlike the other fields, which fall back
        // to an empty string.
        subscribe_is_subscribe = json.optString("subscribe_is_subscribe", null);
        JSONArray array = json.optJSONArray("imgs");
        // The null check in the loop condition leaves the list empty when imgs is missing or not
        // an array.
        for (int i = 0; array != null && i < array.length(); i++) {
            imgs.add(new ImgBean(array.optJSONObject(i)));
        }
    }

    public String getBundle_id() {
        return bundle_id;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public String getSubscribe_is_subscribe() {
        return subscribe_is_subscribe;
    }

    /**
     * These two getters are aliases: the subscribe picture and time are the inherited avatar and
     * publish time, not separate JSON keys.
     */
    public String getSubscribe_indexpic_url() {
        return getSubscribe_avatar();
    }

    public String getSubscribe_publish_time() {
        return getPublish_time();
    }

    public List<ImgBean> getImgs() {
        return imgs;
    }

    public static class ImgBean {

        private String url;
        private String text;

        ImgBean(JSONObject json) {
            url = json.optString("url");
            text = json.optString("text");
        }

        public String getUrl() {
            return url;
        }

        public String getText() {
            return text;
        }
    }
}
