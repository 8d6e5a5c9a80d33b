/*
 * Base activity for an article page. onCreate reads the id and the module attributes, inflates the
 * layout, lets the subclass find its views, sets up read aloud and the event bus, then asks
 * NewsDetailPresenter for the article, which answers through showSuccessPage or
 * showLoadingFailure. On success, the asset template is filled with the article's fields and
 * loaded into the web view, and then the comment count, the local favour state and the praise
 * count are fetched for the bottom bar. Bottom-bar and menu actions do nothing until bean is set.
 * Subclasses supply the layout, the template, the title, colours, share bundles, and how favour,
 * praise and the end of reading are shown.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.callbacks.IBaiduSpeechListener;
import com.zenbefen.android.factory.presenter.NewsDetailPresenter;
import com.zenbefen.android.factory.simpleutil.NewsDetailBDReadUtil;
import com.zenbefen.android.factory.simpleutil.NewsDetailBridgeUtil;
import com.zenbefen.android.factory.simpleutil.NewsDetailSimpleUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.MixBottomLayoutListener;
import com.zenbefen.android.factory.util.praise.CommomLocalPraiseUtil;
import com.zenbefen.android.factory.views.NewsDetailBottomBaseView;
import com.zenbefen.android.factory.views.jswebview.SimpleBridgeWebView;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Scanner;

/**
 * 新闻详情基类: the article of the extras' "id" from the module's detail API (a subclass may bring it
 * from elsewhere), filled into the HTML template of getTemplate() for the web view, with the bottom
 * bar (comments, favour, praise, share), the share menu (id 11) and read aloud.
 */
public abstract class NewsDetailSimpleBaseActivity extends BaseSimpleActivity implements MixBottomLayoutListener,
        NewsDetailPresenter.INewsDetailView, SimpleBridgeWebView.OnScrollChangedListener {

    /**
     * The article's id from the extras; a feed item may carry "recId|infoId" there.
     */
    protected String id_2;
    /**
     * The base URL of the template page
     */
    protected String LOCAL_PATH;
    /**
     * A dark status bar
     */
    protected boolean moduleBatteryBar;
    /**
     * Read from attrs/isNightStyle and later replaced by setChangeNightMode; getHtml uses its
     * value at the time the page is filled.
     */
    protected boolean isNightStyle;
    protected boolean shareFollowIsComment;
    protected boolean newsDetailStyle11HaveFloatWindow;
    /**
     * Passed to the read-aloud setup.
     */
    protected boolean isOnlyReadContent;
    /**
     * 0: no read aloud
     */
    protected int readNewsStyle;
    /**
     * Shared by the web view, which setView hands it to, and by read aloud, which installs its
     * speech listener on it, so the page's play controls reach NewsDetailBDReadUtil.
     */
    protected NewsDetailBridgeUtil mBridgeUtil;
    /**
     * Answers through this activity's showSuccessPage and showLoadingFailure.
     */
    protected NewsDetailPresenter mNewsDetailPresenter;
    /**
     * Null when readNewsStyle is 0.
     */
    protected NewsDetailBDReadUtil mNewsDetailBDReadUtil;
    protected SimpleBridgeWebView mWebView;
    protected NewsDetailBottomBaseView detailBottomView;
    protected AbsoluteLayout audioContainer;
    /**
     * Null until showSuccessPage; every action callback checks it first.
     */
    protected NewsDetailBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBridgeUtil = new NewsDetailBridgeUtil();
        mNewsDetailPresenter = new NewsDetailPresenter(this, this);
        // The id must be read before getDetailData builds the URL; a subclass can override
        // getBundleData to take it from elsewhere.
        getBundleData();
        // Module flags are read before initView, so setView's night style and initReadNewsService
        // see them.
        initModuleData();
        // The content is set before initView looks up the views in it.
        setContentView(mLayoutInflater.inflate(getResId(), null), true);
        initView();
        initReadNewsService();
        EventUtil.getInstance().register(this);
        // Comes last, so every view exists when the presenter answers.
        getDetailData();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Window.setStatusBarColor requires API level 21 or higher.
        if (moduleBatteryBar) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
    }

    @Override
    protected void onDestroy() {
        EventUtil.getInstance().unregister(this);
        super.onDestroy();
    }

    protected void getBundleData() {
        id_2 = bundle.getString("id");
    }

    protected void initModuleData() {
        isNightStyle = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isNightStyle", "0"));
        shareFollowIsComment = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/shareFollowIsComment", "0"));
        newsDetailStyle11HaveFloatWindow = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/newsDetailStyle11HaveFloatWindow", "0"));
        isOnlyReadContent = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isOnlyReadContent", "0"));
        // 0 when unset, which leaves read aloud off.
        readNewsStyle = ConfigureUtils.getMultiNum(module_data, "attrs/readNewsStyle", 0);
    }

    protected abstract int getResId();

    /**
     * @return the asset path of the HTML template
     */
    protected abstract String getTemplate();

    /**
     * Finds the views (initBaseViews first), then calls setView().
     */
    protected abstract void initView();

    /**
     * Runs the base setup over the whole window's view tree; initView implementations call it
     * before setView.
     */
    protected void initBaseViews() {
        initBaseViews(getWindow().getDecorView());
    }

    /**
     * Wires the web view, the bottom bar and the retry, and applies the night style.
     */
    protected void setView() {
        mWebView.setBridge(mBridgeUtil);
        mWebView.setOnScrollChangedListener(this);
        detailBottomView.setCallBackListener(this);
        // Retry hides the failure panel that showLoadingFailure revealed and requests the article
        // again.
        mRequestLayout.findViewById(R.id.request_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRequestLayout.findViewById(R.id.request_failure).setVisibility(View.GONE);
                getDetailData();
            }
        });
        // needChangeWeb is false here, so only the bars are styled.
        setChangeNightMode(isNightStyle, false);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        initActionBarColor();
        // Added while the action bar is built, before any article has loaded.
        addShareMenu(false);
    }

    protected abstract void initActionBarColor();

    /**
     * The share menu, id 11.
     */
    protected abstract void addShareMenu(boolean isFromDetailPraise);

    /**
     * The bars in night style or not (the page keeps the style it was filled with).
     */
    protected void setChangeNightMode(boolean isNight, boolean needChangeWeb) {
        // Stored so that a page filled later uses the new style.
        isNightStyle = isNight;
        initActionBarColor();
        detailBottomView.setStyle(isNight);
    }

    protected void getDetailData() {
        // The id becomes a query parameter on the module's "detail" URL: an id of 7 gives <detail
        // url>&id=7.
        mNewsDetailPresenter.getDetailData(ConfigureUtils.getUrl(api_data, "detail") + "&id=" + id_2);
    }

    @Override
    public void showSuccessPage(JSONObject dataJson, NewsDetailBean bean, boolean isSaveHistory) {
        // Stored first, because the steps below and every later action read it.
        this.bean = bean;
        setActionTitle(bean);
        loadWebData(getHtml());
        checkComment();
        // The favour state comes from the local database fdb, not from the network.
        onFavorAction(CommomLocalPraiseUtil.isFavor(fdb, bean.getId(), bean.getModule_id()));
        requestPraise(false);
    }

    @Override
    public void showLoadingFailure() {
        mRequestLayout.setVisibility(View.VISIBLE);
        mRequestLayout.findViewById(R.id.request_failure).setVisibility(View.VISIBLE);
    }

    protected abstract void setActionTitle(NewsDetailBean bean);

    /**
     * The template with the article's fields filled in.
     */
    private String getHtml() {
        String html;
        try (Scanner scanner = new Scanner(getAssets().open(getTemplate()), "UTF-8")) {
            // The \A delimiter (start of input) makes next() return the whole asset as one token;
            // an empty template makes next() throw NoSuchElementException.
            html = scanner.useDelimiter("\\A").next();
        } catch (IOException e) {
            // A missing template ends in an unchecked IllegalStateException that wraps the
            // IOException.
            throw new IllegalStateException(e);
        }
        // String.replace swaps every occurrence. Title and source are HTML-escaped, while publish
        // time, the subscribe flag and the content go in as they are, so the content's own markup
        // renders. {{night}} becomes "night" or an empty string, and a null field makes replace
        // throw.
        return html.replace("{{night}}", isNightStyle ? "night" : "")
                .replace("{{title}}", TextUtils.htmlEncode(bean.getTitle()))
                .replace("{{source}}", TextUtils.htmlEncode(bean.getSource()))
                .replace("{{publish_time}}", bean.getPublish_time())
                .replace("{{is_subscribe}}", bean.getIs_subscribe())
                .replace("{{content}}", bean.getContent());
    }

    public void loadWebData(String html) {
        // Relative URLs in the template resolve against LOCAL_PATH.
        mWebView.loadDataWithBaseURL(LOCAL_PATH, html, "text/html", "utf-8", null);
    }

    /**
     * The comment count to the bottom bar.
     */
    protected void checkComment() {
        // The raw "comment_num" string goes to the bottom bar unchanged.
        new NewsDetailSimpleUtil(this, sign).requestValue(NewsDetailSimpleUtil.getCommentCountUrl(api_data, bean), "comment_num", new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String count) {
                detailBottomView.setCommentNum(count);
            }
        });
    }

    /**
     * The praise count to onSupport; create sends a praise first.
     */
    private void requestPraise(final boolean create) {
        // On load (create false) the callback is onSupport(false, true, count), an initial count;
        // after a tap (create true) it is onSupport(true, false, count).
        new NewsDetailSimpleUtil(this, sign).requestValue(NewsDetailSimpleUtil.getPraiseUrl(api_data, bean, create), "praise_num", new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String count) {
                onSupport(create, !create, count);
            }
        });
    }

    protected abstract void onFavorAction(boolean favored);

    protected abstract void onSupport(Boolean isClick, Boolean isInitNum, String data);

    protected abstract Bundle getShareBundle();

    protected abstract Bundle getBottomShareBundle();

    /**
     * The page scrolled from oldTop to top.
     */
    @Override
    public void onScrollChanged(int top, int oldTop) {
    }

    @Override
    public void onCommentAction() {
        // Before the article loads, the comment, share and favour actions do nothing.
        if (bean != null) {
            new NewsDetailSimpleUtil(this, sign).goComment(bean, "CommentCreate");
        }
    }

    @Override
    public void goCommentList() {
        if (bean != null) {
            new NewsDetailSimpleUtil(this, sign).goComment(bean, "CommentList");
        }
    }

    @Override
    public void onShareAction() {
        share(false);
    }

    @Override
    public void onMenuClick(int mid, View view) {
        super.onMenuClick(mid, view);
        // 11 is the id that addShareMenu gives the share menu.
        if (mid == 11) {
            share(true);
        }
    }

    /**
     * The share sheet with the full bundle (top menu) or the bottom bar's.
     */
    private void share(boolean full) {
        if (bean != null) {
            new NewsDetailSimpleUtil(this, sign).goShareActivity(sign, bean, bean.getId(), false, full ? getShareBundle() : getBottomShareBundle());
        }
    }

    @Override
    public void onFaverAction() {
        if (bean != null) {
            // The state returned by toggleFavor is handed to onFavorAction.
            onFavorAction(NewsDetailSimpleUtil.toggleFavor(fdb, bean));
        }
    }

    @Override
    public void onSupportAction() {
        // A praise is sent at most once per article: the local record is written before the
        // request, so a second tap is ignored even before the reply arrives.
        if (bean != null && !CommomLocalPraiseUtil.isPraise(fdb, bean.getId(), bean.getModule_id())) {
            CommomLocalPraiseUtil.savePraise(fdb, bean.getId(), bean.getModule_id());
            requestPraise(true);
        }
    }

    /**
     * Read aloud of the article, played from the page through the bridge.
     */
    protected void initReadNewsService() {
        // With readNewsStyle 0, neither the reader nor the bridge's speech listener is set up.
        if (readNewsStyle != 0) {
            mNewsDetailBDReadUtil = new NewsDetailBDReadUtil(mContext);
            mNewsDetailBDReadUtil.initReadNewsService(sign, readNewsStyle, false, false, isOnlyReadContent);
            mBridgeUtil.setSpeechListener(new IBaiduSpeechListener() {
                @Override
                public void start() {
                    // When no content can be set for reading, a "finsh_state" event is posted on
                    // "ReadNewsService"; this activity receives bus events through
                    // onEventMainThread.
                    if (!mNewsDetailBDReadUtil.setReadContentForNews11(bean, id_2, getFragmentManager(), false)) {
                        EventUtil.getInstance().post("ReadNewsService", "finsh_state", null);
                    }
                }

                @Override
                public void pause() {
                    mNewsDetailBDReadUtil.pause();
                }

                @Override
                public void resume() {
                    mNewsDetailBDReadUtil.resume();
                }
            });
        }
    }

    /**
     * Events of the bus (read aloud's end among them).
     */
    @Override
    public void onEventMainThread(EventBean event) {
        // Every bus event is passed on, so speechPlayFinish must pick out the ones it handles.
        speechPlayFinish(event);
    }

    protected abstract void speechPlayFinish(EventBean event);

    @Override
    public void onBackPressed() {
        // Back goes through goBack instead of the default handling.
        goBack();
    }
}
