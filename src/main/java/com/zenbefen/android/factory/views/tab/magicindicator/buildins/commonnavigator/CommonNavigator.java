package com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 标签栏: the adapter's titles in a row that scrolls to keep the selected one in the middle.
 */
public class CommonNavigator extends HorizontalScrollView {

    private final LinearLayout titleContainer;
    private int itemPaddingHorizontal, itemPaddingVertical;
    private int selectedIndex;

    public CommonNavigator(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        titleContainer = new LinearLayout(context);
        addView(titleContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Space on the left and right, and on the top and bottom, of each title.
     */
    public void setTabItemPadding(int horizontal, int vertical) {
        itemPaddingHorizontal = horizontal;
        itemPaddingVertical = vertical;
    }

    /**
     * Shows the adapter's titles, the first one selected.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        titleContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            title.setPadding(itemPaddingHorizontal, itemPaddingVertical, itemPaddingHorizontal, itemPaddingVertical);
            titleContainer.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        onPageSelected(0);
    }

    /**
     * Follows the pager: the middle moves from the title of position towards the next one by offset.
     */
    public void onPageScrolled(int position, float offset) {
        View from = titleContainer.getChildAt(position);
        View to = titleContainer.getChildAt(position + 1);
        if (from == null) {
            return;
        }
        float middle = from.getLeft() + from.getWidth() / 2f;
        if (to != null) {
            middle += (to.getLeft() + to.getWidth() / 2f - middle) * offset;
        }
        scrollTo((int) (middle - getWidth() / 2f), 0);
    }

    public void onPageSelected(int position) {
        selectedIndex = position;
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            IPagerTitleView title = (IPagerTitleView) titleContainer.getChildAt(i);
            if (i == position) {
                title.onSelected();
            } else {
                title.onDeselected();
            }
        }
    }

    /**
     * When the pager comes to rest the selected title is brought to the middle.
     */
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            onPageScrolled(selectedIndex, 0);
        }
    }
}
