/*
 * Abstract base for the bottom bar of a detail page. Subclasses must supply style, callback,
 * comment-count and favourite handling, while the remaining hooks do nothing by default. The
 * support getters return null unless overridden, so callers have to check for null.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.util.MixBottomLayoutListener;

/**
 * 详情页底部栏基类. The constructors call none of the hooks: a bar builds itself after super() returns.
 */
public abstract class NewsDetailBottomBaseView extends LinearLayout {

    /**
     * Protected so a subclass can keep the listener passed to setCallBackListener; the base class
     * itself never reads it.
     */
    protected MixBottomLayoutListener listener;

    public NewsDetailBottomBaseView(Context context) {
        super(context);
    }

    public NewsDetailBottomBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsDetailBottomBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setStyle(boolean isNight);

    public abstract void changeStyle(boolean isNight);

    public abstract void setCallBackListener(MixBottomLayoutListener listener);

    public abstract void setCommentNum(String comment_num);

    public abstract ImageView getFavor();

    /**
     * An empty hook: the base constructors never call initView, initPhotoView or setListeners, so
     * a subclass runs them itself.
     */
    protected void initView(View view) {
    }

    public void initPhotoView() {
    }

    public void setListeners() {
    }

    /**
     * Null unless overridden; a bar without a support button keeps this.
     */
    public ImageView getSupportIv() {
        return null;
    }

    public TextView getSupportTv() {
        return null;
    }
}
