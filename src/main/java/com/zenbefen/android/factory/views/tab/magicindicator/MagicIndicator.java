/*
 * A FrameLayout holding one CommonNavigator, to which the pager's three callbacks are passed on.
 * setNavigator must come first, or the callbacks have no navigator to call.
 */
package com.zenbefen.android.factory.views.tab.magicindicator;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * 标签指示器: holds a navigator and hands the pager's scrolling and selection on to it.
 */
public class MagicIndicator extends FrameLayout {

    private CommonNavigator navigator;
    /**
     * Starts full size; it must be changed before setNavigator, since it is applied only when the
     * navigator is added.
     */
    private LayoutParams magicLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    public MagicIndicator(Context context) {
        super(context);
    }

    /**
     * The layout of the navigator inside this view.
     */
    public void setMagicLayoutParams(LayoutParams params) {
        magicLayoutParams = params;
    }

    public void setNavigator(CommonNavigator navigator) {
        this.navigator = navigator;
        // Any earlier navigator is removed, so only one is ever held.
        removeAllViews();
        addView(navigator, magicLayoutParams);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The pixel offset is dropped; the navigator scrolls from the position and the fraction
        // alone.
        navigator.onPageScrolled(position, positionOffset);
    }

    public void onPageSelected(int position) {
        navigator.onPageSelected(position);
    }

    public void onPageScrollStateChanged(int state) {
        navigator.onPageScrollStateChanged(state);
    }
}
