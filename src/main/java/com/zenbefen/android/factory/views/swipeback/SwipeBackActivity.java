/*
 * An activity whose content sits in a SwipeBackLayout, with SwipeBackActivityHelper doing the
 * wiring at two points in the lifecycle. Create comes before the base class's onCreate and attach
 * comes in onPostCreate. View lookups fall back to the swipe layout, and finishing by code makes
 * the window translucent before the slide.
 */
package com.zenbefen.android.factory.views.swipeback;

import android.os.Bundle;
import android.view.View;

import com.zenbefen.android.factory.base.BaseSimpleActivity;

/**
 * A page that a swipe from the left edge closes.
 */
public class SwipeBackActivity extends BaseSimpleActivity implements SwipeBackActivityBase {

    private SwipeBackActivityHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The helper is set up before super.onCreate, so the transparent window background and the
        // layout exist before the base class builds the content.
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Attaching waits for onPostCreate, when the content set during onCreate is the decor's
        // first child, which attachToActivity moves.
        mHelper.onPostCreate();
    }

    @Override
    public <T extends View> T findViewById(int id) {
        View v = super.findViewById(id);
        // A miss in the window is retried in the swipe layout; the mHelper check covers lookups
        // made before onCreate has created it.
        if (v == null && mHelper != null) {
            v = mHelper.findViewById(id);
        }
        return (T) v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // Made translucent first so the page underneath can show while this one slides;
        // SwipeBackUtils does this only from Android R on.
        SwipeBackUtils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
