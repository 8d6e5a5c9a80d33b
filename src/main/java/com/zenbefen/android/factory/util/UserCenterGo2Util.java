package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 用户中心的跳转
 */
public class UserCenterGo2Util {

    /**
     * Opens the outlink when there is one, else the module link, with the extras.
     */
    public static void goBuiltInLink(Context context, String link, String outlink, Bundle extras) {
        Go2Util.goTo(context, TextUtils.isEmpty(outlink) ? link : outlink, null, null, extras);
    }
}
