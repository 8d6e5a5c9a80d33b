/*
 * Static shortcuts that resolve strings through the BaseApplication instance and hand visibility
 * changes to Util.setVisibility.
 */
package com.zenbefen.android.util;

import android.view.View;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.util.Util;

public class ResourceUtils {

    public static String getString(int resId) {
        return BaseApplication.getInstance().getString(resId);
    }

    public static void setVisibility(View view, int visibility) {
        Util.setVisibility(view, visibility);
    }
}
