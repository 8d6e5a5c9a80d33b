package com.zenbefen.android.factory.simpleutil;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.zenbefen.android.factory.callbacks.IBaiduSpeechListener;

/**
 * The page's bridge (window.bridge): its calls come on a page thread and are handed to the
 * listeners on the main thread.
 */
public class NewsDetailBridgeUtil {

    public interface INewsDetailBridge {
        void next(Object o);

        void getSubscribeInfo(String o);

        void showComment(String s);
    }

    /**
     * Reading has started (and not finished): the page's play then resumes it.
     */
    public boolean isPlayed;
    private INewsDetailBridge callBack;
    private IBaiduSpeechListener speechListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setCallBackListener(INewsDetailBridge callBack) {
        this.callBack = callBack;
    }

    public void setSpeechListener(IBaiduSpeechListener speechListener) {
        this.speechListener = speechListener;
    }

    /**
     * The page's subscribe state, "1" subscribed.
     */
    @JavascriptInterface
    public void next(final String state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.next(state);
                }
            }
        });
    }

    /**
     * The page's read button: "1" plays (starts, or resumes once started), else pauses.
     */
    @JavascriptInterface
    public void readNews(final String play) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (speechListener == null) {
                    return;
                }
                if (!"1".equals(play)) {
                    speechListener.pause();
                } else if (isPlayed) {
                    speechListener.resume();
                } else {
                    isPlayed = true;
                    speechListener.start();
                }
            }
        });
    }
}
