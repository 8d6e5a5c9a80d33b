/*
 * Base for detail screens. onCreate gathers the intent extras, the sign, the local database, a
 * request helper and the status-bar height, then loads the module's config maps for that sign.
 * Subclasses call setContentView(view, actionBarAbove) to wrap their content with the action bar,
 * whose menu clicks come back to onMenuClick. Every touch passes through a gesture detector before
 * normal dispatch, so a qualifying fling triggers left2Right or right2Left even when a child view
 * also handles the touch.
 */
package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.ActionBar;
import com.zenbefen.android.library.bean.EventBean;

import java.util.Map;

/**
 * 详情页基类: the intent's extras as bundle, the module's config, the action bar, and a clear
 * horizontal fling calling left2Right/right2Left while mCanL2R.
 */
public class BaseSimpleActivity extends FragmentActivity implements ActionBar.OnMenuClickListener {

    protected Bundle bundle;
    protected String sign;
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;
    protected Context mContext;
    protected Activity mActivity;
    protected LayoutInflater mLayoutInflater;
    protected ActionBar actionBar;
    protected SQLiteDatabase fdb;
    protected DataRequestUtil mDataRequestUtil;
    protected int barHeight;
    protected SystemBarTintManager tintManager;
    protected boolean mCanL2R = true;
    protected View mRequestLayout;
    private GestureDetector mGestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        mLayoutInflater = LayoutInflater.from(this);
        // An empty Bundle replaces missing extras, so later getString calls return null or their
        // default instead of failing.
        bundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        sign = bundle.getString("sign");
        fdb = Util.getFinalDb();
        mDataRequestUtil = new DataRequestUtil();
        tintManager = new SystemBarTintManager(this);
        barHeight = tintManager.getConfig().getStatusBarHeight();
        // This must run after sign is read, because both config lookups are keyed by it.
        getModuleData();
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float dx = e2.getX() - e1.getX();
                // A fling counts only if mCanL2R is set, its horizontal distance exceeds
                // Util.toDip(100), and that distance is more than twice the vertical one. For
                // example, dx = -300 with dy = 100 passes the ratio (300 > 200) and calls
                // right2Left, while dx = 150 with dy = 90 fails it (150 < 180).
                if (mCanL2R && Math.abs(dx) > Util.toDip(100) && Math.abs(dx) > 2 * Math.abs(e2.getY() - e1.getY())) {
                    if (dx > 0) {
                        left2Right();
                    } else {
                        right2Left();
                    }
                    // The returned value only reports the fling as handled, because
                    // dispatchTouchEvent ignores it and always dispatches normally.
                    return true;
                }
                return false;
            }
        });
    }

    protected void getModuleData() {
        module_data = ConfigureUtils.getModuleData(sign);
        api_data = ConfigureUtils.getModuleApi(sign);
    }

    /**
     * The content with the action bar above it (actionBarAbove) or over its top.
     */
    public void setContentView(View view, boolean actionBarAbove) {
        actionBar = new ActionBar(this, this);
        // In the LinearLayout the bar sits above the content, and the content takes weight 1 of
        // the remaining height. In the FrameLayout the content fills the screen and the bar is
        // added last, so it is drawn on top.
        ViewGroup root = actionBarAbove ? new LinearLayout(this) : new FrameLayout(this);
        if (actionBarAbove) {
            ((LinearLayout) root).setOrientation(LinearLayout.VERTICAL);
            root.addView(actionBar);
            root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        } else {
            root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            root.addView(actionBar);
        }
        setContentView(root);
        // This runs only after the bar exists, so actionBar stays null until this setContentView
        // overload is called.
        initActionBar();
    }

    /**
     * The back view (-2) and the title given in the extras.
     */
    protected void initActionBar() {
        actionBar.setBackView(R.drawable.nav_back_cc);
        actionBar.setTitle(bundle.getString("title", ""));
    }

    protected void initBaseViews(View view) {
        mRequestLayout = view.findViewById(R.id.request_layout);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees each event first, including events a child later consumes.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onMenuClick(int mid, View view) {
        // Only the back id is handled here. Subclasses that override this method should call super
        // to keep the back button working.
        if (mid == -2) {
            goBack();
        }
    }

    public void goBack() {
        finish();
    }

    /**
     * A left-to-right fling goes through goBack, so overriding goBack also changes what the fling
     * does.
     */
    protected void left2Right() {
        goBack();
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    protected void right2Left() {
    }

    /**
     * Empty by default; subclasses override it to act on EventBean events.
     */
    public void onEventMainThread(EventBean event) {
    }
}
