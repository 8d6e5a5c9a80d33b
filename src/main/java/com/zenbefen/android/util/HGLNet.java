/*
 * Callback interfaces through which network requests deliver a response string or an error string.
 */
package com.zenbefen.android.util;

/**
 * 网络请求的回调
 */
public class HGLNet {

    public interface SuccessResponseListener {
        void successResponse(String response);
    }

    public interface ErrorResponseListener {
        void errorResponse(String error);
    }
}
