/*
 * Shows a news article in a bridged web view using the style-11 HTML template, with a swipe-back
 * gesture, an action-bar header that fades in subscription details, and bottom favor and like
 * controls. Bundle data decides whether the article is fetched through the feed-recommendation
 * path or through the base class's own request. showSuccessPage then fills the header title,
 * avatar and subscribe button. After the web content loads, a one-shot scheduled task grants a
 * watch credit after a configured delay. A per-second Timer started in each onResume adds reading
 * time in shared preferences toward a separate credit at 120 seconds, and onPause reports stay
 * time, releases the task and cancels the timer.
 */
package com.zenbefen.android.factory;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.callbacks.IBaiduSpeechListener;
import com.zenbefen.android.factory.compnewsdetailstyle11.R;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.simpleutil.NewsDetailApiUtil;
import com.zenbefen.android.factory.simpleutil.NewsDetailBDReadUtil;
import com.zenbefen.android.factory.simpleutil.NewsDetailBridgeUtil;
import com.zenbefen.android.factory.simpleutil.NewsDetailSimpleUtil;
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
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.utils.ShareUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.NewsDetailBottomNewStyle11;
import com.zenbefen.android.factory.views.jswebview.SimpleBridgeWebView;
import com.zenbefen.android.factory.views.swipeback.SwipeBackActivityBase;
import com.zenbefen.android.factory.views.swipeback.SwipeBackActivityHelper;
import com.zenbefen.android.factory.views.swipeback.SwipeBackLayout;
import com.zenbefen.android.factory.views.swipeback.SwipeBackUtils;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SharedPreferenceService;
import com.zenbefen.android.util.ThreadPoolUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class NewsDetailStyle11Activity extends NewsDetailSimpleBaseActivity implements SwipeBackActivityBase {
    private CircleImageView actionBarAvatar;
    private TextView actionBarSubscribe, actionBarTitle;
    private ProgressBar actionBarProgressBar;

    /**
     * Mirrors the subscription state shown on the header button; it is sent with a subscribe tap
     * and updated by showSubscribeState.
     */
    boolean isSubscribe = false;

    private View actionBarView;
    /**
     * Set while a header fade is running, so scroll events during the 300 ms fade cannot start
     * another one.
     */
    private boolean isAnimating;

    private TextView mCreditTv;

    private String navCustomTitle;
    private boolean openNightMode;
    /**
     * Delay in seconds before the watch credit task runs; read from config in setActionTitle and
     * multiplied by 1000 in loadWebData.
     */
    private int watchNewsTime;
    /**
     * Non-null while the watch credit task is scheduled, which stops repeated loadWebData calls
     * from scheduling it again; onPause releases and clears it.
     */
    private Future<String> mWatchNewsFuture;
    /**
     * Created before super.onCreate, so findViewById can fall back to the swipe-back layout from
     * the first lookup on.
     */
    private SwipeBackActivityHelper mHelper;

    /**
     * Holds the onResume timestamp until goBack replaces it with the elapsed milliseconds.
     */
    private long stayTime = 0;
    /**
     * Result of the last read-aloud content setup; while false, pause and resume retry the setup
     * instead of controlling playback.
     */
    boolean isInitViewSuccess = true;

    private String rectId;//推荐接口id
    private String infoId;//推荐接口id
    private String channelTag;
    private String platformType;
    private boolean isFromYouliao;//来自推荐接口
    private ImageView mLoadingIv;
    /**
     * Holds the onCreate timestamp until onPause turns it into elapsed milliseconds and then
     * seconds.
     */
    private long deltaTime;//停留时间

    @Override
    protected void getBundleData() {
        super.getBundleData();
        if (bundle != null) {
            isFromYouliao = TextUtils.equals(bundle.getString("from"), "youliao");
            channelTag = bundle.getString("channelTag");
            rectId = bundle.getString("recId");
            infoId = bundle.getString("infoId");
            platformType = bundle.getString("platformType");
            // A feed article opened without recId carries both ids in id_2 as "recId|infoId", so
            // "abc|123" gives rectId "abc" and infoId "123". The pipe is escaped because split
            // takes a regex, and a value with no pipe leaves both ids as the bundle gave them.
            if (isFromYouliao && TextUtils.isEmpty(rectId) && !TextUtils.isEmpty(id_2)) {
                String[] strings = id_2.split("\\|");
                if (strings.length > 1) {
                    rectId = strings[0];
                    infoId = strings[1];
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the style-11 asset folder is already in place for anything
        // the base class does during creation.
        LOCAL_PATH = "file:///android_asset/newstemplate_style11";
        getWindow().setBackgroundDrawable(null);
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
        super.onCreate(savedInstanceState);
        // Start of the stay that onPause measures for feed articles.
        deltaTime = System.currentTimeMillis();
        moduleBatteryBar = isNightStyle;
        // The page reports subscription state through the bridge as "1" or another value. The
        // button is updated with loadWebView false, so nothing is sent back to the page that just
        // reported it.
        mBridgeUtil.setCallBackListener(new NewsDetailBridgeUtil.INewsDetailBridge() {

            @Override
            public void next(Object o) {
                showSubscribeState(TextUtils.equals("1", (String) o), false, true);
            }

            @Override
            public void getSubscribeInfo(String o) {

            }

            @Override
            public void showComment(String s) {

            }
        });
    }

    @Override
    protected void initModuleData() {
        super.initModuleData();
        // Set after the base initialisation so it overrides any base value; initReadNewsService
        // only builds the read-aloud service when this is non-zero.
        readNewsStyle = 1;
    }

    @Override
    protected void speechPlayFinish(EventBean event) {
        // Reacts only to the read-news finish event: it clears the played flag, shows the web view
        // again and tells the page reading stopped.
        if (EventUtil.isEvent(event, "ReadNewsService", "finsh_state")) {
            mBridgeUtil.isPlayed = false;
            mWebView.setVisibility(View.VISIBLE);
            mWebView.loadUrl("javascript:readNewsContent('0')");
        }
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // Looks in the activity content first and falls back to the swipe-back helper's layout.
        // The null check covers lookups made before the helper exists. The unchecked cast means
        // the caller's expected type must match the real view.
        View v = super.findViewById(id);
        if (v == null && mHelper != null) {
            v = mHelper.findViewById(id);
        }
        return (T) v;
    }


    @Override
    protected void getDetailData() {
        // Feed articles are fetched by rectId, infoId and channelTag; the raw response goes to the
        // presenter, and an error shows the failure page. Other articles use the base request.
        if (isFromYouliao) {
            HogeNewsFeedUtil.loadNewsDetails(rectId, infoId, channelTag, new INewsFeedsCallBack() {
                @Override
                public void onResponseSuccess(String responseResult) {
                    mNewsDetailPresenter.getNewsFeedsDetailData(responseResult);
                }

                @Override
                public void onResponseError(String responseResult) {
                    showLoadingFailure();
                }
            });
        } else {
            super.getDetailData();
        }
    }

    @Override
    protected void addShareMenu(boolean isFromDetailPraise) {
        // The share icon is added for normal calls, and for calls from the praise path only when
        // shareFollowIsComment is set. It goes in as menu id 11, with padding on every side but
        // the left.
        if (!isFromDetailPraise || shareFollowIsComment) {
            ImageView img = new ImageView(mContext);
            img.setPadding(0, Util.toDip(10), Util.toDip(10), Util.toDip(10));
            ThemeUtil.setImageResource(mContext, img, R.drawable.share_icon_cc);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.toDip(37), Util.toDip(25));
            img.setLayoutParams(params);
            actionBar.addMenu(11, img, false);
        }

    }

    @Override
    protected int getResId() {
        return R.layout.news_detail_layout_style11;
    }

    @Override
    protected String getTemplate() {
        return "newstemplate_style11/newspage_11.html";
    }

    @Override
    protected void initView() {
        initBaseViews();
        mWebView = (SimpleBridgeWebView) findViewById(R.id.webView);
        detailBottomView = (NewsDetailBottomNewStyle11) findViewById(R.id.detail_bottom_layout);
        audioContainer = (AbsoluteLayout) findViewById(R.id.audio_container);
        mCreditTv = (TextView) findViewById(R.id.tv_credit);
        mLoadingIv = (ImageView) findViewById(R.id.detail_loading_iv);
        int resId = Util.getConfigDrawable(BaseApplication.getInstance(), "newsdetail11_loading");
        if (resId != 0) {
            ImageLoaderUtil.loadingApngImage(this, mLoadingIv, resId);
        }
        setView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBackView(R.drawable.nav_back_cc);
        initActionTitle();
    }

    private void initActionTitle() {
        // The custom header replaces the default title and starts fully transparent, so it only
        // appears when onScrollChanged fades it in.
        actionBarView = getActionBarView();
        // Leaves 90 dp of the screen width for the back button and menu, and fills the bar's height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Variable.WIDTH - Util.toDip(90), RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        actionBarView.setLayoutParams(params);
        actionBarView.setAlpha(0);
        actionBar.setTitleView(actionBarView);
    }

    @Override
    protected void initActionBarColor() {
        if (isNightStyle) {
            actionBar.setBackgroundResource(R.drawable.night_bg_color);
        } else {
            actionBar.setBackgroundResource(R.drawable.white_drawable);
        }
    }

    @Override
    protected void setChangeNightMode(boolean isNight, boolean needChangeWeb) {
        super.setChangeNightMode(isNight, needChangeWeb);
        // Keeps the battery bar flag in step with night mode, as onCreate does with the initial
        // style.
        moduleBatteryBar = isNight;
    }

    private View getActionBarView() {
        // Inflated without a parent; initActionTitle assigns its layout params afterwards. The
        // field is also set here, not only by the caller.
        actionBarView = LayoutInflater.from(mContext).inflate(R.layout.newsdetail11_actionbar, null);

        actionBarTitle = (TextView) actionBarView.findViewById(R.id.actionbar_name);
        actionBarAvatar = (CircleImageView) actionBarView.findViewById(R.id.actionbar_avatar);
        actionBarSubscribe = (TextView) actionBarView.findViewById(R.id.actionbar_subscribe);
        actionBarProgressBar = (ProgressBar) actionBarView.findViewById(R.id.actionbar_progress);
        // Text color and outline drawable use the same red value, so the button reads as one
        // outlined shape.
        actionBarSubscribe.setTextColor(0xFFFD5056);
        actionBarSubscribe.setBackground(ShapeUtil.getDrawable(Util.toDip(20), 0, Util.toDip(1), 0xFFFD5056));
        // Avatar and title both open the subscription page through the "harvest" route with the
        // article's subscribe_id; nothing happens when the bean or the id is missing.
        actionBarAvatar.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                if (bean != null && (!TextUtils.isEmpty(bean.getSubscribe_id()))) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", bean.getSubscribe_id());
                    Go2Util.goTo(mContext, Go2Util.join("harvest", "", map), null, null, null);
                }
            }
        });

        actionBarTitle.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                if (bean != null && (!TextUtils.isEmpty(bean.getSubscribe_id()))) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", bean.getSubscribe_id());
                    Go2Util.goTo(mContext, Go2Util.join("harvest", "", map), null, null, null);
                }
            }
        });

        // A tap sends the current state, subscription id, sign, activity class and configured
        // endpoint to SubscribeActionUtil. On success the new state is stored, the button is
        // updated and the page is told (loadWebView true). Start and error callbacks do nothing,
        // so a failed request leaves the button unchanged.
        actionBarSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isSubsbried", isSubscribe);
                    bundle.putString("id", bean.getSubscribe_id());
                    bundle.putString("sign", sign);
                    bundle.putString("className", mActivity.getClass().getName());
                    bundle.putString("baseUrl", ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "publish/har_to_subscribe", ""));
                    bundle.putBoolean("subscribeNeedSendEvent", true);
                    SubscribeActionUtil.goSubscribe(mContext, bundle, new ISubscribeCallback() {
                        @Override
                        public void startSubscribe(boolean isSubs) {

                        }

                        @Override
                        public void subscribeSuccess(boolean isSubs, String msg) {
                            isSubscribe = isSubs;
                            showSubscribeState(isSubscribe, true, true);
                        }

                        @Override
                        public void subscribeError(boolean isSubs, String msg) {

                        }
                    });
                }
            }
        });

        return actionBarView;
    }

    @Override
    protected void setActionTitle(NewsDetailBean bean) {
        // Defaults to "1", so the header fade is on unless config turns it off.
        showTitle = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/columnShouldShowTitle", "1"));
        // A value of 0 keeps the layout's text size.
        float titleSize = ConfigureUtils.getMultiFloatNum(ConfigureUtils.config_map, "attrs/naviTitleSize", 0);
        if (titleSize != 0) {
            actionBarTitle.setTextSize(titleSize);
        }
        actionBarTitle.setTextColor(0xFF595959);
        // Stored here but applied in showSuccessPage, where it takes priority over the
        // subscription name and source.
        navCustomTitle = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/navCustomTitle", "");
        actionBarTitle.setText(bean.getSubscribe_name());
        openNightMode = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/openNightMode", "1"));
        // If loadWebData runs before this line, the field is still 0 and the credit task is
        // scheduled with no delay.
        watchNewsTime = ConvertUtils.toInt(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/watchNewsTime", ""));
    }

    @Override
    protected Bundle getShareBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("showCopyLink", true);
        bundle.putBoolean("showCollection", true);
        bundle.putBoolean("showBrightness", true);
        bundle.putBoolean("showNightMode", openNightMode);
        bundle.putBoolean("showFont", true);
        bundle.putBoolean("showNewReport", true);
        bundle.putBoolean("showFuncMenu", true);
        if (!TextUtils.isEmpty(bean.getSubscribe_name())) {
            bundle.putString("content", Variable.briefPrefix + ShareUtils.getShareContent(bean.getBrief()));
            bundle.putString("title", bean.getTitle() + Variable.titlePostfix);
        }
        return bundle;
    }

    @Override
    protected Bundle getBottomShareBundle() {
        // Bottom-bar share only offers copy-link, with the same rule for title and content as the
        // full panel.
        Bundle bundle = new Bundle();
        bundle.putBoolean("showCopyLink", true);
        if (!TextUtils.isEmpty(bean.getSubscribe_name())) {
            bundle.putString("content", Variable.briefPrefix + ShareUtils.getShareContent(bean.getBrief()));
            bundle.putString("title", bean.getTitle() + Variable.titlePostfix);
        }
        return bundle;
    }

    /**
     * Read from config in setActionTitle; when false the header never fades in or out.
     */
    private boolean showTitle;//通栏标题

    @Override
    public void onScrollChanged(int top, int oldTop) {
        super.onScrollChanged(top, oldTop);
        // The header only fades when there is something to show in it, a subscription name or a
        // source.
        if (!TextUtils.isEmpty(bean.getSubscribe_name()) || !TextUtils.isEmpty(bean.getSource())) {
            if (showTitle) {
                // Fade in when scrolling down past the threshold while fully hidden and no fade is
                // running. If Util.toDip(100) returns 300, a move from 300 to 320 fades in, and a
                // later move from 310 to 290 fades out. Alpha is compared to exactly 0 and 1, so a
                // mid-fade header matches neither branch.
                if (top > oldTop && top > Util.toDip(100) && (actionBarView.getAlpha() == 0) && !isAnimating) {
                    // Set before the animation starts, so the next scroll event cannot start a
                    // second fade.
                    isAnimating = true;
                    actionBarView.animate().alpha(1).setDuration(300).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            isAnimating = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                } else if (oldTop > top && top < Util.toDip(100) && (actionBarView.getAlpha() == 1) && !isAnimating) {
                    // Unlike the fade-in, this branch sets isAnimating in onAnimationStart rather
                    // than before starting the fade.
                    actionBarView.animate().alpha(0).setDuration(300).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            isAnimating = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            isAnimating = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onFavorAction(boolean favored) {
        // Swaps the bottom favor icon; it does nothing if the bottom view or its favor image is
        // absent.
        if (detailBottomView != null && detailBottomView.getFavor() != null) {
            if (favored) {
                detailBottomView.getFavor().setImageResource(R.drawable.newsdetail11_collected);
            } else {
                detailBottomView.getFavor().setImageResource(R.drawable.newsdetail11_uncollect);
            }
        }
    }

    @Override
    protected void onSupport(Boolean isClick, Boolean isInitNum, String data) {
        if (detailBottomView != null && detailBottomView.getSupportIv() != null && detailBottomView.getSupportTv() != null) {
            // On initial load the icon comes from the local praise record for the article's id and
            // module id. A click always shows the liked icon, because the click has just liked it.
            // In both cases the count is hidden when empty or "0".
            if (isInitNum) {
                boolean prais_state = CommomLocalPraiseUtil.isPraise(Util.getFinalDb(), bean.getId(), bean.getModule_id());
                ImageView imageView = detailBottomView.getSupportIv();
                TextView textView = detailBottomView.getSupportTv();
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility((TextUtils.isEmpty(data) || "0".equals(data)) ? View.GONE : View.VISIBLE);
                if (prais_state) {
                    imageView.setImageResource(R.drawable.newsdetail11_tuji_support);
                    setTextNum(textView, data);
                } else {
                    imageView.setImageResource(R.drawable.newsdetail11_tuji_unsupport);
                    setTextNum(textView, data);
                }
            } else if (isClick) {
                ImageView imageView = detailBottomView.getSupportIv();
                TextView textView = detailBottomView.getSupportTv();
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility((TextUtils.isEmpty(data) || "0".equals(data)) ? View.GONE : View.VISIBLE);
                imageView.setImageResource(R.drawable.newsdetail11_tuji_support);
                setTextNum(textView, data);
            }
        }
    }

    /**
     * Counts from 10000 are shown in tens of thousands with one decimal and "w": 12345 becomes
     * "1.2w", while 9999 is shown as given. The format uses the default locale, so the separator
     * can differ. Any exception is printed and leaves the text unchanged.
     */
    private void setTextNum(TextView textView, String data) {
        try {
            int praiseCount = ConvertUtils.toInt(data);
            if (praiseCount >= 10000) {
                String text = String.format("%.1f", praiseCount / 10000.0);
                textView.setText(text + "w");
            } else {
                textView.setText(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the field and button text. When loadWebView is true, it also calls the page's
     * getNewSubState with '1' or '0'.
     */
    private void showSubscribeState(boolean isSubs, boolean loadWebView, boolean updateRelated) {
        if (isSubs) {
            isSubscribe = true;
            actionBarSubscribe.setText(Variable.subscribed_button_title);
            if (loadWebView) {
                mWebView.loadUrl("javascript:getNewSubState('1')");
            }
        } else {
            isSubscribe = false;
            actionBarSubscribe.setText(Variable.subscribe_button_title);
            if (loadWebView) {
                mWebView.loadUrl("javascript:getNewSubState('0')");
            }
        }

    }

    @Override
    protected void checkComment() {
        // For feed articles, copies third_id and third_sec_id from the bundle onto the bean before
        // the base comment check; nothing runs without a bean.
        if (bean != null) {
            if (isFromYouliao) {
                bean.setThird_id(bundle.getString("third_id"));
                bean.setThird_sec_id(bundle.getString("third_sec_id"));
            }
            super.checkComment();
        }
    }

    @Override
    public void showSuccessPage(JSONObject dataJson, NewsDetailBean bean, boolean isSaveHistory) {
        super.showSuccessPage(dataJson, bean, isSaveHistory);
        // Content has arrived, so the request layout and animated loading image are hidden.
        mRequestLayout.setVisibility(View.GONE);
        ResourceUtils.setVisibility(mLoadingIv, View.GONE);
        // Title priority is the configured custom title, then the subscription name, then the
        // source; with none of them the title keeps its earlier text.
        if (!TextUtils.isEmpty(navCustomTitle)) {
            actionBarTitle.setText(navCustomTitle);
        } else if (!TextUtils.isEmpty(bean.getSubscribe_name())) {
            actionBarTitle.setText(bean.getSubscribe_name());
        } else if (!TextUtils.isEmpty(bean.getSource())) {
            actionBarTitle.setText(bean.getSource());
        }
        // With a subscription, the button is synced from the bean without calling the page, and
        // the avatar loads at 21 by 21. With only a source, there is nothing to subscribe to, so
        // the button is hidden.
        if (!TextUtils.isEmpty(bean.getSubscribe_name())) {
            showSubscribeState(TextUtils.equals(bean.getIs_subscribe(), "1"), false, false);
            ImageLoaderUtil.loadingImg(mContext, bean.getSubscribe_avatar(), actionBarAvatar, ImageLoaderUtil.default_avatar, Util.toDip(21), Util.toDip(21));
        } else if (!TextUtils.isEmpty(bean.getSource())) {
            Util.setVisibility(actionBarSubscribe, View.GONE);
        }

        // A subscribe_id of "0" hides the button even when a subscription name exists.
        if (TextUtils.equals("0", bean.getSubscribe_id())) {
            Util.setVisibility(actionBarSubscribe, View.GONE);
        }
    }

    /**
     * Runs on a pool thread and posts the credit update to the UI thread of its context, which
     * must be an Activity because of the cast.
     */
    private class MyTimeTask implements Runnable {

        private MyTimeTask(Context context) {
            this.context = context;
        }

        private Context context;

        @Override
        public void run() {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CCMemberCreditUtil.creditOpration("watch_news", mCreditTv);
                }
            });
        }
    }

    @Override
    public void loadWebData(String html) {
        super.loadWebData(html);
        // Schedules the credit once until onPause clears the future; a watchNewsTime of 15 gives a
        // 15000 ms delay. After a pause, the next loadWebData schedules it again.
        if (mWatchNewsFuture == null) {
            mWatchNewsFuture = ThreadPoolUtil.executeScheduledThread(new MyTimeTask(mContext), watchNewsTime * 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a real close reports browsing for feed articles and tears down read-aloud; an
        // ordinary pause skips this block.
        if (bean != null && isFinishing()) {
            if (isFromYouliao) {
                // A start at 1,000,000 ms and a pause at 1,045,500 ms send 45500 ms to the browse
                // tracker, then 45 seconds to the behavior endpoint. Stays under one second skip
                // the behavior request.
                deltaTime = System.currentTimeMillis() - deltaTime;
                HogeNewsFeedUtil.trackNewsBrowse(rectId, infoId, channelTag, bean.getInfoType(), deltaTime, 0);
                if (deltaTime >= 1000) {
                    deltaTime /= 1000;
                    mDataRequestUtil.request(NewsDetailApiUtil.getBehaviorCreateUrl(this, bean, deltaTime), null, null);
                }
            }

            // With the floating read window the reader outlives the page, so it is not destroyed
            // here.
            if (mNewsDetailBDReadUtil != null && !newsDetailStyle11HaveFloatWindow) {
                mNewsDetailBDReadUtil.destory();
            }
        }
        // Cancels a pending credit, so leaving before the delay earns nothing; clearing the field
        // lets the next loadWebData schedule again.
        if (mWatchNewsFuture != null) {
            ThreadPoolUtil.releaseThreadPool(mWatchNewsFuture);
            mWatchNewsFuture = null;
        }
        if (timer != null) {
            // After at least 30 ticks, the seconds since the last 30-second mark are added to the
            // stored total. A timerCount of 47 adds 17. Under 30 ticks nothing is added.
            if (timerCount >= 30) {
                int time = SharedPreferenceService.getInstance(mContext).get("watch_news_effect", 0);
                time += timerCount % 30;
                SharedPreferenceService.getInstance(mContext).put("watch_news_effect", time);
            }
            // onResume builds a new Timer and task; timerCount is not reset, so counting continues
            // across pauses.
            timer.cancel();

        }

        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    @Override
    protected void left2Right() {

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The helper's post-create step must follow super's; a swipe must begin within 20 dp of
        // the edge to start.
        mHelper.onPostCreate();
        mHelper.getSwipeBackLayout().setEdgeSize(Util.dip2px(20));
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // The window is made translucent first so the previous activity shows through while this
        // one slides away.
        SwipeBackUtils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    private TimerTask timerTask;
    private Timer timer;
    private int timerCount = 0;

    /**
     * Ticks every second after a one-second delay on the Timer's thread. On each 30th tick,
     * including tick 0, a stored date that is not today resets the counter and the stored total
     * and stamps the current time. The stored total then gains 30 on every such tick except tick
     * 0. At 120 or more the credit is granted, timerCount becomes the remainder, the total is
     * stored as 0 and the tick returns without incrementing. With 90 stored, tick 30 gives 120, so
     * the credit is granted and counting restarts at 0.
     */
    public void initTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Only ticks on a 30-second mark touch preferences; the other ticks just count.
                if (timerCount % 30 == 0) {
                    long lastTime = SharedPreferenceService.getInstance(mContext).get("watch_news_effecttime", 0L);
                    if (!MXUTimeFormatUtil.isToday(lastTime)) {
                        timerCount = 0;
                        SharedPreferenceService.getInstance(mContext).put("watch_news_effect", 0);
                        SharedPreferenceService.getInstance(mContext).put("watch_news_effecttime", System.currentTimeMillis());
                    }
                    int time = SharedPreferenceService.getInstance(mContext).get("watch_news_effect", 0);
                    if (timerCount != 0) {
                        time += 30;
                    }
                    if (time >= 120) {
                        // The credit call updates mCreditTv, so it runs on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CCMemberCreditUtil.creditOpration("watch_news_effect", mCreditTv);
                            }
                        });
                        timerCount = time % 120;
                        SharedPreferenceService.getInstance(mContext).put("watch_news_effect", 0);
                        return;
                    } else {
                        SharedPreferenceService.getInstance(mContext).put("watch_news_effect", time);
                    }
                }
                // Skipped after a credit grant, so the count restarts exactly at the remainder set
                // above.
                timerCount++;
            }
        };
        timer.schedule(timerTask, 1000, 1000);
    }

    @Override
    public void goBack() {
        super.goBack();
        // Elapsed time since the last onResume, sent in whole seconds: 61500 ms becomes "61".
        stayTime = System.currentTimeMillis() - stayTime;
        NewsDetailSimpleUtil.sendStatisticsEventToYichun(bean, "sw_clicknews_staytime", stayTime / 1000 + "");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts a fresh Timer; onPause cancels the previous one so they do not run
        // together.
        initTimer();
        stayTime = System.currentTimeMillis();
    }

    @Override
    protected void initReadNewsService() {
        // Without the floating window, the base class sets up read-aloud. With it, a dedicated
        // reader is built here when readNewsStyle is non-zero, which initModuleData makes 1.
        if (!newsDetailStyle11HaveFloatWindow) {
            super.initReadNewsService();
        } else {
            if (readNewsStyle != 0) {
                mNewsDetailBDReadUtil = new NewsDetailBDReadUtil(mContext);
                mNewsDetailBDReadUtil.initReadNewsService(sign, readNewsStyle, true, false, isOnlyReadContent);
                mBridgeUtil.setSpeechListener(new IBaiduSpeechListener() {
                    @Override
                    public void start() {
                        // Start loads the article into the reader. On failure it posts the finish
                        // event, so speechPlayFinish shows the web view again and resets the
                        // page's read state.
                        isInitViewSuccess = mNewsDetailBDReadUtil.setReadContentForNews11(bean, id_2, getFragmentManager(), newsDetailStyle11HaveFloatWindow);
                        if (!isInitViewSuccess && mWebView != null) {
                            EventUtil.getInstance().post("ReadNewsService", "finsh_state", null);
                        }
                    }

                    @Override
                    public void pause() {
                        // A failed earlier setup is retried instead of pausing; a still-failed
                        // setup posts the same finish event as start.
                        if (!isInitViewSuccess) {
                            isInitViewSuccess = mNewsDetailBDReadUtil.setReadContentForNews11(bean, id_2, getFragmentManager(), newsDetailStyle11HaveFloatWindow);
                        } else {
                            mNewsDetailBDReadUtil.pause();
                        }
                        if (!isInitViewSuccess && mWebView != null) {
                            EventUtil.getInstance().post("ReadNewsService", "finsh_state", null);
                        }
                    }

                    @Override
                    public void resume() {
                        // Same retry rule as pause: resume playback only when the content setup
                        // has succeeded.
                        if (!isInitViewSuccess) {
                            isInitViewSuccess = mNewsDetailBDReadUtil.setReadContentForNews11(bean, id_2, getFragmentManager(), newsDetailStyle11HaveFloatWindow);
                        } else {
                            mNewsDetailBDReadUtil.resume();
                        }
                        if (!isInitViewSuccess && mWebView != null) {
                            EventUtil.getInstance().post("ReadNewsService", "finsh_state", null);
                        }
                    }
                });
            }
        }
    }
}
