/*
 * At process start it stores itself for getInstance, which returns null before onCreate. It then
 * copies the display's pixel width and height into Variable and runs ConfigureUtils.initConfig.
 */
package com.zenbefen.android.factory.base;

import android.app.Application;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;

public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Variable.WIDTH = getResources().getDisplayMetrics().widthPixels;
        Variable.HEIGHT = getResources().getDisplayMetrics().heightPixels;
        ConfigureUtils.initConfig(this);
    }
}
