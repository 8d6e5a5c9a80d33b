package com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * The titles of a CommonNavigator.
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    /**
     * @return a view that is an IPagerTitleView
     */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /**
     * @return the mark under the selected title; the navigator draws none, so adapters return null
     */
    public abstract IPagerIndicator getIndicator(Context context);
}
