/*
 * Reports a subscribe toggle: its start, then success or error with the server text.
 */
package com.zenbefen.android.factory.util.fusion;

public interface ISubscribeCallback {

    void startSubscribe(boolean isSubscribe);

    void subscribeSuccess(boolean isSubscribe, String msg);

    void subscribeError(boolean isSubscribe, String msg);
}
