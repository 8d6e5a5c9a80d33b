/*
 * Customizes a photo-gallery detail screen by overriding hooks of PhotosDetailSimpleBaseActivity
 * for layout, action-bar menus, share bundles, brief height and favor/support icons. When the
 * launch bundle's "from" value is "youliao", detail and related data come through HogeNewsFeedUtil
 * and a configured relate URL instead of the base paths. In that case rectId and infoId may be
 * split out of id_2. After a successful load, showSuccessPage records a credit action and builds
 * an action-bar left view with the subscription source's avatar, name, time and a subscribe
 * toggle, whose state is kept in siteId and isSubscribe. When a youliao page finishes, onPause
 * reports browse time and the ratio of images viewed.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.PhotosBean;
import com.zenbefen.android.factory.compnewsdetailstyle11.R;
import com.zenbefen.android.factory.simpleutil.NewsDetailApiUtil;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.MXUTimeFormatUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.credit.CCMemberCreditUtil;
import com.zenbefen.android.factory.util.fusion.ISubscribeCallback;
import com.zenbefen.android.factory.util.fusion.SubscribeActionUtil;
import com.zenbefen.android.factory.util.newsfeed.HogeNewsFeedUtil;
import com.zenbefen.android.factory.util.newsfeed.INewsFeedsCallBack;
import com.zenbefen.android.factory.util.praise.CommomLocalPraiseUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.LogUtil;

import java.util.HashMap;

public class PhotosDetailStyle11Activity extends PhotosDetailSimpleBaseActivity {
    /**
     * Id of the action-bar left view, so setSubscribeData can remove the previous view before
     * adding a rebuilt one.
     */
    private static final int MENU_LEFT = 18;
    private String tujiOpinionTip;
    private TextView photo_pager_tip;
    /**
     * Set in initModuleData. It selects the youliao branches in getRelateData, getDetailData,
     * checkComment and onPause.
     */
    private boolean isFromYouliao;
    private String rectId, infoId;
    /**
     * Holds the start timestamp from initModuleData. onPause overwrites it with elapsed
     * milliseconds, then whole seconds.
     */
    private long deltaTime;
    private String siteId;
    private CircleImageView ivHead;
    private TextView tvName, tvTime;
    private TextView tvSubscribe;
    /**
     * Filled from the bean in setSubscribeData and replaced by the flag from each subscribe
     * callback.
     */
    private Boolean isSubscribe;

    @Override
    protected void initModuleData() {
        super.initModuleData();
        deltaTime = System.currentTimeMillis();
        if (bundle != null) {
            isFromYouliao = TextUtils.equals(bundle.getString("from"), "youliao");
            channelTag = bundle.getString("channelTag");
            rectId = bundle.getString("rectId");
            infoId = bundle.getString("infoId");

            // Only applies when no explicit rectId was passed. An id_2 of "12|34" gives rectId
            // "12" and infoId "34"; a value without a pipe changes nothing. The pipe is escaped
            // because split takes a regex.
            if (isFromYouliao && TextUtils.isEmpty(rectId) && !TextUtils.isEmpty(id_2)) {
                String[] strings = id_2.split("\\|");
                if (strings.length > 1) {
                    rectId = strings[0];
                    infoId = strings[1];
                }
            }
        }
        // Tip text for setCurrentData; the empty default means no tip is shown.
        tujiOpinionTip = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/tujiOpinionTip", "");
    }

    @Override
    protected int getResId() {
        return R.layout.photo_detail_style11;
    }

    @Override
    protected void initView() {
        super.initView();
        photo_pager_tip = (TextView) findViewById(R.id.photo_pager_tip);
    }

    @Override
    protected void getRelateData() {
        // The youliao query appends info type, info id, a fixed platform "1" and the device id to
        // the configured URL.
        if (isFromYouliao && bean != null) {
            StringBuilder url = new StringBuilder();
            url.append(ConfigureUtils.getUrl(ConfigureUtils.api_map, "publish/youliao_relate"));
            url.append("&infoType=").append(bean.getInfoType())
                    .append("&infoId=").append(bean.getInfoId())
                    .append("&platform=").append("1")
                    .append("&deviceId=").append(HogeNewsFeedUtil.getUniqueIDImp(mActivity));
            mNewsDetailPresenter.getPhotoRelateData(url.toString());
        } else {
            super.getRelateData();
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The title is cleared, leaving the bar to its menus and the left view added in
        // setSubscribeData.
        actionBar.setTitle("");
    }

    @Override
    protected Bundle getShareBundle() {
        // Report fields are added only when newReportLink is configured, and they read from bean.
        Bundle bundle = new Bundle();
        bundle.putBoolean("showCopyLink", true);
        bundle.putBoolean("showCollection", true);
        bundle.putBoolean("showNewReport", true);
        bundle.putBoolean("showFuncMenu", true);
        String newReportLink = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/newReportLink", "");
        if (!TextUtils.isEmpty(newReportLink)) {
            bundle.putString("app_uniqueid", bean.getBundle_id());
            bundle.putString("mod_uniqueid", bean.getModule_id());
            bundle.putString("content_id", bean.getContent_fromid());
            bundle.putString("newReportLink", newReportLink);
        }
        return bundle;
    }

    @Override
    protected Bundle getBottomShareBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("showCopyLink", true);
        return bundle;
    }

    @Override
    protected void getDetailData() {
        // Detail data for this source comes from the news feed. A failure shows the failure view.
        if (isFromYouliao) {
            HogeNewsFeedUtil.loadNewsDetails(rectId, infoId, channelTag, new INewsFeedsCallBack() {
                @Override
                public void onResponseSuccess(String result) {
                    // The raw feed response is handed to the presenter, which parses it into the
                    // photo detail.
                    mNewsDetailPresenter.getNewsFeedsPhotoDetailData(result);
                }

                @Override
                public void onResponseError(String msg) {
                    showLoadingFailure();
                }
            });
        } else {
            super.getDetailData();
        }
    }

    @Override
    protected void addShareMenu(boolean realAdd) {
        // When shareFollowIsComment is true, the menu is added only on a call with realAdd true.
        if (!shareFollowIsComment || realAdd) {
            mRightMenuImg = new ImageView(mContext);
            mRightMenuImg.setPadding(0, Util.toDip(10), Util.toDip(10), Util.toDip(10));
            ThemeUtil.setImageResource(mContext, mRightMenuImg, R.drawable.newsdetail11_tuji_more);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Util.toDip(37), Util.toDip(25));
            mRightMenuImg.setLayoutParams(lp);
            actionBar.addMenu(11, mRightMenuImg, false);
        }
    }

    @Override
    protected int getBriefHeight() {
        // The brief gets one spare line beyond its actual line count plus a fixed 50dp. When
        // bottomLayoutHeight is 0, 5dp is used in its place.
        int briefHeight = (mBrief.getLineCount() + 1) * mBrief.getLineHeight() + Util.toDip(50);
        briefHeight = briefHeight + (bottomLayoutHeight == 0 ? Util.toDip(5) : bottomLayoutHeight);
        return briefHeight;
    }

    @Override
    protected int getBriefDefaultHeight() {
        // Collapsed height is fixed at 4 lines, with the same 50dp and bottom allowance as
        // getBriefHeight.
        int maxLine = 4;
        int height = maxLine * mBrief.getLineHeight() + Util.toDip(50);
        height = height + (bottomLayoutHeight == 0 ? Util.toDip(5) : bottomLayoutHeight);
        return height;
    }

    @Override
    protected void setCurrentData(int position) {
        super.setCurrentData(position);
        // Runs after the base has set the current index and shows the total as "/ N".
        mIndexTotal.setText("/ " + bean.getImgs().size());
        // The tip appears only when it is configured and the bean has a subscribe id. Nothing here
        // hides it again.
        if (!TextUtils.isEmpty(tujiOpinionTip) && !TextUtils.isEmpty(bean.getSubscribe_id())) {
            photo_pager_tip.setVisibility(View.VISIBLE);
            photo_pager_tip.setText(tujiOpinionTip);
        }
    }

    @Override
    public void showSuccessPage(PhotosBean bean, boolean isNet) {
        super.showSuccessPage(bean, isNet);
        // A "watch_news" credit is recorded on each successful display, then the subscribe view is
        // rebuilt from the new bean.
        CCMemberCreditUtil.creditOpration("watch_news", null);
        setSubscribeData(bean);
    }

    @Override
    protected void checkComment() {
        if (bean != null) {
            if (isFromYouliao) {
                // Youliao pages copy the third ids from the launch bundle into the bean before the
                // base comment check uses it.
                bean.setThird_id(bundle.getString("third_id"));
                bean.setThird_sec_id(bundle.getString("third_sec_id"));
            }
            super.checkComment();
        }
    }

    @Override
    protected void onFavorAction(boolean isFavor) {
        if (detailBottomView != null && detailBottomView.getFavor() != null) {
            if (isFavor) {
                detailBottomView.getFavor().setImageResource(R.drawable.newsdetail11_collected);
            } else {
                detailBottomView.getFavor().setImageResource(R.drawable.newsdetail11_tuji_uncollect);
            }
        }
    }

    @Override
    protected void onSupport(Boolean isClick, Boolean isInitNum, String num) {
        if (detailBottomView != null && detailBottomView.getSupportIv() != null && detailBottomView.getSupportTv() != null) {
            // On init, the icon follows the locally stored praise state for this bean's id and
            // module. In both branches the count is hidden when it is empty or "0".
            if (isInitNum) {
                boolean prais_state = CommomLocalPraiseUtil.isPraise(Util.getFinalDb(), bean.getId(), bean.getModule_id());
                ImageView imageView = detailBottomView.getSupportIv();
                TextView textView = detailBottomView.getSupportTv();
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(TextUtils.isEmpty(num) || "0".equals(num) ? View.GONE : View.VISIBLE);
                if (prais_state) {
                    imageView.setImageResource(R.drawable.newsdetail11_tuji_support);
                    setTextNum(textView, num);
                } else {
                    imageView.setImageResource(R.drawable.newsdetail11_tuji_unsupport);
                    setTextNum(textView, num);
                }
            } else if (isClick) {
                ImageView imageView = detailBottomView.getSupportIv();
                TextView textView = detailBottomView.getSupportTv();
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(TextUtils.isEmpty(num) || "0".equals(num) ? View.GONE : View.VISIBLE);
                imageView.setImageResource(R.drawable.newsdetail11_tuji_support);
                setTextNum(textView, num);
            }
        }
    }

    /**
     * Counts of 10000 or more are shown in units of ten thousand with one decimal and "w": "12345"
     * becomes "1.2w". Smaller counts are shown as given. A failure in conversion or formatting is
     * printed, and the text stays as it was.
     */
    private void setTextNum(TextView textView, String num) {
        try {
            int number = ConvertUtils.toInt(num);
            if (number >= 10000) {
                String text = String.format("%.1f", number / 10000.0);
                textView.setText(text + "w");
            } else {
                textView.setText(num);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports only once, when the activity is finishing on a youliao page with a loaded bean.
        if (isFinishing() && isFromYouliao && bean != null) {
            deltaTime = System.currentTimeMillis() - deltaTime;
            // Share of images viewed, capped at 1; 5 viewed of 4 gives 1.25, reported as 1. A size
            // of 0 gives 0.
            double rate = size > 0 ? watchedCount * 1.0 / size : 0;
            HogeNewsFeedUtil.trackNewsBrowse(rectId, infoId, channelTag, bean.getInfoType(), deltaTime, rate > 1 ? 1 : rate);
            // The tracking call above gets milliseconds. The behavior request is sent only for at
            // least one second and takes whole seconds by integer division, so 2500 becomes 2.
            if (deltaTime >= 1000) {
                deltaTime = deltaTime / 1000;
                mDataRequestUtil.request(NewsDetailApiUtil.getBehaviorCreateUrl(PhotosDetailStyle11Activity.this, bean, deltaTime), null, null);
            }
        }
    }

    /**
     * 订阅
     */
    private void subscriptionAction() {

        // Sends the current state, siteId and sign to SubscribeActionUtil. The success and error
        // callbacks both adopt the returned flag and refresh the label.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSubsbried", isSubscribe);
        bundle.putString("id", siteId);
        bundle.putString("sign", sign);
        bundle.putString("className", mContext.getClass().getName());
        bundle.putString("baseUrl", ConfigureUtils.getUrl(api_data, "get_subscribe_action"));
        SubscribeActionUtil.goSubscribe(mContext, bundle, new ISubscribeCallback() {
            @Override
            public void startSubscribe(boolean flag) {

            }

            @Override
            public void subscribeSuccess(boolean flag, String msg) {
                LogUtil.d("dev---subscribeSuccess-" + flag + "---" + msg);
                isSubscribe = flag;
                setSubscribeActionView(isSubscribe);
            }

            @Override
            public void subscribeError(boolean flag, String msg) {
                isSubscribe = flag;
                setSubscribeActionView(isSubscribe);
            }
        });
    }


    /**
     * @param bean
     * @Description : 订阅源
     */
    public void setSubscribeData(PhotosBean bean) {
        // Each call removes the old left view, inflates a fresh layout and wires its listeners
        // before filling it from the bean.
        if (bean != null && mContext != null && actionBar != null) {
            actionBar.removeLeftView(MENU_LEFT);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                    R.layout.layout_actionbar_left, null);

            ivHead = (CircleImageView) layout.findViewById(R.id.iv_user_head);
            tvName = (TextView) layout.findViewById(R.id.tv_name);
            tvTime = (TextView) layout.findViewById(R.id.tv_time);
            tvSubscribe = (TextView) layout.findViewById(R.id.tv_subscribe);
            tvSubscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subscriptionAction();
                }
            });
            // Avatar clicks open the "harvest" route with the site id. siteId is read at click
            // time, so setting it below still takes effect.
            ivHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", siteId);
                    Go2Util.goTo(mContext, Go2Util.join("harvest", "", map), null, null, null);
                }
            });

            siteId = bean.getSubscribe_id();
            // ConvertUtils parses the stored flag for the toggle, while the label below compares
            // the raw value with "1".
            isSubscribe = ConvertUtils.toBoolean(bean.getSubscribe_is_subscribe());
            if (mContext != null && ivHead != null && bean.getSubscribe_indexpic_url() != null) {
                ImageLoaderUtil.loadingImg(mContext, bean.getSubscribe_indexpic_url(), ivHead, ImageLoaderUtil.default_avatar, Util.toDip(32), Util.toDip(32));
            }

            if (tvName != null && bean.getSubscribe_name() != null) {
                tvName.setText(bean.getSubscribe_name());
            }

            if (tvTime != null && bean.getSubscribe_publish_time() != null) {
                tvTime.setText(MXUTimeFormatUtil.getChangeChengTime(bean.getSubscribe_publish_time()));
            }
            // The left view is attached only when the subscribe state is present. Otherwise the
            // old view stays removed and nothing replaces it.
            if (tvSubscribe != null && bean.getSubscribe_is_subscribe() != null) {
                if (TextUtils.equals("1", bean.getSubscribe_is_subscribe())) {
                    setSubscribeActionView(true);
                } else {
                    setSubscribeActionView(false);
                }

                params1.leftMargin = Util.dip2px(5);
                params1.rightMargin = Util.dip2px(5);
                layout.setLayoutParams(params1);
                actionBar.addLeftView(MENU_LEFT, layout, false);
            }
        }
    }

    /**
     * Label text for the toggle: "+订阅" when not subscribed, "已订阅" when subscribed. It does nothing
     * before setSubscribeData has inflated tvSubscribe.
     */
    private void setSubscribeActionView(boolean flag) {

        if (tvSubscribe != null) {
            if (!flag) {
                tvSubscribe.setText("+订阅");
            } else {
                tvSubscribe.setText("已订阅");

            }
        }
    }
}
