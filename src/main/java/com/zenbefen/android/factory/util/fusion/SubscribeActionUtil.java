/*
 * Toggles a subscription from the bundle's state. goSubscribe reads sign, current state, id and
 * base URL, and sends logged-out users to login. Otherwise it builds a cancel or create request
 * and tells the callback the target state. It then compares the state the server reports with the
 * old one.
 */
package com.zenbefen.android.factory.util.fusion;

import android.content.Context;
import android.os.Bundle;

import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.HGLNet;

import org.json.JSONObject;

/**
 * 订阅/取消订阅 the source bundle "id" at bundle "baseUrl"; logged out, the login screen opens.
 */
public class SubscribeActionUtil {

    public static void goSubscribe(final Context context, Bundle bundle, final ISubscribeCallback callback) {
        final String sign = bundle.getString("sign");
        if (Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
            Go2Util.goLoginActivity(context, sign);
            return;
        }
        final boolean isSubscribe = bundle.getBoolean("isSubsbried");
        final boolean needSendEvent = bundle.getBoolean("subscribeNeedSendEvent");
        final String id = bundle.getString("id");
        String baseUrl = bundle.getString("baseUrl", "");
        // Example: id 7, not subscribed, base "…/sub?x=1" gives
        // "…/sub?x=1&access_token=…&id=7&action=create". A base without '?' gets one instead of
        // '&'.
        String url = baseUrl + (baseUrl.contains("?") ? "&" : "?") + "access_token=" + Variable.SETTING_USER_TOKEN
                + "&id=" + id + "&action=" + (isSubscribe ? "cancel" : "create");
        callback.startSubscribe(!isSubscribe);
        new DataRequestUtil().request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                boolean subscribed;
                try {
                    // subscribed is true only for a valid body whose is_subscribe is "1". A valid
                    // body that is not JSON throws here and keeps the old state.
                    subscribed = ValidateHelper.isValidData(context, response)
                            && "1".equals(new JSONObject(response).optString("is_subscribe"));
                } catch (Exception e) {
                    subscribed = isSubscribe;
                }
                // An unchanged state counts as failure. When subscribing, a reply of is_subscribe
                // "0" calls subscribeError, while "1" calls subscribeSuccess(true).
                if (subscribed == isSubscribe) {
                    callback.subscribeError(isSubscribe, response);
                    return;
                }
                callback.subscribeSuccess(subscribed, response);
                // The event goes out only after success, with the sign and the id.
                if (needSendEvent) {
                    EventUtil.getInstance().post(sign, "subscribe_action", id);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                callback.subscribeError(isSubscribe, error);
            }
        });
    }
}
