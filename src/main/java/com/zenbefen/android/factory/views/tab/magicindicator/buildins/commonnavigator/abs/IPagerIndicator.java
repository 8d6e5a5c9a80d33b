package com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs;

/**
 * A mark under the selected title.
 */
public interface IPagerIndicator {
}
