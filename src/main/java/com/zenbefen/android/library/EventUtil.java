/*
 * Thin wrapper over the default greenrobot EventBus. Every post is an EventBean with a sign, an
 * action and a payload, and receivers filter beans with isEvent.
 */
package com.zenbefen.android.library;

import android.text.TextUtils;

import com.zenbefen.android.library.bean.EventBean;

import de.greenrobot.event.EventBus;

/**
 * 事件总线: posts EventBean(sign, action, object) to the subscribers' onEventMainThread
 */
public class EventUtil {

    private static EventUtil instance = new EventUtil();

    public static EventUtil getInstance() {
        return instance;
    }

    public static boolean isEvent(EventBean bean, String sign, String action) {
        // TextUtils.equals is null-safe, so a null sign matches only a null argument, and a null
        // bean never matches.
        return bean != null && TextUtils.equals(bean.sign, sign) && TextUtils.equals(bean.action, action);
    }

    public void register(Object subscriber) {
        // Checking first means repeated calls register the subscriber only once.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public void post(String sign, String action, Object object) {
        EventBus.getDefault().post(new EventBean(sign, action, object));
    }
}
