/*
 * Shows a row of column tabs in the action bar above a ViewPager holding one child fragment per
 * module from the "app_head" response. getContentView reads style and behaviour flags and starts
 * the request. The response, or a cached copy if the request fails, goes to adapterModuleData,
 * which rebuilds the tab strip and child fragments and then selects the page whose module id
 * equals the "m" argument. The shared index field holds the current page; onPageSelected and
 * adapterModuleData write it, and lifecycle forwarding, menu actions and the delayed tab restore
 * read it. Child fragments implementing SearchSwitchCaller get this fragment as observer and can
 * ask it to add search and layout-switch icons.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.InformationPagerAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.interfaces.SearchSwitchCaller;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modinformationstyle3.R;
import com.zenbefen.android.factory.pop.ColumnSubscribePop;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.tab.magicindicator.MagicIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.ReflectUtil;
import com.zenbefen.android.util.SizeUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ModInformationStyle3Fragment extends BaseSimpleFragment implements SearchSwitchCaller.Observer {

    /**
     * Tab strip used as the action bar title; customActionBar makes a new one each time data is
     * adapted.
     */
    private MagicIndicator titleView;
    /**
     * Subscribe popup opened from the left navigate menu; set to null when dismissed so the next
     * click builds a fresh one.
     */
    private ColumnSubscribePop pop;
    private final int leftResetMenuId = 12;//左侧显示logo,点击往第一个模块移动
    /**
     * Parsed modules; entry i gives tab title i and child fragment i. Replaced on every adapted
     * response.
     */
    private List<ModuleBean> columnContent = new ArrayList<>();

    private ViewPager mViewPager;
    /**
     * Child fragments in the same order as columnContent; cleared and refilled by
     * adapterModuleData.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private InformationPagerAdapter adapter;
    private int selectedColor, normalColor;
    /**
     * Passed to every child bundle; stays 0 when the module is a "more" module.
     */
    private int menuHeight;
    /**
     * Current pager position, also set to the position of the module matching module_id; lifecycle
     * forwarding checks it against fragmentList size.
     */
    private int index = 0;// 网络模块化回来后
    private boolean showActionBarResetMenu = false;
    private int leftMargin = 0, rightMargin = 0;
    private final int MENU_SEARCH = 8;
    private final int MENU_LIST_SWITCH = 7;
    private ImageView mMenuSwitchIv, mMenuSearchIv;
    /**
     * True while the switch icon shows its normal drawable; flipped on each switch click.
     */
    private boolean isDefaultMenuIcon = true;
    /**
     * Module id of the selected tab, used as the target of the search menu.
     */
    private String curModule_id;
    private boolean showVodSearch;
    private boolean showListSwitch;
    /**
     * Module id from the "m" argument; the matching column becomes the first page shown.
     */
    private String module_id;
    private boolean clickOtherTabSelected;
    private boolean columnHeadingsBold;
    private int columnItemSpace;
    private int actionBarBg;
    private int actionBarTitleColor;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        EventUtil.getInstance().register(this);
        mContentView = inflater.inflate(R.layout.info_layout, null);
        module_id = getArguments().getString("m");
        // The module's own nav bar background wins; when it is empty the global config value is
        // used, and white when both are missing.
        if (TextUtils.isEmpty(ConfigureUtils.getMultiValue(module_data, "attrs/navBarBackground", ""))) {
            actionBarBg = ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/navBarBackground", "#ffffff");
        } else {
            actionBarBg = ConfigureUtils.getMultiColor(module_data, "attrs/navBarBackground", "#ffffff");
        }
        // Title colour falls back from the module value to the global value to white.
        actionBarTitleColor = ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleColor", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/navBarTitleColor", "#ffffff"));
        showActionBarResetMenu = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/to_first_column", "0"));
        // Unlike the other flags this one defaults to "1", so page changes are not broadcast
        // unless the module sets it to 0.
        clickOtherTabSelected = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/click_other_tab_selected", "1"));
        columnHeadingsBold = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/columnHeadingsBold", "0"));
        // Spacing between tab titles, default 10, converted with Util.toDip in customActionBar.
        columnItemSpace = ConfigureUtils.getMultiNum(module_data, "attrs/columnItemSpace", 10);
        initBaseViews(mContentView);
        showProgressView(false, mViewPager);
        initViews();
        // The request starts last, after initViews has found mViewPager, which both response
        // callbacks use.
        getAppModuleData();
        return mContentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in getContentView so events stop reaching a destroyed
        // fragment.
        EventUtil.getInstance().unregister(this);
    }

    @Override
    public void onEventMainThread(EventBean eventBean) {
        super.onEventMainThread(eventBean);
        if (eventBean == null || TextUtils.isEmpty(eventBean.action)) {
            return;
        }

        // Refreshes the popup only while it is on screen; a closed or absent popup ignores the
        // event.
        if (TextUtils.equals("ACTION_UPDATE_POPWINDOW_CONTENT", eventBean.action)) {
            if (pop != null && pop.isShowing()) {
                pop.updateContent();
            }
        } else if (EventUtil.isEvent(eventBean, sign, "video_play_action")) {
            if ((int) eventBean.object == 2) {
                actionBar.setHide_actionBar(true);
                Util.setVisibility(actionBar, View.GONE);
            } else {
                Util.setVisibility(actionBar, View.VISIBLE);
            }
        } else if (EventUtil.isEvent(eventBean, "main_tab_change_sign", "main_tab_change_action")) {//点击显示的tab界面
            int position = (int) eventBean.object;
            //如果不是点击首页的tab，就不改变列表页的默认tab
            if (position == 0) {
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(position);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pop != null) {
            pop.onResume();
        }
        // Forwards resume only to the current child; before data arrives the list is empty and
        // nothing is forwarded.
        if (fragmentList != null && fragmentList.size() > 0 && fragmentList.size() > index && fragmentList.get(index) != null) {
            fragmentList.get(index).onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pop != null) {
            pop.onPause();
        }
        // Same guard as onResume: only the current child is paused.
        if (fragmentList != null && fragmentList.size() > 0 && fragmentList.size() > index && fragmentList.get(index) != null) {
            fragmentList.get(index).onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the current child receives onStop.
        if (fragmentList != null && fragmentList.size() > 0 && fragmentList.size() > index && fragmentList.get(index) != null) {
            fragmentList.get(index).onStop();
        }
    }

    @Override
    public void onMenuClick(int mid, View view) {
        switch (mid) {
            // Left navigate menu: opens the subscribe popup only when the module's
            // navigate_left_action is a non-numeric path containing "/" and
            // "ModColumnSubscribeStyle"; any other value falls back to the base handler.
            case -2:
                String navigate_left_action = ConfigureUtils.getMultiValue(ConfigureUtils.getModuleData(this.sign), "attrs/navigate_left_action", "");
                if (!TextUtils.isEmpty(navigate_left_action) && !Util.isNumeric(navigate_left_action) && navigate_left_action.contains("/") && navigate_left_action.contains("ModColumnSubscribeStyle")) {
                    // A second click while the popup shows closes it instead of opening another.
                    if (pop != null && pop.isShowing()) {
                        pop.dismiss();
                        pop = null;
                    } else {
                        // The popup's sign is the text before the first "/", e.g.
                        // "news/ModColumnSubscribeStyle1" gives "news".
                        String sign = navigate_left_action.substring(0, navigate_left_action.indexOf("/"));
                        pop = null;
                        pop = ColumnSubscribePop.getColumnSubscribePop(mContext);
                        if (pop != null) {
                            pop.init(sign);
                            pop.showPop(actionBar, true);
                        }
                    }
                } else {
                    super.onMenuClick(mid, view);
                }
                break;
            case MENU_LIST_SWITCH:
                // Asks the current page to switch its layout, then swaps the switch icon.
                Fragment f = fragmentList.get(index);
                if (f instanceof SearchSwitchCaller) {
                    ((SearchSwitchCaller) f).switchLayout();
                }
                if (mContext == null || mMenuSwitchIv == null) {
                    return;
                }
                // The flag is read before it flips: from the normal state the selected drawable is
                // set, and the next click sets the normal one back.
                if (isDefaultMenuIcon) {
                    ThemeUtil.setImageResource(mContext, mMenuSwitchIv, R.drawable.information3_nav_right_selected_icon);
                } else {
                    ThemeUtil.setImageResource(mContext, mMenuSwitchIv, R.drawable.information3_nav_right_normal_icon);
                }
                isDefaultMenuIcon = !isDefaultMenuIcon;
                break;
            case MENU_SEARCH:
                // Opens the search screen for the module of the selected tab.
                Go2Util.startDetailActivity(mContext, curModule_id, "ModVodStyle18Search", null, null);
                break;
            case leftResetMenuId:
                // The logo menu returns the pager to the first page; nothing happens if it is
                // already there.
                if (mViewPager.getCurrentItem() != 0) {
                    mViewPager.setCurrentItem(0);
                }
                break;
            default:
                super.onMenuClick(mid, view);
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Clears the default title views so the tab strip can take the title slot.
        actionBar.removeTitleViews();
    }

    /**
     * Adds the optional logo on the left, then sizes the tab strip to fill the space between the
     * left and right menus.
     */
    protected void initCusActionBar() {
        if (showActionBarResetMenu) {
            ImageView menuView = new ImageView(mContext);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Util.toDip(44), Util.toDip(44));
            menuView.setLayoutParams(lp);
            ThemeUtil.setImageResource(mContext, menuView, R.drawable.information3_actionbar_logo);
            actionBar.addLeftView(leftResetMenuId, menuView);
            // Counting the logo makes it part of the left margin computed below.
            leftMenuCount++;
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.toDip(29));
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Each menu reserves 44; e.g. one left and two right menus give margins of toDip(44) and
        // toDip(88). The counts are read at this call, so menus added later leave the margins
        // unchanged until customActionBar runs again.
        leftMargin = Util.toDip(leftMenuCount * 44);
        rightMargin = Util.toDip(rightMenuCount * 44);
        lp.setMargins(leftMargin, 0, rightMargin, 0);
        titleView.setLayoutParams(lp);
        actionBar.setTitleView(titleView);
    }

    /**
     * Builds a new tab strip, installs it in the action bar, and links it to the pager; called
     * once per adapted response.
     */
    private void customActionBar() {
        titleView = new MagicIndicator(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        titleView.setMagicLayoutParams(params);
        initCusActionBar();
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setTabItemPadding(Util.toDip(columnItemSpace), 0);
        titleView.setNavigator(commonNavigator);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads the field each time, so the list from the latest response is used.
                return columnContent == null ? 0 : columnContent.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                if (columnHeadingsBold) {
                    simplePagerTitleView.getPaint().setFakeBoldText(true);
                }
                // The selected title grows up to 1.1 times, others stay at full size with half
                // alpha.
                simplePagerTitleView.setMinScale(1);
                simplePagerTitleView.setMaxScale(1.1f);
                simplePagerTitleView.setNormalColor(normalColor);
                simplePagerTitleView.setNormalAlpha(0.5f);
                simplePagerTitleView.setSelectedColor(selectedColor);
                simplePagerTitleView.setTextSize(16);//设置标题大小
                simplePagerTitleView.setText(columnContent.get(index).getName());
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap only moves the pager; the page listener then updates index and the
                        // strip.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is drawn under the titles.
                return null;
            }
        });
        setViewPagerListener();
    }

    /**
     * Forwards pager events to the tab strip so it follows swipes, and keeps index, menu icons and
     * curModule_id in step with the selected page.
     */
    private void setViewPagerListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                titleView.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Set first because the steps below read index.
                index = position;
                titleView.onPageSelected(position);
                // Broadcasts the new position only when click_other_tab_selected is false.
                if (!clickOtherTabSelected) {
                    EventUtil.getInstance().post("info_tab_change_sign", "info_tab_change_action", position);
                }
                if (mMenuSwitchIv != null) {
                    // Both menu icons show only on pages whose fragment implements
                    // SearchSwitchCaller, and only once the switch icon exists.
                    if (fragmentList.get(index) instanceof SearchSwitchCaller) {
                        mMenuSwitchIv.setVisibility(View.VISIBLE);
                        mMenuSearchIv.setVisibility(View.VISIBLE);
                    } else {
                        mMenuSwitchIv.setVisibility(View.GONE);
                        mMenuSearchIv.setVisibility(View.GONE);
                    }
                }
                curModule_id = columnContent.get(position).getModule_id();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                titleView.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * @descrption 初始化控件
     */

    private void initViews() {
        mViewPager = (ViewPager) mContentView.findViewById(R.id.view_pager);
        // Selected tab colour comes from the module's nav bar title colour, normal colour from its
        // column title colour.
        selectedColor = ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleColor", "#2f8ddf");
        normalColor = ConfigureUtils.getMultiColor(module_data, "attrs/columnTitleColor", "#999999");
        // The menu height is read only when the module is not a "more" module, preferring
        // menuActualHeight, then menuHeight, then 0.
        if (!ConfigureUtils.isMoreModule(sign)) {
            menuHeight = ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuActualHeight",
                    ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 0));
        }
        if (mFailureRetryText != null) {
            // The retry text re-runs the whole request.
            mFailureRetryText.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    getAppModuleData();
                }
            });
        }
    }

    /**
     * 网络请求方法
     */
    private void getAppModuleData() {
        final String url = ConfigureUtils.getUrl(api_data, "app_head");
        // The cached copy is looked up before the request so the error callback can fall back to
        // it.
        final DBListBean bean = Util.find(fdb, DBListBean.class, url);
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // Only a response that passes validation is cached and shown; an invalid one
                // leaves the screen unchanged.
                if (ValidateHelper.isValidData(mContext, response)) {
                    Util.save(fdb, DBListBean.class, response, url);
                    showContentView(false, mViewPager);
                    adapterModuleData(response);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // On failure the cached copy is adapted if one exists; otherwise the failure view
                // with its retry text is shown.
                if (bean != null) {
                    adapterModuleData(bean.getData());
                    showContentView(false, mViewPager);
                } else {
                    showLoadingFailureContainer(false, mViewPager);
                }
            }
        });
    }

    /**
     * @param response 解析原始数据
     */

    private void adapterModuleData(String response) {
        columnContent = JsonUtil.parseModule(response);
        // An empty or unparsable response returns early and keeps the previous tabs and fragments.
        if (columnContent == null || columnContent.size() == 0) {
            return;
        }
        customActionBar();
        fragmentList.clear();
        int size = columnContent.size();
        for (int i = 0; i < size; i++) {
            final ModuleBean moduleBean = columnContent.get(i);
            Bundle bundle = new Bundle();
            // 如果有回传模块的就找到
            if (TextUtils.equals(module_id, moduleBean.getModule_id())) {
                // If several modules match, the last one wins; if none match, index keeps its
                // earlier value.
                index = i;
            }
            bundle.putInt(Constants.MENU_HEIGHT, menuHeight);
            // The child's sign is the module id; parseUrl or startModule may overwrite it below.
            bundle.putString("sign", moduleBean.getModule_id());
            bundle.putString("sign_of_listcontainer", sign);
            bundle.putInt("isFromListContainer", 1);
            // Children hide their own action bar and get this container's bar colours instead.
            bundle.putString("HIDE_ACTIONBAR", "1");
            bundle.putString("outLink", moduleBean.getOutlink());
            bundle.putInt("ActionBarBg", actionBarBg);
            bundle.putInt("ActionBarTitleColor", actionBarTitleColor);
            Fragment fragment;
            // A module with a url is built from its link; one without is looked up by sign in the
            // configuration.
            if (!TextUtils.isEmpty(moduleBean.getUrl())) {
                fragment = parseUrl(moduleBean.getUrl(), bundle);
            } else {
                fragment = ConfigureUtils.getFragment(bundle);
            }
            // A blank Fragment keeps page positions aligned with columnContent when no fragment
            // could be made; debug builds also show a toast.
            if (fragment == null) {
                fragment = new Fragment();
                if (Variable.IS_DEBUG) {
                    CustomToast.showToast(mContext, moduleBean.getModule_id() + "该模块未配置");
                }
            }
            // Lets the child add search and switch icons through showMenuSearch and
            // showMenuSwitch.
            if (fragment instanceof SearchSwitchCaller) {
                ((SearchSwitchCaller) fragment).setObserver(this);
            }
            // Copies back the final sign; e.g. an http link makes the module id "web", which then
            // becomes curModule_id for that tab.
            moduleBean.setModule_id(bundle.getString("sign"));
            fragmentList.add(fragment);
        }
        // The adapter is created once on the child fragment manager; later responses only swap its
        // list.
        if (adapter == null) {
            FragmentManager fm = getChildFragmentManager();
            adapter = new InformationPagerAdapter(fm, fragmentList);
            mViewPager.setAdapter(adapter);
        } else {
            adapter.setList(fragmentList);
        }
        // Only position 0 sets curModule_id here; for other positions onPageSelected sets it once
        // setCurrentItem moves the pager.
        if (index == 0) {
            curModule_id = columnContent.get(0).getModule_id();
        }
        mViewPager.setCurrentItem(index);
    }

    /**
     * Turns a module link into a child fragment: web links open a link fragment, other links are
     * routed by sign and optional query parameters.
     */
    public Fragment parseUrl(String outLink, Bundle bundle) {
        Fragment fragment = null;
        if (outLink.startsWith("http://") || outLink.startsWith("https://") || outLink.startsWith("file://")) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            try {
                URL murl = new URL(outLink);
                // A link whose host is exactly kdt.im gets OutLinkFragment; any other host gets
                // X5BridgeOutLInkFragment.
                if (murl.getHost().equals("kdt.im")) {
                    fragment = ReflectUtil.getFragment(Variable.GENERAL_PACKAGE_NAME + "OutLinkFragment");
                } else {
                    fragment = ReflectUtil.getFragment(Variable.GENERAL_PACKAGE_NAME + "X5BridgeOutLInkFragment");
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // Web pages always receive sign "web" plus the full link.
            bundle.putString("sign", "web");
            bundle.putString("outLink", outLink);
            // A link that does not parse leaves no fragment; the caller puts a blank page there.
            if (fragment != null) {
                fragment.setArguments(bundle);
            }
        } else {
            outLink = Go2Util.parseOldOutLink(outLink);// 兼容老版本的outlink
            // Splits at the first "?", e.g. "news/Detail?id=5" gives start "news/Detail" and end
            // "id=5".
            if (outLink.contains("?")) {
                int splitIndex = outLink.indexOf("?");
                String start = outLink.substring(0, splitIndex);
                String end = "";
                if (outLink.length() > splitIndex) {
                    end = outLink.substring(splitIndex + 1, outLink.length());
                }
                LogUtil.e("内链拆分为 : " + start + " ======  " + end);
                // A link ending in "?" has an empty end and is routed without parameters.
                if (TextUtils.isEmpty(end)) {
                    fragment = parseModule(start, bundle, null);
                } else {
                    fragment = parseModule(start, bundle, Go2Util.parseParams(end));
                }
            } else {
                fragment = parseModule(outLink, bundle, null);
            }
        }
        return fragment;
    }

    /**
     * "a/b" opens detail fragment b under sign a; "a" or "a/" opens module a, since split drops
     * the trailing empty part of "a/".
     */
    private Fragment parseModule(String outLink, Bundle bundle, Map<String, String> params) {
        Fragment fragment;
        if (outLink.contains("/")) {
            String[] array = outLink.split("/");
            if (array.length == 1 || TextUtils.isEmpty(array[1])) {
                fragment = startModule(array[0], bundle, params);
            } else {
                fragment = startDetailFragment(array[0], array[1], params, bundle);
            }
        } else {
            fragment = startModule(outLink, bundle, params);
        }
        return fragment;
    }

    private Fragment startModule(String sign, Bundle bundle, Map<String, String> params) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Parameters go in before the sign, so a parameter named "sign" cannot replace it.
        if (params != null) {
            Set<String> set = params.keySet();
            for (String key : set) {
                bundle.putString(key, params.get(key));
            }
        }
        bundle.putString("sign", sign);
        return ConfigureUtils.getFragment(bundle);
    }

    private Fragment startDetailFragment(String sign, String detailFragmentClass, Map<String, String> params, Bundle bundle) {
        Fragment fragment = null;
        try {
            if (bundle == null) {
                bundle = new Bundle();
            }
            // Here the sign goes in before the parameters, so a parameter named "sign" replaces
            // it.
            bundle.putString("sign", sign);
            if (params != null) {
                Set<String> set = params.keySet();
                for (String key : set) {
                    bundle.putString(key, params.get(key));
                }
            }
            // The class name is GENERAL_PACKAGE_NAME plus the detail name plus "Fragment", e.g.
            // "Detail" gives DetailFragment.
            fragment = ReflectUtil.getFragment(Variable.GENERAL_PACKAGE_NAME + detailFragmentClass + "Fragment");
            fragment.setArguments(bundle);
        } catch (Exception e) {
            // Any exception is printed and swallowed; a null result becomes a blank page in
            // adapterModuleData.
            e.printStackTrace();
        }
        return fragment;
    }

    @Override
    protected void dynamicChangeTab() {
        // Re-applies the stored index after Variable.DYNAMIC_TAB_DELAY; position 0 is skipped.
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (index != 0) {
                    mViewPager.setCurrentItem(index);
                }
            }
        }, Variable.DYNAMIC_TAB_DELAY);
    }

    @Override
    public void showMenuSearch(boolean show) {
        showVodSearch = show;
        // Creates the search icon only once; a later call with false records the flag but leaves
        // an existing icon in place.
        if (showVodSearch && mMenuSearchIv == null) {
            mMenuSearchIv = new ImageView(mContext);
            ThemeUtil.setImageResource(mContext, mMenuSearchIv, R.drawable.information3_search);

            mMenuSearchIv.setPadding(SizeUtils.dp2px(2), SizeUtils.dp2px(2), SizeUtils.dp2px(2), SizeUtils.dp2px(2));
            // The icon is 22dp square with 2dp padding and a 15dp left margin.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(SizeUtils.dp2px(22), SizeUtils.dp2px(22));
            lp.leftMargin = SizeUtils.dp2px(15);
            mMenuSearchIv.setLayoutParams(lp);
            actionBar.addLeftView(MENU_SEARCH, mMenuSearchIv);
            // Stays hidden until onPageSelected reaches a page that implements SearchSwitchCaller.
            mMenuSearchIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMenuSwitch(boolean show) {
        this.showListSwitch = show;
        // Creates the switch icon once as a right-side menu; it starts with the normal drawable,
        // matching isDefaultMenuIcon true.
        if (showListSwitch && mMenuSwitchIv == null) {
            mMenuSwitchIv = new ImageView(mContext);
            mMenuSwitchIv.setImageResource(R.drawable.information3_nav_right_normal_icon);

            mMenuSwitchIv.setPadding(SizeUtils.dp2px(13), SizeUtils.dp2px(13), SizeUtils.dp2px(13), SizeUtils.dp2px(13));

            actionBar.addMenu(MENU_LIST_SWITCH, mMenuSwitchIv);
            // Hidden until onPageSelected reaches a page that implements SearchSwitchCaller.
            mMenuSwitchIv.setVisibility(View.GONE);
        }
    }
}
