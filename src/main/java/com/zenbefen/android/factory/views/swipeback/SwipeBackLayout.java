/*
 * A FrameLayout wrapped around an activity's content that lets a ViewDragHelper drag that content
 * horizontally from the left edge. The callback decides capture, clamps the drag and, on release,
 * settles to either side. computeScroll drives the settle frame by frame and finishes the activity
 * once the content rests at full width. mEnable gates capture and touch handling together, and
 * attachToActivity must have run before any of this has content to move.
 */
package com.zenbefen.android.factory.views.swipeback;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the page's content: a drag from the left edge slides it right, and past a third of the
 * width (or a fast fling) the page slides away and its activity finishes.
 */
public class SwipeBackLayout extends FrameLayout {

    private Activity mActivity;
    private View mContentView;
    private ViewDragHelper mDragHelper;
    private boolean mEnable = true;

    public SwipeBackLayout(Context context) {
        super(context);
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Capture needs all three: gestures on, the touched child being the moved content,
                // and the pointer having started on the left edge.
                return mEnable && child == mContentView && mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A nonzero range lets the helper start a horizontal drag and size its settle
                // duration by the width.
                return getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the content between 0 and the width: with width 1080, left -20 becomes 0
                // and 1200 becomes 1080.
                return Math.max(0, Math.min(left, getWidth()));
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                // With width 1080, a release at left 400 passes 360 and slides away; a release at
                // 300 goes back unless xvel is over ten times the helper's minimum velocity.
                boolean away = child.getLeft() > getWidth() / 3 || xvel > mDragHelper.getMinVelocity() * 10;
                mDragHelper.settleCapturedViewAt(away ? getWidth() : 0, 0);
                // The settle is only started here; invalidate brings the redraw that calls
                // computeScroll to move it on.
                invalidate();
            }
        });
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setEdgeSize(int size) {
        try {
            // ViewDragHelper has no setter for the edge size, so the private field is set by
            // reflection; if that fails the error is printed and the default edge stays.
            java.lang.reflect.Field field = ViewDragHelper.class.getDeclaredField("mEdgeSize");
            field.setAccessible(true);
            field.setInt(mDragHelper, size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Takes the decor's first child, which by onPostCreate is the content, moves it into this
        // layout and puts this layout in its place.
        mContentView = decor.getChildAt(0);
        decor.removeView(mContentView);
        addView(mContentView);
        decor.addView(this);
    }

    public void scrollToFinishActivity() {
        mDragHelper.smoothSlideViewTo(mContentView, getWidth(), 0);
        invalidate();
        // With width 0 the layout hasn't been measured, so there is nothing to slide and the
        // activity finishes at once.
        if (getWidth() == 0) {
            mActivity.finish();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A disabled gesture lets every event go on to the children.
        return mEnable && mDragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        // While the settle runs, each frame asks for the next; when it has stopped at or past full
        // width, the activity is finished once, which the isFinishing check ensures.
        if (mDragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        } else if (mContentView != null && getWidth() > 0 && mContentView.getLeft() >= getWidth() && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }
}
