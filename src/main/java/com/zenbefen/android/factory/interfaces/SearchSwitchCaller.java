package com.zenbefen.android.factory.interfaces;

/**
 * A column that switches its list layout and asks its host for the search and switch menus.
 */
public interface SearchSwitchCaller {

    void switchLayout();

    void setObserver(Observer observer);

    interface Observer {

        void showMenuSearch(boolean show);

        void showMenuSwitch(boolean show);
    }
}
