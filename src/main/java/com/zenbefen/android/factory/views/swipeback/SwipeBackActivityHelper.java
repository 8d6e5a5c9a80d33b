/*
 * Owns one SwipeBackLayout for an activity and needs two calls in order: onActivityCreate makes
 * the window background transparent and creates the layout, and onPostCreate moves the content
 * into it. Calling onPostCreate first fails, since the layout doesn't exist yet.
 */
package com.zenbefen.android.factory.views.swipeback;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

/**
 * Puts a SwipeBackLayout between the window and the page's content.
 */
public class SwipeBackActivityHelper {

    private Activity mActivity;
    private SwipeBackLayout mSwipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        mActivity = activity;
    }

    public void onActivityCreate() {
        // Transparent so the strip uncovered by the sliding content shows what lies beneath rather
        // than the window background.
        mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mSwipeBackLayout = new SwipeBackLayout(mActivity);
    }

    public void onPostCreate() {
        mSwipeBackLayout.attachToActivity(mActivity);
    }

    public <T extends View> T findViewById(int id) {
        // Null until onActivityCreate has created the layout.
        return mSwipeBackLayout == null ? null : mSwipeBackLayout.findViewById(id);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }
}
