/*
 * Holds one content item's strings, read once from a JSON object in the constructor; PhotosBean
 * extends it and reuses the same parsing. Most fields have only getters. module_id, infoId and
 * infoType can be overwritten later, and third_id and third_sec_id are set only through their
 * setters.
 */
package com.zenbefen.android.factory.bean;

import org.json.JSONObject;

/**
 * 详情 (an article, a video, a list item), read from its JSON object
 */
public class NewsDetailBean {

    private String id;
    private String title;
    private String brief;
    private String content;
    private String source;
    private String publish_time;
    private String module_id;
    private String site_id;
    private String infoId;
    private String infoType;
    private String subscribe_id;
    private String subscribe_name;
    private String subscribe_avatar;
    private String is_subscribe;
    private String click_num;
    private String comment_num;
    private String video_url;
    private String videoInfoType;
    private String indexpic;
    private String third_id;
    private String third_sec_id;

    /**
     * Each key is read with optString, so a missing key gives an empty string rather than null.
     * Only the fields assigned here get that default: third_id and third_sec_id are not read and
     * stay null until set. A null json throws NullPointerException at the first read.
     */
    public NewsDetailBean(JSONObject json) {
        id = json.optString("id");
        title = json.optString("title");
        brief = json.optString("brief");
        content = json.optString("content");
        source = json.optString("source");
        publish_time = json.optString("publish_time");
        module_id = json.optString("module_id");
        site_id = json.optString("site_id");
        infoId = json.optString("infoId");
        infoType = json.optString("infoType");
        subscribe_id = json.optString("subscribe_id");
        subscribe_name = json.optString("subscribe_name");
        subscribe_avatar = json.optString("subscribe_avatar");
        is_subscribe = json.optString("is_subscribe");
        click_num = json.optString("click_num");
        comment_num = json.optString("comment_num");
        video_url = json.optString("video_url");
        videoInfoType = json.optString("videoInfoType");
        indexpic = json.optString("indexpic");
    }

    /**
     * The program adapter posts this id with "updateProgram" when the item is tapped.
     */
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String getContent() {
        return content;
    }

    public String getSource() {
        return source;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public String getModule_id() {
        return module_id;
    }

    /**
     * Replaces the parsed value; no other field of the bean is derived from it.
     */
    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getSite_id() {
        return site_id;
    }

    public String getInfoId() {
        return infoId;
    }

    /**
     * infoId and infoType can be replaced separately, and the bean does nothing to keep them
     * consistent with each other.
     */
    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public String getSubscribe_id() {
        return subscribe_id;
    }

    public String getSubscribe_name() {
        return subscribe_name;
    }

    public String getSubscribe_avatar() {
        return subscribe_avatar;
    }

    public String getIs_subscribe() {
        return is_subscribe;
    }

    public String getClick_num() {
        return click_num;
    }

    public String getComment_num() {
        return comment_num;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getVideoInfoType() {
        return videoInfoType;
    }

    /**
     * The picture url that the program adapter loads into each item's image. It is an empty string
     * when the JSON has no indexpic.
     */
    public String getIndexpic() {
        return indexpic;
    }

    public String getThird_id() {
        return third_id;
    }

    public void setThird_id(String third_id) {
        this.third_id = third_id;
    }

    public String getThird_sec_id() {
        return third_sec_id;
    }

    public void setThird_sec_id(String third_sec_id) {
        this.third_sec_id = third_sec_id;
    }
}
