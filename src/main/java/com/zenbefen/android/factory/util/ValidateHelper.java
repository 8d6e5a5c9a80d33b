package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.util.CustomToast;

import org.json.JSONObject;

public class ValidateHelper {

    /**
     * A body is valid unless it is empty or an {"ErrorCode", "ErrorText"} answer, whose text is shown.
     */
    public static boolean isValidData(Context context, String response) {
        if (TextUtils.isEmpty(response)) {
            return false;
        }
        if (response.trim().startsWith("{")) {
            try {
                JSONObject object = new JSONObject(response);
                if (object.has("ErrorCode")) {
                    CustomToast.showToast(context, object.optString("ErrorText"));
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }
}
