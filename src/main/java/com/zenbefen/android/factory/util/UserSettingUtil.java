/*
 * Runs the daily check-in for one module sign. goSignIn sends logged-out users to login and stops
 * with a toast when already signed. Otherwise it requests the check-in through DataRequestUtil and
 * reports the credit on the main thread.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import org.json.JSONObject;

import java.util.Map;

/**
 * 用户设置: the daily check-in.
 */
public class UserSettingUtil {

    private Context mContext;
    /**
     * The module sign, passed on to the login screen.
     */
    private String sign;

    public UserSettingUtil(Context context, String sign) {
        this.mContext = context;
        this.sign = sign;
    }

    public interface CheckInActionListener {
        void checkInAction();
    }

    /**
     * 签到: logged out opens login; signed already (isSign != 0) says so; else sends the check-in
     * (with params), shows the credits it gave in signInUnit and calls the listener.
     */
    public void goSignIn(int isSign, Map<String, String> params, final String signInUnit, final CheckInActionListener listener) {
        if (Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
            Go2Util.goLoginActivity(mContext, sign);
            return;
        }
        if (isSign != 0) {
            CustomToast.showToast(mContext, mContext.getString(R.string.have_signed));
            return;
        }
        // No error listener is given, so a failed request shows nothing and the listener is not
        // called.
        new DataRequestUtil().request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/checkin", params), new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!ValidateHelper.isValidData(mContext, response)) {
                    return;
                }
                try {
                    // A missing credit shows as "+0" followed by the unit. A parse error skips the
                    // toast, but the listener below is still called.
                    CustomToast.showToast(mContext, "+" + new JSONObject(response).optInt("credit") + signInUnit);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.checkInAction();
            }
        }, null);
    }
}
