package com.zenbefen.android.util;

import android.support.v4.app.Fragment;

public class ReflectUtil {

    /**
     * @return a new instance of the named fragment class, null when there is none
     */
    public static Fragment getFragment(String className) {
        try {
            return (Fragment) Class.forName(className).newInstance();
        } catch (Exception e) {
            LogUtil.e("no fragment " + className);
            return null;
        }
    }
}
