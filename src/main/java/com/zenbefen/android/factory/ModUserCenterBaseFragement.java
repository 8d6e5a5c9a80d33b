/*
 * Base for user-centre fragments. getContentView reads the show_checkin flag, builds a
 * UserSettingUtil for the module's sign and lets the subclass inflate its page through initViews.
 * On every resume with no saved user token, it calls only setOnResume. Otherwise it requests the
 * user detail API and always ends with setOnResume, whatever the reply; setUserData runs first,
 * and only for a valid, parsable reply.
 */
package com.zenbefen.android.factory;

import android.view.LayoutInflater;
import android.view.View;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;

import org.json.JSONObject;

/**
 * 用户中心基类: the page is what initViews inflates; each resume fetches the logged-in user for
 * setUserData, then calls setOnResume (logged out, setOnResume alone resets the page).
 */
public abstract class ModUserCenterBaseFragement extends BaseSimpleFragment {

    protected UserBean dataBean;
    protected UserSettingUtil settingUtil;
    /**
     * From attrs/show_checkin of the module data; false when unset ("0").
     */
    protected boolean show_checkin;

    /**
     * Must inflate the page and assign mContentView, which getContentView returns.
     */
    abstract void initViews(LayoutInflater inflater);

    /**
     * Receives a bean parsed from a reply that passed ValidateHelper.isValidData; it is never
     * called while logged out.
     */
    abstract void setUserData(UserBean bean);

    /**
     * Runs once per resume, after setUserData when that ran.
     */
    abstract void setOnResume();

    @Override
    protected View getContentView(LayoutInflater inflater) {
        show_checkin = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/show_checkin", "0"));
        settingUtil = new UserSettingUtil(mContext, sign);
        initViews(inflater);
        return mContentView;
    }

    protected void setListeners() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty token means no logged-in user, so no request is made.
        if (Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
            setOnResume();
            return;
        }
        mDataRequestUtil.request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/detail"), new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    if (ValidateHelper.isValidData(mContext, response)) {
                        setUserData(new UserBean(new JSONObject(response)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setOnResume();
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                setOnResume();
            }
        });
    }
}
