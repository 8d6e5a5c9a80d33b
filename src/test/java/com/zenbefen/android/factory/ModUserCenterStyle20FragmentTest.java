/*
 * Robolectric tests of the mine user-center module shown in MainActivity. They cover logged-out
 * defaults and login links, the logged-in user and config switches, and menus drawn from the cache
 * and then the network. They also cover check-in and bottom padding. Each test starts the local
 * server, and the static user token is set before opening and cleared after every test. Clicks go
 * through tap, which moves the clock forward first. The server's recorded statistics reports are
 * counted by reflection.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.modusercenterstyle20.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.SizeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import apistub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ModUserCenterStyle20FragmentTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Waits.startServer();
    }

    @After
    public void tearDown() {
        // Clearing the static token keeps one test's login out of the next.
        Variable.SETTING_USER_TOKEN = "";
    }

    /** The mine module in MainActivity, as a link to it opens it. */
    private void open(String token, Intent intent) {
        // The token is set before the activity is built so its setup sees it.
        Variable.SETTING_USER_TOKEN = token;
        // setClass keeps the extras the caller already put on the intent, such as MENU_HEIGHT.
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("sign", "mine");
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private Intent tap(View v) {
        // Every tap moves the shadow clock forward one second before clicking, so consecutive taps
        // are a second apart to the app.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        v.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static int reports(String item) throws Exception {
        // records is a private static map of the test server, read here by reflection.
        Field field = ApiServer.class.getDeclaredField("records");
        field.setAccessible(true);
        int count = 0;
        // Counts under the ApiServer class lock, the same lock the menu test holds while opening.
        synchronized (ApiServer.class) {
            for (List<Map<String, String>> list : ((Map<String, List<Map<String, String>>>) field.get(null)).values()) {
                for (Map<String, String> record : list) {
                    // A record counts only when its type is ucenter_menu and its item equals the
                    // label.
                    count += item.equals(record.get("item")) && "ucenter_menu".equals(record.get("type")) ? 1 : 0;
                }
            }
        }
        return count;
    }

    @Test
    public void loggedOutShowsDefaultsAndTapsOpenLogin() throws Exception {
        open("", new Intent());
        // Logged out, the name reads "立即登录" and both counters are 0. Unread mark and check-in are
        // hidden, and the avatar is the default drawable.
        assertEquals("立即登录", text(R.id.usercenter20_user_name_tv));
        assertEquals("0", text(R.id.usercenter20_header_jifen_num_tv));
        assertEquals("0", text(R.id.usercenter20_user_msg_num_tv));
        assertEquals(View.GONE, view(R.id.usercenter20_unread_msg_view).getVisibility());
        assertEquals(View.GONE, view(R.id.usercenter20_sign_in_layout).getVisibility());
        ImageView avatar = (ImageView) view(R.id.usercenter20_user_avatar);
        assertEquals(R.drawable.usercenter20_default_user_avatar_icon, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        final int before = reports("登录");
        // Each of the three taps opens LoginActivity, but the report count rises by exactly two.
        for (int id : new int[]{R.id.usercenter20_user_avatar, R.id.usercenter20_user_name_tv, R.id.usercenter20_header_jifen_layout}) {
            assertEquals(Variable.GENERAL_PACKAGE_NAME + "LoginActivity", tap(view(id)).getComponent().getClassName());
        }
        // Reports reach the server asynchronously, so the test waits for the count.
        Waits.until(() -> reports("登录") == before + 2);
        assertEquals(before + 2, reports("登录"));
    }

    @Test
    public void loggedInShowsTheUserAndFollowsTheConfig() throws Exception {
        open("token-li", new Intent());
        // User data loads asynchronously; the wait ends once the unread count 5 and its mark show.
        Waits.until(() -> "5".equals(text(R.id.usercenter20_user_msg_num_tv)) && view(R.id.usercenter20_unread_msg_view).isShown());
        assertEquals("李明", text(R.id.usercenter20_user_name_tv));
        assertTrue(Integer.parseInt(text(R.id.usercenter20_header_jifen_num_tv)) >= 120);
        assertEquals("13800000001", Variable.SETTING_USER_MOBILE);
        assertEquals("签到", text(R.id.usercenter20_sign_in_tv));
        assertEquals("5", text(R.id.usercenter20_user_msg_num_tv));
        assertEquals(View.VISIBLE, view(R.id.usercenter20_unread_msg_view).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.usercenter20_sign_in_layout).getVisibility());

        // Credits and messages open pages of the mine module named by the page extra.
        Intent intent = tap(view(R.id.usercenter20_header_jifen_layout));
        assertEquals("mine", intent.getStringExtra("sign"));
        assertEquals("jifen", intent.getStringExtra("page"));
        assertEquals("message", tap(view(R.id.usercenter20_user_msg_layout)).getStringExtra("page"));

        // Turning off show_checkin and showJifenAndNotice hides check-in, credits and messages on
        // the next open.
        ConfigureUtils.getModuleData("mine").put("attrs/show_checkin", "0");
        ConfigureUtils.getModuleData("mine").put("attrs/showJifenAndNotice", "0");
        open("token-li", new Intent());
        Waits.until(() -> "5".equals(text(R.id.usercenter20_user_msg_num_tv)));
        assertEquals("5", text(R.id.usercenter20_user_msg_num_tv));
        assertEquals(View.GONE, view(R.id.usercenter20_sign_in_layout).getVisibility());
        assertEquals(View.GONE, view(R.id.usercenter20_header_jifen_layout).getVisibility());
        assertEquals(View.GONE, view(R.id.usercenter20_user_msg_layout).getVisibility());
    }

    @Test
    public void menusDrawTheCacheThenTheNetworkAndOpenTheirLinks() throws Exception {
        final String url = ConfigureUtils.getUrl(ConfigureUtils.getModuleApi("mine"), "user_menu");
        // Seeds the cache under the user_menu URL with a one-row menu.
        Util.save(Util.getFinalDb(), DBListBean.class, "{\"rmenu\":{\"module\":[{\"name\":\"缓存\"}]}}", url);
        // Holding the ApiServer lock during open and the first checks lets them see the cached
        // single row before the network menu arrives.
        synchronized (ApiServer.class) {
            open("", new Intent());
            assertEquals("缓存", rmenuText(0));
            assertEquals(1, rmenuRows().getChildCount());
        }
        // The network menu has four rows and replaces both the drawn rows and the cached data.
        Waits.until(() -> rmenuRows().getChildCount() == 4);
        assertEquals("关于我们", rmenuText(2));
        // Rows 1 and 3 show the space and hide the line, while rows 0 and 2 do the reverse; the
        // two are never both visible.
        int[] spaces = {View.GONE, View.VISIBLE, View.GONE, View.VISIBLE};
        for (int i = 0; i < 4; i++) {
            View row = rmenuRows().getChildAt(i);
            assertEquals(spaces[i], row.findViewById(R.id.usercenter20_rmenu_module_space).getVisibility());
            assertEquals(spaces[i] == View.GONE ? View.VISIBLE : View.GONE, row.findViewById(R.id.usercenter20_rmenu_module_line).getVisibility());
        }
        assertTrue(Util.find(Util.getFinalDb(), DBListBean.class, url).getData().contains("关于我们"));

        ViewGroup blocks = (ViewGroup) view(R.id.usercenter20_block_module_layout);
        // Two block groups, the first with three items. Its first item links to news, and the
        // second group's first item carries id 101.
        assertEquals(2, blocks.getChildCount());
        assertEquals(3, ((ViewGroup) blocks.getChildAt(0)).getChildCount());
        assertEquals("news", tap(((ViewGroup) blocks.getChildAt(0)).getChildAt(0)).getStringExtra("sign"));
        assertEquals("101", tap(((ViewGroup) blocks.getChildAt(1)).getChildAt(0)).getStringExtra("id"));

        final int before = reports("关于我们");
        // The about row opens its URL with ACTION_VIEW and adds one report.
        Intent intent = tap(rmenuRows().getChildAt(2));
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://localhost:8929/page?name=about", intent.getDataString());
        Waits.until(() -> reports("关于我们") == before + 1);
        assertEquals(before + 1, reports("关于我们"));
    }

    private ViewGroup rmenuRows() {
        return (ViewGroup) view(R.id.usercenter20_rmenu_module_layout);
    }

    private String rmenuText(int row) {
        return ((TextView) rmenuRows().getChildAt(row).findViewById(R.id.usercenter20_rmenu_module_tv)).getText().toString();
    }

    @Test
    public void checkInSignsOnceAndShowsTheCredits() throws Exception {
        // User token-zhao starts with 0 credits and is not yet signed in.
        open("token-zhao", new Intent());
        Waits.until(() -> view(R.id.usercenter20_sign_in_layout).isShown());
        assertEquals("0", text(R.id.usercenter20_header_jifen_num_tv));
        assertEquals("签到", text(R.id.usercenter20_sign_in_tv));

        // Check-in changes the label to "已签到", adds 5 credits and shows a "+5积分" toast. A second
        // tap only shows the "已签到" toast.
        tap(view(R.id.usercenter20_sign_in_layout));
        Waits.until(() -> "已签到".equals(text(R.id.usercenter20_sign_in_tv)));
        assertEquals("已签到", text(R.id.usercenter20_sign_in_tv));
        assertEquals("5", text(R.id.usercenter20_header_jifen_num_tv));
        assertEquals("+5积分", ShadowToast.getTextOfLatestToast());

        tap(view(R.id.usercenter20_sign_in_layout));
        assertEquals("已签到", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bottomPaddingFollowsTheMenuHeight() {
        open("", new Intent());
        // Default padding is 50 dp. A menuActualHeight of 60 wins over a MENU_HEIGHT extra of 30.
        // Once mine is removed from the main modules, the extra's 30 applies.
        assertEquals(SizeUtils.dp2px(50), view(R.id.parallaxScrollView).getPaddingBottom());
        ConfigureUtils.config_map.put("attrs/menuActualHeight", "60");
        open("", new Intent().putExtra(Constants.MENU_HEIGHT, 30));
        assertEquals(SizeUtils.dp2px(60), view(R.id.parallaxScrollView).getPaddingBottom());
        ConfigureUtils.mainModules.remove("mine");
        open("", new Intent().putExtra(Constants.MENU_HEIGHT, 30));
        assertEquals(SizeUtils.dp2px(30), view(R.id.parallaxScrollView).getPaddingBottom());
    }
}
