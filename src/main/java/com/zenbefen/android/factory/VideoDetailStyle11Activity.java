/*
 * Shows one on-demand video: a player sized 16:9 to screen width, above a grid list whose header
 * holds the title, view count, an optional subscription row and a horizontal program strip.
 * onCreate builds the views and player, then getDetailData loads the detail. setData2View renders
 * it, starts playback and statistics, and calls getTVProgramData, which always ends by calling
 * getTVLikeData, so the three requests run in sequence. Each request caches valid responses in fdb
 * by URL and falls back to that copy on a network error. Orientation and vertical full-screen
 * changes resize the player container and hide or show the views around it.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.VideoDetailStyle11TVLikeAdapter;
import com.zenbefen.android.factory.adapter.VideoDetailStyle11TVProgramAdapter;
import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.compnewsdetailstyle11.R;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.listeners.VideoOrientationPortraitFullListener;
import com.zenbefen.android.factory.manager.FixedGridLayoutManager;
import com.zenbefen.android.factory.player.OnCompletionListener;
import com.zenbefen.android.factory.player.VideoPlayListener;
import com.zenbefen.android.factory.player.VideoPlayer;
import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.simpleutil.NewsDetailSimpleUtil;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DetailStyle11JsonUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.credit.CCMemberCreditUtil;
import com.zenbefen.android.factory.util.fusion.ISubscribeCallback;
import com.zenbefen.android.factory.util.fusion.SubscribeActionUtil;
import com.zenbefen.android.factory.util.statistics.CloudEvent;
import com.zenbefen.android.factory.util.statistics.CloudStatisticsUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.NotchScreenUtil;
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.factory.util.ui.SystemBarTintUtil;
import com.zenbefen.android.factory.utils.ShareUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.swipeback.SwipeBackActivity;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Function: 组件样式(视频详情样式11)
 */
public class VideoDetailStyle11Activity extends SwipeBackActivity implements VideoPlayListener {

    /**
     * Root inflated in onCreate and passed to both setContentView and initBaseViews.
     */
    protected View mContentView;

    /**
     * Outer wrapper around the player; it carries the notch top padding and is hidden when no
     * detail can be shown.
     */
    private RelativeLayout mVideo_detail11_video_container_view;
    /**
     * Holds the player view added in intVideoConfig; its layout params are resized for portrait,
     * landscape and vertical full-screen modes.
     */
    private RelativeLayout mVideo_detail11_video_container;
    private ImageView mVideo_detail11_img;

    /**
     * Header block with the title, count and subscription row; it is made visible only once a
     * detail bean exists.
     */
    private LinearLayout mVideo_detail11_video_detail;
    private TextView mVideo_detail11_title;
    private TextView mVideo_detail11_person_num;
    private LinearLayout mVideo_detail11_subscription_view;
    private CircleImageView mVideo_detail11_subscription_avatar;
    private TextView mVideo_detail11_subscription_action;
    private TextView mSpot11_detail_television_subscription_name;
    private LinearLayout mVideo_detail11_program_view;
    private RecyclerView mVideo_detail11_program_rv;
    private LinearLayout mVideo_detail11_like_program_view;
    private RecyclerViewLayout mVideo_detail11_rv;
    /**
     * Handed to the credit call that runs after each successful detail render.
     */
    private TextView mCreditTv;

    //图片宽高
    private int imgWidth;
    /**
     * Derived in initViews from imgWidth with integer division by 16.
     */
    private int imgHeight;
    /**
     * Created once in intVideoConfig during onCreate; destroyed in onDestroy, or earlier in
     * loadVideo when a detail has no video URL.
     */
    private VideoPlayerBase videoPlayer;

    private VideoDetailStyle11TVProgramAdapter videoDetailStyle11TVProgramAdapter;
    private VideoDetailStyle11TVLikeAdapter videoDetailStyle11TVLikeAdapter;

    /**
     * 当前状态
     */
    private int videoState = 0;

    /**
     * Taken from the start bundle and replaced by updateProgram events; every detail request
     * appends it as the id parameter.
     */
    private String detailId;
    private String detailUrl;
    /**
     * Null until a detail parses; setData2View replaces it only for non-empty data, so an empty
     * payload leaves the previous bean in place. sharePage and the program and like requests read
     * its fields.
     */
    private NewsDetailBean videoDetail11Bean;

    /**
     * Read in getConfiguration before initViews, which bakes it into subscribeOn and the
     * add-subscription text color.
     */
    private int mainColor;

    /**
     * Shared between the subscribe button's click, which sends it as the current state, and the
     * success callback, which overwrites it.
     */
    private boolean isSubscribe;
    /**
     * Built once in initViews from mainColor; shown while the user is not subscribed.
     */
    private Drawable subscribeOn;
    /**
     * Shown while the user is subscribed, next to the remove label.
     */
    private Drawable subscribeOFF;
    private NewsDetailSimpleUtil mNewsDetailSimpleUtil;

    /**
     * Set only after a detail renders; every statistics call is skipped while it is null.
     */
    private CloudStatisticsShareBean cloudStatiticsBean;
    /**
     * Owns the periodic online pings returned by sendLiveOnlineContent; released and nulled in
     * onStop, and released before replacement in onSpotLiveStatistic so only one runs at a time.
     */
    private ScheduledExecutorService mScheduledExecutorService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //减少一次层叠
        getWindow().setBackgroundDrawable(null);
        mContentView = LayoutInflater.from(this).inflate(R.layout.video_detail11_detail_layout, null);
        setContentView(mContentView, false);
        mNewsDetailSimpleUtil = new NewsDetailSimpleUtil(mActivity, sign);
        // Runs before initViews, where intVideoConfig creates the player, so
        // VideoPlayer.openQiuNiu is already decided by then.
        setPlayerType();
        // Must precede initViews, which builds the subscribe drawables from mainColor.
        getConfiguration();
        initBaseViews(mContentView);
        initViews();
        // Starts the detail, program and like request chain; setListener then wires the retry text
        // used after a failed load.
        getDetailData();
        setListener();
        // Registers for onEventMainThread; the matching unregister is in onDestroy.
        EventUtil.getInstance().register(this);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The bar is hidden, yet its back view and share menu are still configured, and the player
        // shows this bar through showWithActionBar.
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
        actionBar.setTitleColor(Color.WHITE);
        actionBar.setTitleTextSize(18);
        actionBar.setBackgroundColor(Color.TRANSPARENT);
        actionBar.setDividerColor(Color.TRANSPARENT);
        actionBar.setBackView(R.drawable.nav_back_video_2x);
        //分享按钮
        ImageView rightMenu = new ImageView(mContext);
        rightMenu.setImageResource(R.drawable.video_detail11_detail_share);
        rightMenu.setPadding(Util.dip2px(8), Util.dip2px(12), Util.dip2px(12), Util.dip2px(10));
        // Menu id 3 is matched in onMenuClick, which shares without the full-video flag.
        actionBar.addMenu(3, rightMenu, true);
    }

    @Override
    protected void getModuleData() {
        super.getModuleData();
        // The id every detail URL carries; a missing key leaves detailId null.
        detailId = bundle.getString("id");
    }

    private void setPlayerType() {
        //设置播放器使用为七牛云
        Class clazz = null;
        // Probes the class only by name; if it loads, the player flag is switched on, and if it is
        // absent the exception is printed and the flag is left as it was.
        try {
            clazz = Class.forName("com.zenbefen.android.factory.QiNiuPlayer");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (clazz != null) {
            VideoPlayer.openQiuNiu = true;
        }
    }

    private void getConfiguration() {
        // "#FF3B42" is passed as the fallback value for the colorScheme lookup.
        mainColor = ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme", "#FF3B42");
        // Opaque white or fully transparent falls back to 0xFFF23232.
        if (mainColor == Color.WHITE || mainColor == Color.TRANSPARENT)
            mainColor = 0xFFF23232;
    }

    private void initViews() {
        mCreditTv = (TextView) findViewById(R.id.tv_credit);
        mVideo_detail11_video_container_view = (RelativeLayout) findViewById(R.id.video_detail11_video_container_view);
        mVideo_detail11_video_container = (RelativeLayout) findViewById(R.id.video_detail11_video_container);
        mVideo_detail11_img = (ImageView) findViewById(R.id.video_detail11_img);
        mVideo_detail11_rv = (RecyclerViewLayout) findViewById(R.id.video_detail11_rv);
        // On notched screens the player is pushed below the status bar by barHeight;
        // onConfigurationChanged removes this padding in landscape and restores it in portrait.
        if (NotchScreenUtil.hasNotch(mContext)) {
            mVideo_detail11_video_container_view.setPadding(0, barHeight, 0, 0);
        }
        // The header is inflated without a parent and attached to the grid list through
        // setHeaderView below, so it scrolls with the grid.
        View mHeaderView = mLayoutInflater.inflate(R.layout.video_detail11_detail_header_layout, null);
        mVideo_detail11_video_detail = (LinearLayout) mHeaderView.findViewById(R.id.video_detail11_video_detail);
        mVideo_detail11_title = (TextView) mHeaderView.findViewById(R.id.video_detail11_title);
        mVideo_detail11_person_num = (TextView) mHeaderView.findViewById(R.id.video_detail11_person_num);
        mVideo_detail11_subscription_view = (LinearLayout) mHeaderView.findViewById(R.id.video_detail11_subscription_view);
        mVideo_detail11_subscription_avatar = (CircleImageView) mHeaderView.findViewById(R.id.video_detail11_subscription_avatar);
        mVideo_detail11_subscription_action = (TextView) mHeaderView.findViewById(R.id.video_detail11_subscription_action);
        mSpot11_detail_television_subscription_name = (TextView) mHeaderView.findViewById(R.id.spot11_detail_television_subscription_name);
        mVideo_detail11_program_view = (LinearLayout) mHeaderView.findViewById(R.id.video_detail11_program_view);
        mVideo_detail11_program_rv = (RecyclerView) mHeaderView.findViewById(R.id.video_detail11_program_rv);
        mVideo_detail11_like_program_view = (LinearLayout) mHeaderView.findViewById(R.id.video_detail11_like_program_view);
        Util.setCompoundDrawables(mVideo_detail11_person_num, Util.toDip(14), Util.toDip(13), 0);
        imgWidth = Variable.WIDTH;
        // Screen width by 16:9 height, e.g. a 1080 width gives 1080 * 9 / 16 = 607 after integer
        // division.
        imgHeight = imgWidth * 9 / 16;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideo_detail11_img.getLayoutParams();
        layoutParams.width = imgWidth;
        layoutParams.height = imgHeight;
        mVideo_detail11_img.setLayoutParams(layoutParams);
        // Two outlined drawables for the subscribe button that differ only in stroke color.
        subscribeOn = ShapeUtil.getDrawable(Util.dip2px(12), Color.TRANSPARENT, Util.dip2px(1), mainColor);
        subscribeOFF = ShapeUtil.getDrawable(Util.dip2px(12), Color.TRANSPARENT, Util.dip2px(1), 0xFFb7b7b7);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mVideo_detail11_program_rv.setLayoutManager(linearLayoutManager);
        videoDetailStyle11TVProgramAdapter = new VideoDetailStyle11TVProgramAdapter(mContext, sign);
        mVideo_detail11_program_rv.setAdapter(videoDetailStyle11TVProgramAdapter);
        // Adds a 10dp gap to the right of every program card.
        mVideo_detail11_program_rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, Util.dip2px(10), 0);
            }
        });
        mVideo_detail11_rv.setHeaderView(mHeaderView);
        // Position 0 gets no offset; odd positions get 15dp left and 9dp right, other even
        // positions 0 left and 15dp right. E.g. position 1 gives (15, 9) and position 2 gives (0,
        // 15), so neighbours in the 2-span grid alternate margins.
        mVideo_detail11_rv.getRecyclerview().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) != 0) {
                    if (parent.getChildAdapterPosition(view) % 2 == 1) {
                        outRect.set(Util.dip2px(15), 0, Util.dip2px(9), 0);
                    } else {
                        outRect.set(0, 0, Util.dip2px(15), 0);
                    }
                }
            }
        });
        FixedGridLayoutManager glm = new FixedGridLayoutManager(mContext, 2);
        mVideo_detail11_rv.setLayoutManager(glm);
        videoDetailStyle11TVLikeAdapter = new VideoDetailStyle11TVLikeAdapter(mContext, sign);
        mVideo_detail11_rv.setAdapter(videoDetailStyle11TVLikeAdapter);
        // Pull refresh and load more are both off; content arrives only through the request chain.
        mVideo_detail11_rv.setPullRefreshEnable(false);
        mVideo_detail11_rv.setPullLoadEnable(false);
        // Player creation needs mVideo_detail11_video_container found above, so it runs last.
        intVideoConfig();
    }

    private void getTVLikeData() {
        // Excludes the current site and matches by title; Uri.encode keeps spaces and symbols in
        // the title from breaking the query string.
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "publish/video_detail_guess_you_like") + "&exclude_site_id=" + videoDetail11Bean.getSite_id() + "&title=" + Uri.encode(videoDetail11Bean.getTitle());
        // The cached copy is looked up before the request so the error path can fall back to it.
        final DBDetailBean tvLikeBean = Util.find(fdb, DBDetailBean.class, url);
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // An invalid response hides the like section and clears items left from a
                    // previous detail.
                    if (!ValidateHelper.isHogeValidData(mActivity, response, false)) {
                        Util.setVisibility(mVideo_detail11_like_program_view, View.GONE);
                        videoDetailStyle11TVLikeAdapter.clearData();
                        return;
                    }
                    // Only validated responses are cached, keyed by the full request URL.
                    Util.save(fdb, DBDetailBean.class, response, url);
                    setLikeProgramData(response);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even after the early return or an exception, so the player area is
                    // shown and the list leaves its loading state whatever the response.
                    Util.setVisibility(mVideo_detail11_video_container_view, View.VISIBLE);
                    mVideo_detail11_rv.showData(false);
                }

            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // On network error the cached list is shown if one exists; otherwise the section
                // keeps its previous state.
                if (tvLikeBean != null) {
                    setLikeProgramData(tvLikeBean.getData());
                }
                Util.setVisibility(mVideo_detail11_video_container_view, View.VISIBLE);
                mVideo_detail11_rv.showData(true);
            }
        });
    }

    private void intVideoConfig() {
        // Builds the player with type 11 and a 16:9 base layout at screen width, and routes its
        // play callbacks to this activity.
        videoPlayer = VideoPlayer.getVideoPlayerPro(mActivity, 11);
        videoPlayer.setModule_sign(sign);
        videoPlayer.setVideoLayoutBaseData(sign, module_data, 16, 9, Variable.WIDTH)
                .setOnVideoPlayListener(this);
        videoPlayer.onOrientationPortrait();
        mVideo_detail11_video_container.addView(videoPlayer);
        videoPlayer.showWithActionBar(actionBar);
        videoPlayer.disconnectWebSocket();
        videoPlayer.setHasFixedActionBar(false);
        // Vertical full-screen switches are reported to verticalFullListener.
        videoPlayer.setVideoVerticalFullListener(verticalFullListener);
        videoPlayer.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onComplement() {
                // When playback ends, a landscape full screen returns to portrait and a vertical
                // full screen collapses; normal portrait play is left as is.
                if (videoPlayer.isFull()) {
                    ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (videoPlayer.isVerticalFull()) {
                    videoPlayer.updateOrientationPortraitFull();
                }

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: it first leaves vertical full screen, then goes through back(),
        // which leaves landscape before closing the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (videoPlayer != null && videoPlayer.isVerticalFull()) {
                videoPlayer.updateOrientationPortraitFull();
            } else {
                back();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 竖屏全屏
     */
    protected VideoOrientationPortraitFullListener verticalFullListener = new VideoOrientationPortraitFullListener() {
        // Entering vertical full screen hides the action bar and grid list and grows the container
        // to the whole screen; leaving restores the bar, the portrait size and the list.
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void verticalFull(boolean isFull) {
            if (isFull) {
                Util.setVisibility(actionBar, View.GONE);
                videoPlayer.showWithActionBar(null);
                if (videoPlayer != null) {
                    updateVericalFull();
                }
                Util.setVisibility(mVideo_detail11_rv, View.GONE);
            } else {
                videoPlayer.showWithActionBar(actionBar);
                if (videoPlayer != null) {
                    updatePortraitVideo();
                }
                Util.setVisibility(mVideo_detail11_rv, View.VISIBLE);

            }

        }
    };

    /**
     * Unless ConfigureUtils.isMoreModule(sign) is true, posts 2 on hide_main_tab_sign; it always
     * posts 2 on this sign's video_play_action. updatePortraitVideo posts 1 on both, so listeners
     * see 2 for vertical full and 1 for portrait.
     */
    public void updateVericalFull() {
        ViewGroup.LayoutParams param = mVideo_detail11_video_container.getLayoutParams();
        if (!ConfigureUtils.isMoreModule(sign)) {
            EventUtil.getInstance().post("hide_main_tab_sign", "hide_main_tab_action", 2);
        }
        EventUtil.getInstance().post(sign, "video_play_action", 2);
        // The params object is edited in place, sizing the container to the stored screen size,
        // e.g. 1080 x 1920.
        param.width = Variable.WIDTH;
        param.height = Variable.HEIGHT;
        videoPlayer.onOrientationPortraitFull();
        videoPlayer.showVideoBackBtn();
    }

    /**
     * Reverses updateVericalFull: resets the status bar tint to statusbar_color (fallback
     * "#000000") and lets the container wrap the player height at screen width.
     */
    public void updatePortraitVideo() {
        ViewGroup.LayoutParams param = mVideo_detail11_video_container.getLayoutParams();
        if (!ConfigureUtils.isMoreModule(sign)) {
            EventUtil.getInstance().post("hide_main_tab_sign", "hide_main_tab_action", 1);
        }
        EventUtil.getInstance().post(sign, "video_play_action", 1);
        SystemBarTintUtil.setSystemBarTintManagerColor(tintManager, ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/statusbar_color", "#000000"));
        param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        param.width = Variable.WIDTH;
        videoPlayer.onOrientationPortrait();
        videoPlayer.hideCloseBackBtn();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.onResume();
        }
        SystemBarTintUtil.StatusBarDarkMode(mActivity);
    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            case 3://分享
                sharePage(false);
                break;
            default:
                super.onMenuClick(mid, v);
                break;
        }
    }

    /**
     * Overwrites module_id, infoId (the site id) and infoType (the title) on the loaded bean
     * before handing it to the share screen, so it needs videoDetail11Bean set by setData2View.
     */
    private void sharePage(boolean isFromFullVideo) {
        videoDetail11Bean.setModule_id("tv_video");
        videoDetail11Bean.setInfoId(videoDetail11Bean.getSite_id());
        videoDetail11Bean.setInfoType(videoDetail11Bean.getTitle());
        mNewsDetailSimpleUtil.goShareActivity(sign, videoDetail11Bean, detailId, isFromFullVideo, getShareBundle());
    }

    /**
     * Returns an empty bundle unless the detail has a subscription name; then content is
     * briefPrefix plus the share text of the brief, and title is the title plus titlePostfix.
     */
    protected Bundle getShareBundle() {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(videoDetail11Bean.getSubscribe_name())) {
            bundle.putString("content", Variable.briefPrefix + ShareUtils.getShareContent(videoDetail11Bean.getBrief()));
            bundle.putString("title", videoDetail11Bean.getTitle() + Variable.titlePostfix);
        }
        return bundle;
    }

    private void getDetailData() {
        // Built from detailId on each call, so retry and updateProgram reloads fetch the current
        // id.
        detailUrl = ConfigureUtils.getUrl(ConfigureUtils.api_map, "publish/video_detail_content") + "&id=" + detailId;
        final DBDetailBean detailBean = Util.find(fdb, DBDetailBean.class, detailUrl);
        mDataRequestUtil.request(detailUrl, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // Invalid data hides the player and header and shows the list's empty state;
                    // nothing is cached.
                    if (!ValidateHelper.isHogeValidData(mActivity, response, false)) {
                        Util.setVisibility(mVideo_detail11_video_container_view, View.GONE);
                        Util.setVisibility(mVideo_detail11_video_detail, View.GONE);
                        mVideo_detail11_rv.showEmpty();
                    } else {
                        Util.save(fdb, DBDetailBean.class, response, detailUrl);
                        setData2View(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // On network error the cached detail is rendered; without one the failure view
                // with its retry text is shown.
                if (detailBean != null) {
                    setData2View(detailBean.getData());
                } else {
                    Util.setVisibility(mVideo_detail11_video_container_view, View.GONE);
                    Util.setVisibility(mVideo_detail11_video_detail, View.GONE);
                    mVideo_detail11_rv.showFailure();
                }
            }
        });
    }

    private void setData2View(String data) {
        // Parses only non-empty data; a null bean afterwards shows the empty state. Otherwise it
        // fills the title and count, then the subscription, playback, statistics and credits, and
        // last the program request, which chains the like request.
        if (!Util.isEmpty(data)) {
            videoDetail11Bean = DetailStyle11JsonUtil.getVideoDetail11Bean(data);
        }
        if (videoDetail11Bean == null) {
            Util.setVisibility(mVideo_detail11_video_container_view, View.GONE);
            Util.setVisibility(mVideo_detail11_video_detail, View.GONE);
            mVideo_detail11_rv.showEmpty();
        } else {
            Util.setText(mVideo_detail11_title, videoDetail11Bean.getTitle());
            Util.setText(mVideo_detail11_person_num, videoDetail11Bean.getClick_num());
            Util.setVisibility(mVideo_detail11_video_detail, View.VISIBLE);
            setSubscribeData();
            loadVideo();
            cloudStatiticsBean = mNewsDetailSimpleUtil.getCloudStatiticsBean(videoDetail11Bean);
            // Sends a click event and starts the online pings for this detail.
            onSpotLiveStatistic();
            //观看点播积分
            CCMemberCreditUtil.creditOpration("watch_vod", mCreditTv);
            // Runs last because its URL uses the site_id and id of the bean just set.
            getTVProgramData();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // videoState becomes -1 in onStop and is not reset in this code, so every start after the
        // first stop resends the click event and restarts the online pings.
        if (videoState == -1 && cloudStatiticsBean != null) {
            onSpotLiveStatistic();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (videoPlayer != null) {
            videoPlayer.onStop();
        }
        videoState = -1;
        // Stops the online pings before the duration and disconnect statistics are sent.
        if (mScheduledExecutorService != null) {
            ThreadPoolUtil.releaseThreadPool(mScheduledExecutorService);
            mScheduledExecutorService = null;
        }
        onSpotLiveStatisticsDisconnet();
    }

    private void onSpotLiveStatisticsDisconnet() {
        if (cloudStatiticsBean != null) {
            // The player position is divided by 1000 with integer division, e.g. 125400 becomes
            // "125", sent as a duration event and followed by a disconnect event.
            cloudStatiticsBean.setData_num(ConvertUtils.toString((videoPlayer.getCurrentPosition()) / 1000));
            CloudStatisticsUtil.sendLiveContent(mContext, cloudStatiticsBean, String.valueOf(CloudEvent.duration));
            CloudStatisticsUtil.sendLiveOnDisContent(mContext, cloudStatiticsBean);
        }
    }

    /**
     * Sends one click event per call, then starts a new periodic online task whose executor this
     * activity keeps until onStop.
     */
    private void onSpotLiveStatistic() {
        if (cloudStatiticsBean != null) {
            CloudStatisticsUtil.sendLiveContent(mContext, cloudStatiticsBean, String.valueOf(CloudEvent.click));
            // A reload replaces the online pings of the page before it.
            if (mScheduledExecutorService != null) {
                ThreadPoolUtil.releaseThreadPool(mScheduledExecutorService);
            }
            mScheduledExecutorService = CloudStatisticsUtil.sendLiveOnlineContent(mContext, cloudStatiticsBean);
        }
    }

    private void getTVProgramData() {
        // Lists programs of the same site, excluding the current video by its id.
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "publish/video_detail_program_selection") + "&site_id=" + videoDetail11Bean.getSite_id() + "&exclude_id=" + videoDetail11Bean.getId();
        final DBDetailBean tvProgramBean = Util.find(fdb, DBDetailBean.class, url);
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // Invalid data empties and hides the program strip; the finally block still
                    // requests the like list.
                    if (!ValidateHelper.isHogeValidData(mActivity, response, false)) {
                        videoDetailStyle11TVProgramAdapter.clearData();
                        Util.setVisibility(mVideo_detail11_program_view, View.GONE);
                        return;
                    }
                    Util.save(fdb, DBDetailBean.class, response, url);
                    setTVProgramData(response);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path, including the early return and exceptions, so the like
                    // section always loads after this one.
                    getTVLikeData();
                }

            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (tvProgramBean != null) {
                    setTVProgramData(tvProgramBean.getData());
                }
                getTVLikeData();
            }
        });
    }

    private void setTVProgramData(String response) {
        ArrayList<NewsDetailBean> tvProgramList = DetailStyle11JsonUtil.getProgramList(response);
        // A null or empty list hides the strip; a non-empty one replaces the adapter contents
        // rather than adding to items from an earlier detail.
        if (tvProgramList == null || tvProgramList.size() <= 0) {
            Util.setVisibility(mVideo_detail11_program_view, View.GONE);
        } else {
            Util.setVisibility(mVideo_detail11_program_view, View.VISIBLE);
            videoDetailStyle11TVProgramAdapter.clearData();
            videoDetailStyle11TVProgramAdapter.appendData(tvProgramList);
        }
    }

    private void setLikeProgramData(String response) {
        ArrayList<NewsDetailBean> likeProgramList = DetailStyle11JsonUtil.getProgramList(response);
        // Same rule as the program strip: hide when empty, otherwise replace the grid's items.
        if (likeProgramList == null || likeProgramList.size() <= 0) {
            Util.setVisibility(mVideo_detail11_like_program_view, View.GONE);
        } else {
            Util.setVisibility(mVideo_detail11_like_program_view, View.VISIBLE);
            videoDetailStyle11TVLikeAdapter.clearData();
            videoDetailStyle11TVLikeAdapter.appendData(likeProgramList);
        }
    }

    private void setSubscribeData() {
        // No subscribe id means no subscription row; the click listeners below are attached only
        // when the row is shown.
        if (Util.isEmpty(videoDetail11Bean.getSubscribe_id())) {
            Util.setVisibility(mVideo_detail11_subscription_view, View.GONE);
        } else {
            Util.setVisibility(mVideo_detail11_subscription_view, View.VISIBLE);
            ImageLoaderUtil.loadingImg(mContext, videoDetail11Bean.getSubscribe_avatar(), mVideo_detail11_subscription_avatar, Util.dip2px(24), Util.dip2px(24));
            Util.setText(mSpot11_detail_television_subscription_name, videoDetail11Bean.getSubscribe_name());
            // Only the exact string "1" counts as subscribed; null or any other value shows the
            // add state.
            isSubscribe = TextUtils.equals(videoDetail11Bean.getIs_subscribe(), "1");
            setSubscribeActionView(isSubscribe);
            mVideo_detail11_subscription_action.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    // Passes the current state so the subscribe flow can toggle it; baseUrl comes
                    // from the publish/har_to_subscribe api entry, with an empty default.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isSubsbried", isSubscribe);
                    bundle.putString("id", videoDetail11Bean.getSubscribe_id());
                    bundle.putString("sign", sign);
                    bundle.putString("className", mActivity.getClass().getName());
                    bundle.putString("baseUrl", ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "publish/har_to_subscribe", ""));
                    SubscribeActionUtil.goSubscribe(mContext, bundle, new ISubscribeCallback() {
                        @Override
                        public void startSubscribe(boolean subscribe) {

                        }

                        @Override
                        public void subscribeSuccess(boolean subscribe, String message) {
                            // Only the success callback changes the state; start and error leave
                            // the button unchanged.
                            isSubscribe = subscribe;
                            setSubscribeActionView(isSubscribe);
                        }

                        @Override
                        public void subscribeError(boolean subscribe, String message) {

                        }
                    });
                }
            });
            mVideo_detail11_subscription_view.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    // Tapping the row itself opens the "harvest" target for this subscription id.
                    HashMap<String, String> tmpMap = new HashMap<>();
                    tmpMap.put("id", videoDetail11Bean.getSubscribe_id());
                    Go2Util.goTo(mContext, Go2Util.join("harvest", "", tmpMap), null, null, null);
                }
            });
        }
    }

    /**
     * True means already subscribed: show the remove label in gray on subscribeOFF; false shows
     * the add label in mainColor on subscribeOn.
     */
    private void setSubscribeActionView(boolean needCancelSubscribe) {
        if (needCancelSubscribe) {
            mVideo_detail11_subscription_action.setText(ResourceUtils.getString(R.string.news_detail11_remove_subscribe));
            mVideo_detail11_subscription_action.setTextColor(0xFFb7b7b7);
            mVideo_detail11_subscription_action.setBackground(subscribeOFF);
        } else {
            mVideo_detail11_subscription_action.setText(ResourceUtils.getString(R.string.news_detail11_add_subscribe));
            mVideo_detail11_subscription_action.setTextColor(mainColor);
            mVideo_detail11_subscription_action.setBackground(subscribeOn);
        }
    }

    /**
     * Builds a non-live PlayBean from the detail; the video URL is passed as the m3u8 source, and
     * an "svideo" info type marks it vertical.
     */
    public void loadVideo() {
        videoPlayer.setProgramName(videoDetail11Bean.getTitle());
        PlayBean liveBean = new PlayBean();
        liveBean.setLive(false);
        liveBean.setId(videoDetail11Bean.getId());
        String master_url = videoDetail11Bean.getVideo_url();
        // Without a URL the player is destroyed and nothing is played.
        if (Util.isEmpty(master_url)) {
            if (videoPlayer != null) {
                videoPlayer.onDestroy();
            }
        } else {
            liveBean.setM3u8(master_url);
            liveBean.setTitle(videoDetail11Bean.getTitle());
            liveBean.setVertical(TextUtils.equals("svideo",videoDetail11Bean.getVideoInfoType()));
            videoPlayer.setPlayBean(liveBean);
            videoPlayer.showWithActionBar(actionBar);
        }
    }

    private void setListener() {
        // failure_retry_tv may be null; when present, a tap reruns getDetailData with the current
        // detailId.
        if (mVideo_detail11_rv.failure_retry_tv != null) {
            mVideo_detail11_rv.failure_retry_tv.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    getDetailData();
                }
            });
        }
    }

    @Override
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        // An updateProgram event for this sign carries the new id as its object; the list scrolls
        // to the top and the whole request chain reruns for that id.
        if (EventUtil.isEvent(event, sign, "updateProgram")) {
            detailId = (String) event.object;
            mVideo_detail11_rv.getRecyclerview().scrollToPosition(0);
            getDetailData();
        }
    }

    @Override
    protected void onPause() {
        // Playback is paused whenever the page leaves the foreground; onResume resumes it.
        super.onPause();
        // 视频播放暂停
        videoPlayer.onPause();
    }

    /**
     * Callbacks with empty bodies, such as loadVideoUrl and comment, do nothing on this screen.
     */
    @Override
    public void loadVideoUrl(String url) {

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void fullScreen() {
        ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void share() {
        // Landscape means the share came from the full-screen player, so isFromFullVideo is true.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            sharePage(true);
        } else {
            sharePage(false);
        }
    }

    @Override
    public void comment() {

    }

    @Override
    public void back() {
        // Leaves landscape full screen first; only from portrait does it close the page.
        if (videoPlayer.isFull()) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            goBack();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape swaps the stored screen size, e.g. WIDTH 1080 and HEIGHT 1920 give a 1920 x
        // 1080 container; the notch padding is removed and mCanL2R is cleared.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mVideo_detail11_video_container.getLayoutParams().width = Variable.HEIGHT;
            mVideo_detail11_video_container.getLayoutParams().height = Variable.WIDTH;
            videoPlayer.showVideoBackBtn();
            mCanL2R = false;
            if (NotchScreenUtil.hasNotch(mContext)) {
                mVideo_detail11_video_container_view.setPadding(0, 0, 0, 0);
            }
            videoPlayer.onOrientationLandscape();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait restores screen width by 9/16 height (1080 gives 607), along with the notch
            // padding and mCanL2R.
            mVideo_detail11_video_container.getLayoutParams().width = Variable.WIDTH;
            mVideo_detail11_video_container.getLayoutParams().height = Variable.WIDTH * 9 / 16;
            videoPlayer.hideCloseBackBtn();
            mCanL2R = true;
            if (NotchScreenUtil.hasNotch(mContext)) {
                mVideo_detail11_video_container_view.setPadding(0, barHeight, 0, 0);
            }
            videoPlayer.onOrientationPortrait();
        }
    }


    /**
     * Empty overrides replace the base class's left2Right and right2Left handling with no action.
     */
    @Override
    protected void left2Right() {

    }

    @Override
    protected void right2Left() {

    }

    @Override
    protected void onDestroy() {
        // The player is released before unregistering and super.onDestroy; the static
        // Variable.MODULE_API_KEY is cleared as this page goes away.
        if (videoPlayer != null) {
            videoPlayer.onDestroy();
        }
        Variable.MODULE_API_KEY = null;
        EventUtil.getInstance().unregister(this);
        super.onDestroy();
    }
}
