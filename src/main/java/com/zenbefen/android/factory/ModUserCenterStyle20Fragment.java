/*
 * Builds a user-center screen: a parallax header with avatar, name, points, message count and a
 * check-in button, sitting above a block-module list and a vertical list of menu rows, both drawn
 * from one JSON response. initViews runs initConfig first to inflate and configure the layout,
 * then looks up views and wires click handlers. It then draws the menu response cached in the
 * local database and requests a fresh copy, which overwrites the cache and redraws both lists.
 * Login state is read from Variable.SETTING_USER_TOKEN: setUserData fills the header from a
 * UserBean, while setOnResume either requests message counts or resets the header to logged-out
 * defaults. The isSign field carries the check-in state from the bean to the check-in click
 * handler.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.UserCenter20BlockModuleAdapter;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.bean.UserCenter20ModuleBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modusercenterstyle20.R;
import com.zenbefen.android.factory.ui.views.SimulateListView;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.UserCenter20JsonUtil;
import com.zenbefen.android.factory.util.UserCenterGo2Util;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.statistics.NewsReportDataUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.statistics.HGLNewsReport;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;

import java.util.List;

import net.appkraft.parallax.ParallaxScrollView;

import org.json.JSONObject;

public class ModUserCenterStyle20Fragment extends ModUserCenterBaseFragement {

    private ParallaxScrollView parallaxScrollView;
    private SimulateListView usercenter20_block_module_layout; // 顶部区块模块列表
    private LinearLayout usercenter20_rmenu_module_layout; //右侧距模块列表
    private ImageView usercenter20_header_bg; // 顶部图片背景
    private LinearLayout usercenter20_sign_in_layout; //签到背景
    private TextView usercenter20_sign_in_tv; //签到 签到 已签到
    private LinearLayout usercenter20_header_jifen_layout; //积分布局
    private TextView usercenter20_header_jifen_num_tv; // 积分数
    private LinearLayout usercenter20_user_msg_layout; //消息布局
    private TextView usercenter20_user_msg_num_tv; //消息数
    private View usercenter20_unread_msg_view; //消息小红点儿
    private TextView usercenter20_user_name_tv; //用户名
    private CircleImageView usercenter20_user_avatar; //用户头像

    /**
     * Unit label passed to the check-in call; read from the module config in initConfig,
     * defaulting to the user_score2 string.
     */
    private String usercenter_sign_in_unit;
    /**
     * Check-in state: 0 shows the sign label and any other value shows the have_signed label. It
     * is set from the bean's isSign and reset to 0 when logged out.
     */
    private int isSign;

    /**
     * Resolved page background colour, also painted onto the spacer of each menu row so spacers
     * match the page.
     */
    private int background;
    /**
     * When false, initViews hides the points and message blocks; it must be set before initViews
     * reads it, which calling initConfig first guarantees.
     */
    private boolean showJifenAndNotice;
    /**
     * Bottom padding in dp reserved below the content, taken from the arguments or from config.
     */
    private int menuHeight;

    @Override
    void initViews(LayoutInflater inflater) {
        // Must run first: it creates mContentView, which every findViewById below reads, and it
        // sets showJifenAndNotice, which is checked below.
        initConfig(inflater);
        parallaxScrollView = (ParallaxScrollView) mContentView.findViewById(R.id.parallaxScrollView);
        usercenter20_block_module_layout = (SimulateListView) mContentView.findViewById(R.id.usercenter20_block_module_layout);
        usercenter20_rmenu_module_layout = (LinearLayout) mContentView.findViewById(R.id.usercenter20_rmenu_module_layout);
        usercenter20_header_bg = (ImageView) mContentView.findViewById(R.id.usercenter20_header_bg);
        usercenter20_sign_in_layout = (LinearLayout) mContentView.findViewById(R.id.usercenter20_sign_in_layout);
        usercenter20_sign_in_tv = (TextView) mContentView.findViewById(R.id.usercenter20_sign_in_tv);
        usercenter20_header_jifen_layout = (LinearLayout) mContentView.findViewById(R.id.usercenter20_header_jifen_layout);
        usercenter20_header_jifen_num_tv = (TextView) mContentView.findViewById(R.id.usercenter20_header_jifen_num_tv);
        usercenter20_user_msg_layout = (LinearLayout) mContentView.findViewById(R.id.usercenter20_user_msg_layout);
        usercenter20_user_msg_num_tv = (TextView) mContentView.findViewById(R.id.usercenter20_user_msg_num_tv);
        usercenter20_unread_msg_view = mContentView.findViewById(R.id.usercenter20_unread_msg_view);
        usercenter20_user_name_tv = (TextView) mContentView.findViewById(R.id.usercenter20_user_name_tv);
        usercenter20_user_avatar = (CircleImageView) mContentView.findViewById(R.id.usercenter20_user_avatar);
        // The header background image becomes the scroll view's parallax target.
        parallaxScrollView.setImageViewToParallax(usercenter20_header_bg);

        // This only hides the blocks; nothing here shows them again, so the choice holds for the
        // life of this view.
        if (!showJifenAndNotice) {
            usercenter20_user_msg_layout.setVisibility(View.GONE);
            usercenter20_header_jifen_layout.setVisibility(View.GONE);
        }

        // Listeners are attached only after all views are found, since setListeners dereferences
        // them.
        setListeners();
        // The cached menu is drawn at once, and a network refresh follows inside this call.
        getBlockAndRmenuModuleFromDb();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Transparent, untitled and without a divider, so the header image shows through the
        // action bar.
        actionBar.setBackgroundColor(Color.TRANSPARENT);
        actionBar.setTitle("");
        actionBar.hideDivider();
    }

    private void initConfig(LayoutInflater inflater) {
        // Inflated with a null parent, so the root element's layout params from XML are not
        // applied.
        mContentView = inflater.inflate(R.layout.usercenter20_layout, null);
        // Tries listBackground, then globalBackground, falling back to #f9f9f9.
        background = ConfigureUtils.getMultiColorByMain(module_data, ConfigureUtils.config_map, "attrs/listBackground", "attrs/globalBackground", "#f9f9f9");
        mContentView.setBackgroundColor(background);
        if (getArguments() != null) {
            menuHeight = getArguments().getInt(Constants.MENU_HEIGHT);
        }
        // For modules that are not "more" modules, config overrides the argument: menuActualHeight
        // is tried, then menuHeight, then 0. For example, with menuActualHeight absent and
        // menuHeight 50, the bottom padding becomes dp2px(50).
        if (!ConfigureUtils.isMoreModule(sign)) {
            menuHeight = ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 0));
        }
        mContentView.setPadding(0, 0, 0, SizeUtils.dp2px(menuHeight));
        usercenter_sign_in_unit = ConfigureUtils.getMultiValue(module_data, "attrs/usercenter_sign_in_unit", ResourceUtils.getString(R.string.user_score2));
        showJifenAndNotice = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showJifenAndNotice", "1"));
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // The avatar and the name share one handler, which opens profile editing or login.
        usercenter20_user_avatar.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                goLoginOrUserInfo();
            }
        });

        usercenter20_user_name_tv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                goLoginOrUserInfo();
            }
        });

        usercenter20_header_jifen_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Both a token and a loaded bean are required; a token without a delivered bean
                // still sends the user to login.
                if (!Util.isEmpty(Variable.SETTING_USER_TOKEN) && dataBean != null) {
                    Go2Util.goTo(mContext, Go2Util.join(sign, "", null),
                            "jifen", "", null);
                } else {
                    Go2Util.goLoginActivity(mContext, sign);
                }
            }
        });

        usercenter20_user_msg_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Same guard as the points block, routing to the message page instead.
                if (!Util.isEmpty(Variable.SETTING_USER_TOKEN) && dataBean != null) {
                    Go2Util.goTo(mContext, Go2Util.join(sign, "", null),
                            "message", "", null);
                } else {
                    Go2Util.goLoginActivity(mContext, sign);
                }
            }
        });

        usercenter20_sign_in_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Passes the current isSign; when the check-in action calls back, onResume reruns
                // so the sign-in entry and counts refresh.
                settingUtil.goSignIn(isSign, null, usercenter_sign_in_unit, new UserSettingUtil.CheckInActionListener() {
                    @Override
                    public void checkInAction() {
                        onResume();
                    }
                });
            }
        });

    }

    private void goLoginOrUserInfo() {
        // The bundle carries the bean's type, the bean itself and show_brief=true to the
        // UpdateInfo target; the logged-out path also sends a report event for the login entry.
        if (!Util.isEmpty(Variable.SETTING_USER_TOKEN) && dataBean != null) {
            Bundle bundle = new Bundle();
            bundle.putString("type", dataBean.getType());
            bundle.putSerializable("bean", dataBean);
            bundle.putBoolean("show_brief", true);
            Go2Util.goTo(mContext, Go2Util.join(sign, "UpdateInfo", null), "", "",
                    bundle);
        } else {
            Go2Util.goLoginActivity(mContext, sign);
            HGLNewsReport.sendNewsReportWithDict(NewsReportDataUtil.getUCenterMenuParams(mContext, "用户中心", "登录"));
        }
    }

    /**
     * 根据登录或退出的状态来设置用户信息
     *
     * @param bean
     */
    @Override
    void setUserData(UserBean bean) {
        // dataBean is stored before the views update so the click handlers see the new bean. A
        // null bean makes those handlers route to login, while setDataToUserView leaves the views
        // unchanged.
        dataBean = bean;
        setDataToUserView(bean);
    }


    private void getMessageNum() {
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/system_message_count", null);
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                // An empty response, or one containing the text ErrorCode, leaves the displayed
                // count unchanged.
                if (!TextUtils.isEmpty(response) && !response.contains("ErrorCode")) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        int noticeNum = ConvertUtils.toInt(JsonUtil.parseJsonBykey(obj, "notice_num"), 0);
                        int sysNum = ConvertUtils.toInt(JsonUtil.parseJsonBykey(obj, "sys_num"), 0);
                        // The shown count is notice_num plus sys_num, each defaulting to 0 when
                        // missing or not numeric; for example, notice 3 and sys 2 display "5".
                        int msgNum = noticeNum + sysNum;
                        Util.setTextView(usercenter20_user_msg_num_tv, msgNum + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, null);
    }

    private void getUnreadMessageNum() {
        // is_merge=1 is appended with "&", so it joins whatever query string getUrl already
        // returned.
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/unReadMessageNum") + "&is_merge=1";
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!Util.isEmpty(response) && !response.contains("ErrorCode")) {

                    try {
                        JSONObject object = new JSONObject(response);
                        int unread_num = ConvertUtils.toInt(JsonUtil.parseJsonBykey(object, "unread_num"), 0);
                        // The red dot shows only when unread_num is above 0. An empty response, an
                        // ErrorCode response or a parse failure hides it.
                        if (unread_num > 0) {
                            Util.setVisibility(usercenter20_unread_msg_view, View.VISIBLE);
                        } else {
                            Util.setVisibility(usercenter20_unread_msg_view, View.GONE);
                        }
                    } catch (Exception e) {
                        Util.setVisibility(usercenter20_unread_msg_view, View.GONE);
                        e.printStackTrace();
                    }
                } else {
                    Util.setVisibility(usercenter20_unread_msg_view, View.GONE);
                }
            }
        }, null);
    }

    // 取数据库中的保存的区块模块和边距模块进行展示
    private void getBlockAndRmenuModuleFromDb() {
        // The same URL serves as both the request address and the database key of the cached
        // response.
        final String url = ConfigureUtils.getUrl(api_data, "user_menu");
        DBListBean bean = Util.find(fdb, DBListBean.class, url);
        // Cached data is drawn only when non-empty; the network request below is issued either
        // way.
        if (bean != null && !TextUtils.isEmpty(bean.getData())) {
            initBlockModule(bean.getData());
        }
        getBlockAndRmenuModule(url);
    }

    // 取网络上模块和边距模板
    private void getBlockAndRmenuModule(final String url) {
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // The raw response is cached under the URL before rendering, whatever its
                    // content, so the next cache read returns it.
                    Util.save(fdb, DBListBean.class, response, url);
                    initBlockModule(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            // Failures do nothing, so whatever was drawn from the cache stays on screen.
            @Override
            public void errorResponse(String error) {

            }
        });

    }

    // 区块模块展示
    private void initBlockModule(String response) {
        try {
            List<UserCenter20ModuleBean> userCenter20ModuleBeans = UserCenter20JsonUtil.getBlockModuleBeanList(response);
            if (userCenter20ModuleBeans != null && userCenter20ModuleBeans.size() > 0) {
                Util.setVisibility(usercenter20_block_module_layout, View.VISIBLE);
                // A new adapter is created on every call, so a refresh replaces the previous list
                // instead of appending to it.
                UserCenter20BlockModuleAdapter blockModuleAdapter = new UserCenter20BlockModuleAdapter(mContext, sign);
                usercenter20_block_module_layout.setAdapter(blockModuleAdapter);
                blockModuleAdapter.clearData();
                blockModuleAdapter.appendData(userCenter20ModuleBeans);
            } else {
                // A null or empty list hides the block area.
                Util.setVisibility(usercenter20_block_module_layout, View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called outside the try, so the menu rows are still built when block parsing throws.
        initRmenuModule(response);
    }

    // 静动态边距模板
    private void initRmenuModule(String response) {
        try {
            List<ModuleBean> rmenuModuleBeans = UserCenter20JsonUtil.getRmenuModuleBeanList(response);
            // A null or empty list hides the container and returns, leaving any earlier rows in
            // place but hidden.
            if (rmenuModuleBeans == null || rmenuModuleBeans.size() == 0) {
                Util.setVisibility(usercenter20_rmenu_module_layout, View.GONE);
                return;
            }
            // Clearing first keeps the cache render followed by the network render from
            // duplicating rows.
            usercenter20_rmenu_module_layout.removeAllViews();
            Util.setVisibility(usercenter20_rmenu_module_layout, View.VISIBLE);
            for (int i = 0; i < rmenuModuleBeans.size(); i++) {
                // Inflated against the container so its layout params apply, but not attached; the
                // row is added at the end of the loop.
                View rmenuView = LayoutInflater.from(mContext).inflate(R.layout.usercenter20_rmenu_module_layout, usercenter20_rmenu_module_layout, false);
                ImageView usercenter20_rmenu_module_iv = (ImageView) rmenuView.findViewById(R.id.usercenter20_rmenu_module_iv);
                TextView usercenter20_rmenu_module_tv = (TextView) rmenuView.findViewById(R.id.usercenter20_rmenu_module_tv);
                View usercenter20_rmenu_module_line = rmenuView.findViewById(R.id.usercenter20_rmenu_module_line);
                View usercenter20_rmenu_module_space = rmenuView.findViewById(R.id.usercenter20_rmenu_module_space);
                usercenter20_rmenu_module_space.setBackgroundColor(background);
                // Declared final so the click listener can capture this row's bean.
                final ModuleBean bean = rmenuModuleBeans.get(i);
                ImageLoaderUtil.loadingImg(mContext, bean.getIcon(), usercenter20_rmenu_module_iv, R.drawable.icon_heart2x);
                Util.setTextView(usercenter20_rmenu_module_tv, bean.getName());

                // Since && binds tighter than ||, a row gets the spacer when is_space is "1" or
                // when it is the last row; otherwise it gets a divider line. For example, with
                // three unflagged rows, rows 0 and 1 show lines and row 2 shows the spacer.
                if (!TextUtils.isEmpty(bean.getIs_space()) && "1".equals(bean.getIs_space()) || i == rmenuModuleBeans.size() - 1) {
                    Util.setVisibility(usercenter20_rmenu_module_space, View.VISIBLE);
                    Util.setVisibility(usercenter20_rmenu_module_line, View.GONE);
                } else {
                    Util.setVisibility(usercenter20_rmenu_module_space, View.GONE);
                    Util.setVisibility(usercenter20_rmenu_module_line, View.VISIBLE);
                }
                rmenuView.setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("sign", sign);
                        // Opens the module by its id with its outlink, passing sign in the bundle,
                        // then reports the row name as a user-center menu click.
                        UserCenterGo2Util.goBuiltInLink(mContext, Go2Util.join(bean.getModule_id(), "", null), bean.getOutlink(), bundle);
                        HGLNewsReport.sendNewsReportWithDict(NewsReportDataUtil.getUCenterMenuParams(mContext, "用户中心", bean.getName()));
                    }
                });
                usercenter20_rmenu_module_layout.addView(rmenuView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据登录状态刷新签到入口和消息数，未登录时重置为默认显示
     */
    @Override
    void setOnResume() {
        if (!Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
            // With a token, the check-in entry shows only when show_checkin is set, and both
            // message requests are sent.
            Util.setVisibility(usercenter20_sign_in_layout, show_checkin ? View.VISIBLE : View.GONE);
            getMessageNum();
            getUnreadMessageNum();
        } else {
            // Without a token, the header goes back to defaults: zero counts, no red dot, the
            // login prompt as the name, the default avatar and the sign label.
            Util.setVisibility(usercenter20_sign_in_layout, View.GONE);
            Util.setTextView(usercenter20_header_jifen_num_tv, "0");
            Util.setTextView(usercenter20_user_msg_num_tv, "0");
            Util.setVisibility(usercenter20_unread_msg_view, View.GONE);
            Util.setTextView(usercenter20_user_name_tv, ResourceUtils.getString(R.string.user_login_right_now));
            // isSign is reset together with the sign label so the check-in handler and the label
            // stay consistent.
            isSign = 0;
            usercenter20_sign_in_tv.setText(R.string.sign);
            usercenter20_user_avatar.setImageResource(R.drawable.usercenter20_default_user_avatar_icon);
        }
    }

    /**
     * 为View控件设置数据
     *
     * @param bean
     */
    private void setDataToUserView(UserBean bean) {
        if (bean != null) {
            Util.setTextView(usercenter20_user_name_tv, bean.getNick_name());
            // An empty credit1 shows "0" rather than a blank.
            if (!Util.isEmpty(bean.getCredit1())) {
                Util.setTextView(usercenter20_header_jifen_num_tv, bean.getCredit1());
            } else {
                Util.setTextView(usercenter20_header_jifen_num_tv, "0");
            }
            // A side effect outside this screen: the user's mobile number is stored in the global
            // Variable holder.
            Variable.SETTING_USER_MOBILE = bean.getMobile();
            // The avatar loads at 64 by 65 dp, with the default avatar icon as the placeholder.
            ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), usercenter20_user_avatar, R.drawable.usercenter20_default_user_avatar_icon, Util.dip2px(64), Util.dip2px(65));

            // isSign and the label change only when the bean carries an isSign value; otherwise
            // the previous state stays.
            if (!Util.isEmpty(bean.getIsSign())) {
                isSign = ConvertUtils.toInt(bean.getIsSign());
                if (isSign == 0) {
                    usercenter20_sign_in_tv.setText(R.string.sign);
                } else {
                    usercenter20_sign_in_tv.setText(R.string.have_signed);
                }
            }
        }
    }


}
