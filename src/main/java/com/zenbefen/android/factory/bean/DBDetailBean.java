package com.zenbefen.android.factory.bean;

/**
 * 详情缓存: the last body fetched from a detail url
 */
public class DBDetailBean {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
