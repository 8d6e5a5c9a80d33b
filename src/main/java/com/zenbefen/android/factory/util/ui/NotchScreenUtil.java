package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

/**
 * 刘海屏
 */
public class NotchScreenUtil {

    /**
     * Whether the screen has a display cutout (known from Android 10 on)
     */
    public static boolean hasNotch(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getCutout() != null;
    }
}
