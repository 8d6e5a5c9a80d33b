package com.zenbefen.android.factory.presenter;

import android.content.Context;

import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.util.HGLNet;

import org.json.JSONObject;

/**
 * 详情的数据: asks for a detail (or takes the feed's answer), parses it and hands it to the page.
 */
public class NewsDetailPresenter {

    public interface INewsDetailView {
        void showSuccessPage(JSONObject dataJson, NewsDetailBean bean, boolean isSaveHistory);

        void showLoadingFailure();
    }

    private Context context;
    private INewsDetailView view;
    private DataRequestUtil dataRequestUtil = new DataRequestUtil();

    public NewsDetailPresenter(Context context, INewsDetailView view) {
        this.context = context;
        this.view = view;
    }

    public void getDetailData(String url) {
        dataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                showDetail(response, false);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                view.showLoadingFailure();
            }
        });
    }

    /**
     * The feed's answer holds the item under "data".
     */
    public void getNewsFeedsDetailData(String response) {
        showDetail(response, true);
    }

    private void showDetail(String response, boolean fromFeed) {
        JSONObject json;
        try {
            json = ValidateHelper.isValidData(context, response) ? new JSONObject(response) : null;
            if (json != null && fromFeed) {
                json = json.getJSONObject("data");
            }
        } catch (Exception e) {
            json = null;
        }
        if (json == null) {
            view.showLoadingFailure();
        } else {
            view.showSuccessPage(json, new NewsDetailBean(json), true);
        }
    }
}
