/*
 * A title bar built in code on a RelativeLayout: a left row pinned left, a menu row pinned right,
 * a centred title and a one-pixel divider along the bottom. Left views and menus go through add,
 * which tags each with its id and sends taps to the single listener. setTitleView swaps the text
 * title for custom views that removeTitleViews takes out again. The tag ids are the only way views
 * are found later, so removeLeftView depends on add having tagged them.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏: left views, the title (or title views), right menus and a divider. A tap on a left view or
 * a menu calls onMenuClick(id, view); id -2 is the back view.
 */
public class ActionBar extends RelativeLayout {

    public interface OnMenuClickListener {
        void onMenuClick(int mid, View view);
    }

    private OnMenuClickListener listener;
    private LinearLayout leftLayout, menuLayout;
    private TextView titleTv;
    private View divider;
    /**
     * Only the views added by setTitleView, so removeTitleViews can take them out without touching
     * the rows, the text title or the divider.
     */
    private List<View> titleViews = new ArrayList<>();

    /**
     * The listener is fixed here; a null one makes every tap do nothing.
     */
    public ActionBar(Context context, OnMenuClickListener listener) {
        super(context);
        this.listener = listener;
        setBackgroundColor(0xffffffff);
        leftLayout = new LinearLayout(context);
        LayoutParams leftLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftLp.addRule(ALIGN_PARENT_LEFT);
        addView(leftLayout, leftLp);
        menuLayout = new LinearLayout(context);
        LayoutParams menuLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        menuLp.addRule(ALIGN_PARENT_RIGHT);
        addView(menuLayout, menuLp);
        titleTv = new TextView(context);
        titleTv.setTextColor(0xff333333);
        titleTv.setTextSize(18);
        titleTv.setSingleLine();
        LayoutParams titleLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(CENTER_IN_PARENT);
        addView(titleTv, titleLp);
        divider = new View(context);
        divider.setBackgroundColor(0xffe7eaef);
        LayoutParams dividerLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        dividerLp.addRule(ALIGN_PARENT_BOTTOM);
        // The divider is added last, so it is drawn over the rows and the title where they overlap
        // at the bottom.
        addView(divider, dividerLp);
        // The bar asks for full width and a fixed height of Util.toDip(44); a parent with its own
        // params for this view can still override them.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.toDip(44)));
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setTitleColor(int color) {
        titleTv.setTextColor(color);
    }

    public void setTitleTextSize(float size) {
        titleTv.setTextSize(size);
    }

    /**
     * Puts a view in the title's place; one without RelativeLayout params is centred.
     */
    public void setTitleView(View view) {
        // This also hides titleTv, so once a title view is set the text title stays hidden;
        // setTitle changes the text without showing it again.
        removeTitleViews();
        // A view with RelativeLayout params keeps them and its own rules. Any other view gets wrap
        // width and full height, and the second check adds centring only to that new params
        // object.
        LayoutParams lp = view.getLayoutParams() instanceof LayoutParams ? (LayoutParams) view.getLayoutParams()
                : new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (!(view.getLayoutParams() instanceof LayoutParams)) {
            lp.addRule(CENTER_IN_PARENT);
        }
        addView(view, lp);
        titleViews.add(view);
    }

    public void removeTitleViews() {
        titleTv.setVisibility(GONE);
        for (View view : titleViews) {
            removeView(view);
        }
        titleViews.clear();
    }

    /**
     * The back view, id -2, with this image.
     */
    public void setBackView(int resId) {
        // Any earlier back view is removed first, so repeated calls leave just one.
        removeLeftView(-2);
        ImageView back = new ImageView(getContext());
        back.setImageResource(resId);
        back.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Index 0 puts the back view first in the left row, and standard true forces the square
        // menu size.
        add(leftLayout, -2, back, true, 0);
    }

    public void addMenu(int id, View view) {
        addMenu(id, view, false);
    }

    /**
     * @param standard true gives the view the bar's menu size, false keeps its own layout params
     */
    public void addMenu(int id, View view, boolean standard) {
        // Index -1 appends, so menus read left to right in the order added, inside the
        // right-aligned row.
        add(menuLayout, id, view, standard, -1);
    }

    public void addLeftView(int id, View view) {
        addLeftView(id, view, false);
    }

    public void addLeftView(int id, View view, boolean standard) {
        add(leftLayout, id, view, standard, -1);
    }

    public void removeLeftView(int id) {
        // findViewWithTag compares with equals, so the boxed id from add matches. With two views
        // sharing an id, only the first one found is removed.
        View view = leftLayout.findViewWithTag(id);
        if (view != null) {
            leftLayout.removeView(view);
        }
    }

    private void add(LinearLayout layout, final int id, View view, boolean standard, int index) {
        // A view with no params gets the same square Util.toDip(44) size as a standard one.
        if (standard || view.getLayoutParams() == null) {
            view.setLayoutParams(new LinearLayout.LayoutParams(Util.toDip(44), Util.toDip(44)));
        }
        // The tag is what removeLeftView searches for.
        view.setTag(id);
        // This replaces any click listener the view already had; the id is captured here, so a
        // later tag change doesn't change what the listener is told.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMenuClick(id, v);
                }
            }
        });
        layout.addView(view, index);
    }

    public void hideDivider() {
        divider.setVisibility(GONE);
    }

    public void setDividerColor(int color) {
        divider.setBackgroundColor(color);
    }

    /**
     * true hides the bar, false shows it
     */
    public void setHide_actionBar(boolean hide) {
        // GONE also gives up the bar's space in the layout, unlike INVISIBLE.
        setVisibility(hide ? GONE : VISIBLE);
    }
}
