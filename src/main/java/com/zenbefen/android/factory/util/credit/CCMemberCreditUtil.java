/*
 * Asks the server to credit the member for an action and briefly shows the gain. creditOpration
 * returns at once when logged out. Otherwise it requests member/credit with the action and, on the
 * main thread, shows "+N 积分" in the view, then hides it after 2000 ms.
 */
package com.zenbefen.android.factory.util.credit;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.HGLNet;

import org.json.JSONObject;

/**
 * 积分: asks the member credit for an action (logged in only) and shows what it gave for two seconds.
 */
public class CCMemberCreditUtil {

    public static void creditOpration(String action, final TextView creditView) {
        if (Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
            return;
        }
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "member/credit") + "&action=" + action;
        new DataRequestUtil().request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                int credit;
                try {
                    // A non-JSON body ends here silently. A missing credit reads as 0 and shows
                    // nothing, as do failed requests, since no error listener is given.
                    credit = new JSONObject(response).optInt("credit");
                } catch (Exception e) {
                    return;
                }
                if (credit > 0 && creditView != null) {
                    creditView.setText("+" + credit + " 积分");
                    creditView.setVisibility(View.VISIBLE);
                    // Each call posts its own hide, so after two quick calls the first timer hides
                    // the view while it shows the second result.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            creditView.setVisibility(View.GONE);
                        }
                    }, 2000);
                }
            }
        }, null);
    }
}
