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
        return isHogeValidData(context, response, true);
    }

    /**
     * As isValidData; the error text is shown only when showError.
     */
    public static boolean isHogeValidData(Context context, String response, boolean showError) {
        if (TextUtils.isEmpty(response)) {
            return false;
        }
        if (response.trim().startsWith("{")) {
            try {
                JSONObject object = new JSONObject(response);
                if (object.has("ErrorCode")) {
                    if (showError) {
                        CustomToast.showToast(context, object.optString("ErrorText"));
                    }
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }
}
