package com.zenbefen.android.factory;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import apistub.ApiServer;

/** Test helper: starts the API stand-in and idles the main looper until a condition holds. */
public class Waits {

    public static void startServer() throws Exception {
        ApiServer.start(ApiServer.PORT);
    }

    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
    }
}
