package com.zenbefen.android.factory.listeners;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击: a repeat tap within MIN_CLICK_DELAY_TIME of the last handled one is dropped.
 */
public abstract class OnClickEffectiveListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime;

    public abstract void onClickEffective(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return;
        }
        lastClickTime = now;
        onClickEffective(v);
    }
}
