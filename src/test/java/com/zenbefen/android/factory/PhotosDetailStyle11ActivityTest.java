/*
 * Drives PhotosDetailStyle11Activity under Robolectric against the local ApiServer and checks
 * paging through a photo set, the brief panel, the source header, the bottom bar and share menu,
 * related sets after the last image, and feed reports. open builds the activity from key/value
 * extras with sign photos, then waits until the bean is set or the failure view shows. The newest
 * activity is kept in a. record reads ApiServer's private records by reflection, and credit asks
 * the server for a member's credit1 over HTTP. closeAll destroys the remaining controllers and
 * clears the static user token after each test.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.PhotosBean;
import com.zenbefen.android.factory.compnewsdetailstyle11.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import apistub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PhotosDetailStyle11ActivityTest {

    /**
     * Controllers in the order they were opened. The feed test removes its entry itself after
     * destroying it, so closeAll does not destroy it twice.
     */
    private final List<ActivityController<PhotosDetailStyle11Activity>> open = new ArrayList<>();
    private PhotosDetailStyle11Activity a;

    @After
    public void closeAll() {
        for (ActivityController<PhotosDetailStyle11Activity> c : open) {
            c.pause().stop().destroy();
        }
        Variable.SETTING_USER_TOKEN = "";
    }

    /**
     * Uses the asserting await, so a set that neither loads nor fails stops the test here.
     */
    private void open(String... extras) throws Exception {
        Waits.startServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotosDetailStyle11Activity.class).putExtra("sign", "photos");
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        open.add(Robolectric.buildActivity(PhotosDetailStyle11Activity.class, intent).setup());
        a = open.get(open.size() - 1).get();
        await(() -> a.bean != null || shown(R.id.request_failure));
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    private boolean shown(int id) {
        return a.findViewById(id).isShown();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private Intent started(String activity) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Variable.GENERAL_PACKAGE_NAME + activity, intent.getComponent().getClassName());
        return intent;
    }

    /** Taps the related set of this title on the last page. */
    private Intent openRelated(String title) throws Exception {
        // The adapter holds one page per image plus a final page of related sets, so that last
        // page sits at index size. The wait makes sure the page exists before jumping to it.
        await(() -> a.mViewPager.getAdapter().getCount() == a.size + 1);
        // Jumps without smooth scrolling. The brief panel is hidden on the related page.
        a.mViewPager.setCurrentItem(a.size, false);
        assertFalse(shown(R.id.photo_brief_layout));
        ArrayList<View> found = new ArrayList<>();
        // Collects the views showing the title text, and the click goes to the first match's
        // parent row.
        a.mViewPager.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        return started("PhotosDetailStyle11Activity");
    }

    /**
     * Last record of this type under the empty token whose infoId is 9002, or null. The feed test
     * sets no token, so its reports are filed under that key. The list is walked while holding the
     * ApiServer class monitor.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, String> record(String type) throws Exception {
        Field field = ApiServer.class.getDeclaredField("records");
        field.setAccessible(true);
        Map<String, String> last = null;
        synchronized (ApiServer.class) {
            for (Map<String, String> r : ((Map<String, List<Map<String, String>>>) field.get(null)).getOrDefault("", Collections.emptyList())) {
                last = type.equals(r.get("type")) && "9002".equals(r.get("infoId")) ? r : last;
            }
        }
        return last;
    }

    /**
     * Reads the whole member_detail response for token-li (the \A delimiter yields one token up to
     * the end of input) and returns credit1, or 0 when that field is absent.
     */
    private static int credit() throws Exception {
        try (Scanner s = new Scanner(new URL("http://localhost:8929/member_detail?access_token=token-li").openStream(), "UTF-8")) {
            return new JSONObject(s.useDelimiter("\\A").next()).optInt("credit1");
        }
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        Waits.until(condition);
        assertTrue(condition.call());
    }

    @Test
    public void opensSetWithTipAndCredit() throws Exception {
        Variable.SETTING_USER_TOKEN = "token-li";
        Waits.startServer();
        // Credit is read before opening, so the +2 check is relative to whatever earlier tests
        // added.
        int before = credit();
        open("id", "p1");
        // The counter shows three images. The adapter may already include the related page, hence
        // at least three.
        assertTrue(a.mViewPager.getAdapter().getCount() >= 3);
        assertEquals("1", text(R.id.photo_index));
        assertEquals("/ 3", text(R.id.photo_index_total));
        assertEquals("清晨的钟楼覆上一层薄雪", text(R.id.photo_brief));
        assertEquals("左右滑动查看更多图片", text(R.id.photo_pager_tip));
        assertTrue(shown(R.id.photo_pager_tip));
        await(() -> credit() == before + 2);

        // The second set shows no swipe tip and has no source header, so tv_name is not in its
        // layout.
        open("id", "p2");
        assertFalse(shown(R.id.photo_pager_tip));
        assertNull(a.findViewById(R.id.tv_name));
    }

    @Test
    public void swipeChangesPageAndBriefFolds() throws Exception {
        open("id", "p1");
        // Moving to the second page updates the index and the brief. One tap on the brief expands
        // it to getBriefHeight, and a second tap folds it back to the default height.
        a.mViewPager.setCurrentItem(1);
        assertEquals("2", text(R.id.photo_index));
        assertEquals("老街的屋檐挂满冰凌，行人放慢了脚步", text(R.id.photo_brief));
        View brief = a.findViewById(R.id.photo_brief_layout);
        click(R.id.photo_brief);
        assertEquals(a.getBriefHeight(), brief.getLayoutParams().height);
        click(R.id.photo_brief);
        assertEquals(a.getBriefDefaultHeight(), brief.getLayoutParams().height);
    }

    @Test
    public void sourceHeader() throws Exception {
        open("id", "p1");
        assertEquals("城市日报", text(R.id.tv_name));
        click(R.id.tv_subscribe);
        started("LoginActivity");
        Variable.SETTING_USER_TOKEN = "token-wang";
        click(R.id.tv_subscribe);
        await(() -> text(R.id.tv_subscribe).equals("已订阅"));
        click(R.id.tv_subscribe);
        await(() -> text(R.id.tv_subscribe).equals("+订阅"));
        click(R.id.iv_user_head);
        Intent source = started("MainActivity");
        assertEquals("harvest", source.getStringExtra("sign"));
        assertEquals("1", source.getStringExtra("id"));

        // Publish times 0, 5 and 180 minutes ago show as relative text. 1500 minutes, which is 25
        // hours, shows the date instead: the first 10 characters, yyyy-MM-dd, of the formatted
        // time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        long[] minutes = {0, 5, 180, 1500};
        String[] shows = {"刚刚", "5分钟前", "3小时前"};
        for (int i = 0; i < minutes.length; i++) {
            String time = format.format(System.currentTimeMillis() - minutes[i] * 60000);
            a.setSubscribeData(new PhotosBean(new JSONObject().put("publish_time", time).put("subscribe_is_subscribe", "1")));
            assertEquals(i < 3 ? shows[i] : time.substring(0, 10), text(R.id.tv_time));
        }
        // A bean with no subscription fields leaves no tv_name in the window.
        a.setSubscribeData(new PhotosBean(new JSONObject()));
        assertNull(a.findViewById(R.id.tv_name));
    }

    @Test
    public void bottomBarAndShare() throws Exception {
        open("id", "p1");
        click(R.id.comment_create_layout);
        assertEquals("p1", started("CommentCreateActivity").getStringExtra("id"));
        await(() -> text(R.id.tv_style1).equals("1"));
        click(R.id.rl_style1);
        started("CommentListActivity");

        // Collecting toggles between the collected icon and the photo-set uncollected icon.
        click(R.id.rl_style2);
        assertEquals(R.drawable.newsdetail11_collected, icon(R.id.iv_style2));
        click(R.id.rl_style2);
        assertEquals(R.drawable.newsdetail11_tuji_uncollect, icon(R.id.iv_style2));

        // The like count goes from 6 to 7, and the icon switches from unsupported to supported.
        await(() -> text(R.id.tv_style3).equals("6"));
        assertEquals(R.drawable.newsdetail11_tuji_unsupport, icon(R.id.iv_style3));
        click(R.id.rl_style3);
        await(() -> text(R.id.tv_style3).equals("7"));
        assertEquals(R.drawable.newsdetail11_tuji_support, icon(R.id.iv_style3));

        // Sharing from the bar offers copy link but no collection. The view tagged 11 opens share
        // with collection, and content_id is added only once newReportLink is configured.
        click(R.id.rl_style4);
        Intent share = started("ShareActivity");
        assertTrue(share.getBooleanExtra("showCopyLink", false));
        assertFalse(share.hasExtra("showCollection"));
        View menu = a.getWindow().getDecorView().findViewWithTag(11);
        menu.performClick();
        share = started("ShareActivity");
        assertTrue(share.getBooleanExtra("showCollection", false));
        assertFalse(share.hasExtra("content_id"));
        ConfigureUtils.config_map.put("attrs/newReportLink", "http://localhost:8929/report");
        menu.performClick();
        share = started("ShareActivity");
        assertEquals("5001", share.getStringExtra("content_id"));

        // With news11BottomButtons empty, collecting on the next set is done through collect_img
        // rather than the bar.
        ConfigureUtils.config_map.put("attrs/news11BottomButtons", "");
        open("id", "p2");
        click(R.id.collect_img);
        assertEquals(R.drawable.newsdetail11_collected, icon(R.id.collect_img));
    }

    @Test
    public void relatedSetsAfterTheLastImage() throws Exception {
        open("id", "p1");
        assertEquals("p2", openRelated("城市夜景").getStringExtra("id"));
    }

    @Test
    public void feedSetReportsStayAndShareSeen() throws Exception {
        // A feed set with channel local. Its first brief is checked, then page 2 and the related
        // page are visited before leaving.
        open("from", "youliao", "id", "r2|9002", "channelTag", "local");
        assertEquals("白鹭掠过芦苇荡", text(R.id.photo_brief));
        a.mViewPager.setCurrentItem(1);
        Intent related = openRelated("山村晒秋");
        assertEquals("r3|9003", related.getStringExtra("id"));
        assertEquals("youliao", related.getStringExtra("from"));
        Thread.sleep(1100);
        // Finishing before teardown makes this a real exit that sends the reports. The controller
        // is removed by hand because the shared close helper is not used in this file.
        a.finish();
        open.remove(0).pause().stop().destroy();
        await(() -> record("feed_track") != null && record("feed_behavior") != null);
        Map<String, String> track = record("feed_track");
        // After viewing both pages up to the related page, rate begins with 0.66.
        assertTrue(track.get("rate").startsWith("0.66"));
        long stay = Long.parseLong(track.get("duration"));
        assertTrue(stay >= 1100 && stay < 60000);
        // Behaviour duration is whole seconds, 1 for a stay of about 1.1 s. Track duration above
        // is in milliseconds.
        assertEquals("1", record("feed_behavior").get("duration"));

        // The feed detail API on port 1 fails, which leads to the failure view.
        ConfigureUtils.api_map.put("newsfeed/detail", "http://localhost:1/");
        open("from", "youliao", "id", "r2|9002");
        assertTrue(shown(R.id.request_failure));
    }
}
