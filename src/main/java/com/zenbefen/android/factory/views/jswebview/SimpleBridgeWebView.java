package com.zenbefen.android.factory.views.jswebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The article's web view: JavaScript on, the bridge object as window.bridge for the page, and its
 * scroll handed on as (new top, old top).
 */
public class SimpleBridgeWebView extends WebView {

    public interface OnScrollChangedListener {
        void onScrollChanged(int top, int oldTop);
    }

    private OnScrollChangedListener scrollListener;

    public SimpleBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBridge(Object bridge) {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(bridge, "bridge");
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(t, oldt);
        }
    }
}
