package com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs;

/**
 * A title of the navigator, told when its page is selected and when another one is.
 */
public interface IPagerTitleView {

    void onSelected();

    void onDeselected();
}
