package com.zenbefen.android.factory.views.swipeback;

public interface SwipeBackActivityBase {

    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    /**
     * Slides the page away and finishes it.
     */
    void scrollToFinishActivity();
}
