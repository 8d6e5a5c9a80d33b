/*
 * Base for module pages. onCreate reads the sign argument and looks up the module's config maps,
 * the database and a request helper. onCreateView builds a vertical root holding the optional
 * action bar and the subclass's content, then sets up the bar and runs the dynamicChangeTab hook.
 * Subclasses that include the request layout call initBaseViews. After that, each show method asks
 * Util.setVisibility to show the requested view and hide the other two of progress, failure and
 * content.
 */
package com.zenbefen.android.factory.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.ActionBar;
import com.zenbefen.android.library.bean.EventBean;

import java.util.Map;

/**
 * 模块页基类: [ActionBar, unless the argument HIDE_ACTIONBAR is "1"] + getContentView(inflater).
 */
public abstract class BaseSimpleFragment extends Fragment implements ActionBar.OnMenuClickListener {

    protected Context mContext;
    protected String sign;
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;
    protected View mContentView;
    protected ActionBar actionBar;
    protected SQLiteDatabase fdb;
    protected DataRequestUtil mDataRequestUtil;
    protected int leftMenuCount, rightMenuCount;
    protected View mFailureRetryText;
    private View mProgressView, mFailureView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // With no arguments, sign is null and the config lookups below are made with a null key.
        sign = getArguments() == null ? null : getArguments().getString("sign");
        module_data = ConfigureUtils.getModuleData(sign);
        api_data = ConfigureUtils.getModuleApi(sign);
        fdb = Util.getFinalDb();
        mDataRequestUtil = new DataRequestUtil();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        actionBar = new ActionBar(mContext, this);
        // The bar is always created and set up, even when it is not added, so initActionBar and
        // onMenuClick never meet a null actionBar. Missing arguments do not equal "1", so by
        // default the bar is shown.
        if (!TextUtils.equals("1", getArguments() == null ? null : getArguments().getString("HIDE_ACTIONBAR"))) {
            root.addView(actionBar);
        }
        // Zero height with weight 1 lets the content fill whatever height the bar leaves.
        root.addView(getContentView(inflater), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Runs after getContentView, so an overriding initActionBar can use the views that the
        // content created.
        initActionBar();
        dynamicChangeTab();
        return root;
    }

    protected abstract View getContentView(LayoutInflater inflater);

    /**
     * The module's name as title; with attrs/navigate_left_action a left button (id -2).
     */
    protected void initActionBar() {
        actionBar.setTitle(ConfigureUtils.getMultiValue(module_data, "name", ""));
        // The counters are reset here because onCreateView, and so this method, can run again for
        // the same fragment.
        leftMenuCount = 0;
        rightMenuCount = 0;
        if (!TextUtils.isEmpty(ConfigureUtils.getMultiValue(module_data, "attrs/navigate_left_action", ""))) {
            ImageView left = new ImageView(mContext);
            left.setImageResource(R.drawable.information3_nav_right_normal_icon);
            actionBar.addLeftView(-2, left, true);
            leftMenuCount++;
        }
    }

    /**
     * Called each time the view is created.
     */
    protected void dynamicChangeTab() {
    }

    /**
     * Finds the progress and failure views of the included base_request_layout.
     */
    protected void initBaseViews(View view) {
        // Each of these views is null if the given layout lacks that id, and the show methods then
        // pass the null on to Util.setVisibility.
        mProgressView = view.findViewById(R.id.request_progress);
        mFailureView = view.findViewById(R.id.request_failure);
        mFailureRetryText = view.findViewById(R.id.request_retry);
    }

    public void showProgressView(boolean withAnimation, View contentView) {
        show(mProgressView, withAnimation, contentView);
    }

    public void showContentView(boolean withAnimation, View contentView) {
        show(contentView, withAnimation, contentView);
    }

    public void showLoadingFailureContainer(boolean withAnimation, View contentView) {
        show(mFailureView, withAnimation, contentView);
    }

    /**
     * contentView comes from the caller on every call instead of being stored. Each call must pass
     * the same content view, or a content view shown earlier stays visible.
     */
    private void show(View shown, boolean withAnimation, View contentView) {
        Util.setVisibility(mProgressView, shown == mProgressView ? View.VISIBLE : View.GONE);
        Util.setVisibility(mFailureView, shown == mFailureView ? View.VISIBLE : View.GONE);
        Util.setVisibility(contentView, shown == contentView ? View.VISIBLE : View.GONE);
        // Only the newly shown view fades in, and the hidden ones disappear at once. A null shown
        // view, such as the progress view before initBaseViews, skips the animation.
        if (withAnimation && shown != null) {
            shown.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in));
        }
    }

    /**
     * -2, the left button, opens the module's attrs/navigate_left_action link.
     */
    @Override
    public void onMenuClick(int mid, View view) {
        if (mid == -2) {
            // The link is read again from module_data on each tap rather than cached when the
            // button was made.
            Go2Util.goTo(mContext, ConfigureUtils.getMultiValue(module_data, "attrs/navigate_left_action", ""), null, null, null);
        }
    }

    /**
     * Empty by default; subclasses override it to act on EventBean events.
     */
    public void onEventMainThread(EventBean event) {
    }
}
