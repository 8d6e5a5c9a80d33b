package com.zenbefen.android.factory.bean;

/**
 * 列表缓存: the last body fetched from a list url
 */
public class DBListBean {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
