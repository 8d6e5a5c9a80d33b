/*
 * Fetches and parses a detail item for one of two page kinds. The constructor used decides whether
 * results go to an article view or a photo-set view; the other view stays null. Url requests and
 * answers already fetched by the feed both end in showDetail, which validates and parses the JSON,
 * unwraps "data" for feed answers, and calls the success or failure method of the view that is
 * set. Related photo sets come from a separate request whose answer is parsed as a JSON array.
 */
package com.zenbefen.android.factory.presenter;

import android.content.Context;

import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.bean.PhotosBean;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.util.HGLNet;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情的数据: asks for a detail (or takes the feed's answer), parses it and hands it to the page.
 */
public class NewsDetailPresenter {

    public interface INewsDetailView {
        void showSuccessPage(JSONObject dataJson, NewsDetailBean bean, boolean isSaveHistory);

        void showLoadingFailure();
    }

    public interface IPhotosDetailView {
        void showSuccessPage(PhotosBean bean, boolean isNet);

        void showRelateData(List<PhotosBean> relates);

        void showLoadingFailure();
    }

    /**
     * Exactly one of view and photosView is set; showDetail checks view first.
     */
    private Context context;
    private INewsDetailView view;
    private IPhotosDetailView photosView;
    private DataRequestUtil dataRequestUtil = new DataRequestUtil();

    public NewsDetailPresenter(Context context, INewsDetailView view) {
        this.context = context;
        this.view = view;
    }

    public NewsDetailPresenter(Context context, IPhotosDetailView photosView) {
        this.context = context;
        this.photosView = photosView;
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
                // A network error takes the same path with a null answer. Either validation
                // rejects it or new JSONObject(null) throws, so json ends up null and the failure
                // page is shown.
                showDetail(null, false);
            }
        });
    }

    /**
     * The feed's answer holds the item under "data".
     */
    public void getNewsFeedsDetailData(String response) {
        showDetail(response, true);
    }

    public void getNewsFeedsPhotoDetailData(String response) {
        showDetail(response, true);
    }

    /**
     * The related sets: a JSON array of sets.
     */
    public void getPhotoRelateData(String url) {
        dataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                List<PhotosBean> relates = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        relates.add(new PhotosBean(array.getJSONObject(i)));
                    }
                } catch (Exception e) {
                    // Any parse error drops the whole list and showRelateData is not called, so a
                    // partial list is never shown; an empty array still delivers an empty list.
                    return;
                }
                photosView.showRelateData(relates);
            }
        }, null);
    }

    private void showDetail(String response, boolean fromFeed) {
        JSONObject json;
        try {
            json = ValidateHelper.isValidData(context, response) ? new JSONObject(response) : null;
            // getJSONObject throws when "data" is missing or is not an object, and the catch turns
            // that into a failure.
            if (json != null && fromFeed) {
                json = json.getJSONObject("data");
            }
        } catch (Exception e) {
            json = null;
        }
        if (json == null && view != null) {
            view.showLoadingFailure();
        } else if (json == null) {
            photosView.showLoadingFailure();
        } else if (view != null) {
            // Article pages always get isSaveHistory true; photo pages get isNet true only for url
            // requests, not for feed answers.
            view.showSuccessPage(json, new NewsDetailBean(json), true);
        } else {
            photosView.showSuccessPage(new PhotosBean(json), !fromFeed);
        }
    }
}
