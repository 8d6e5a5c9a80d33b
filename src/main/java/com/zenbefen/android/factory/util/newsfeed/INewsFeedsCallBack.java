/*
 * Receives a news feed request's raw body or its error text.
 */
package com.zenbefen.android.factory.util.newsfeed;

public interface INewsFeedsCallBack {

    void onResponseSuccess(String responseResult);

    void onResponseError(String responseResult);
}
