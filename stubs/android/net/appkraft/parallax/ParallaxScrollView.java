/*
 * Stand-in for the third-party parallax scroll view, which no package registry serves: a ScrollView
 * whose header image scrolls at half speed and stretches while the page is pulled down past its top.
 */
package net.appkraft.parallax;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ScrollView;

public class ParallaxScrollView extends ScrollView {

    private ImageView imageView;
    private int imageHeight;

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageViewToParallax(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (imageView != null && isTouchEvent && scrollY == 0 && deltaY < 0) {
            if (imageHeight == 0) {
                imageHeight = imageView.getHeight();
            }
            imageView.getLayoutParams().height = imageView.getHeight() - deltaY / 2;
            imageView.requestLayout();
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (imageView != null) {
            imageView.setTranslationY(t / 2f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (imageView != null && imageHeight > 0 && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            imageView.getLayoutParams().height = imageHeight;
            imageView.requestLayout();
        }
        return super.onTouchEvent(ev);
    }
}
