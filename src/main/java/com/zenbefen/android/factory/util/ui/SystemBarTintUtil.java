/*
 * Helpers for the status bar: one colours it through a SystemBarTintManager, the other paints it
 * black with light icons on the window itself.
 */
package com.zenbefen.android.factory.util.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 状态栏
 */
public class SystemBarTintUtil {

    public static void setSystemBarTintManagerColor(SystemBarTintManager tintManager, int color) {
        // Enabling the tint comes first; the tint view is what setStatusBarTintColor paints.
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(color);
    }

    /**
     * A black status bar with light icons, for a dark page
     */
    public static void StatusBarDarkMode(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.BLACK);
        View decor = activity.getWindow().getDecorView();
        // Clearing only the light-status-bar bit with & ~ keeps every other system UI flag as it
        // was. With the bit cleared, the icons are drawn light on the black bar.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
