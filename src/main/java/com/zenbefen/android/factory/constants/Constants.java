package com.zenbefen.android.factory.constants;

public class Constants {

    /**
     * bundle key: the height of the main tab bar under a module's page
     */
    public static final String MENU_HEIGHT = "menu_height";
}
