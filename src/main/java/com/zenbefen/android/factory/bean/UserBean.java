/*
 * Reads a user's fields once from a JSON object into strings. It has getters but no setters, so
 * changed user data means building a new instance. Being Serializable, it can be put whole into an
 * Intent or Bundle.
 */
package com.zenbefen.android.factory.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 登录用户的信息
 */
public class UserBean implements Serializable {

    private String type;
    private String nick_name;
    private String credit1;
    private String mobile;
    private String avatar;
    private String isSign;

    /**
     * optString turns a missing key into an empty string, so no getter returns null.
     */
    public UserBean(JSONObject json) {
        type = json.optString("type");
        nick_name = json.optString("nick_name");
        credit1 = json.optString("credit1");
        mobile = json.optString("mobile");
        avatar = json.optString("avatar");
        isSign = json.optString("isSign");
    }

    public String getType() {
        return type;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getCredit1() {
        return credit1;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIsSign() {
        return isSign;
    }
}
