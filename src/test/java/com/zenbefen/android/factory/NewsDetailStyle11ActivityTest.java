/*
 * Drives NewsDetailStyle11Activity under Robolectric against the local ApiServer and checks
 * article rendering, the action bar, the bottom bar, subscribing, reading aloud, credits, feed
 * reports and leaving by back or edge swipe. Every test opens activities through open, which
 * builds the intent from key/value extras and waits until the bean has loaded or the failure view
 * shows. The newest activity is kept in a, and all view helpers read from it. record reads reports
 * back from ApiServer's private records map under the current user token, so SETTING_USER_TOKEN
 * must be set before the requests it should file. closeAll destroys the remaining controllers and
 * clears that static token after each test.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.compnewsdetailstyle11.R;
import com.zenbefen.android.factory.simpleutil.NewsDetailBridgeUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.newsfeed.HogeNewsFeedUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.SharedPreferenceService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import apistub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailStyle11ActivityTest {

    /**
     * Controllers in the order they were opened. close(index) removes its entry, so an index
     * always means the current position in this list, not the order of opening.
     */
    private final List<ActivityController<NewsDetailStyle11Activity>> open = new ArrayList<>();
    /**
     * The most recently opened activity. close does not reset it, so after a close it still refers
     * to the closed activity until the next open.
     */
    private NewsDetailStyle11Activity a;

    @After
    public void closeAll() {
        // Only controllers still in the list are torn down here, because close has already
        // destroyed and removed the others.
        for (ActivityController<NewsDetailStyle11Activity> c : open) {
            c.pause().stop().destroy();
        }
        // SETTING_USER_TOKEN is static. If it were left set, the next test would act as that user
        // and record would read that user's list.
        Variable.SETTING_USER_TOKEN = "";
    }

    private void open(String... extras) throws Exception {
        // Called on every open, including second and later opens within one test.
        Waits.startServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailStyle11Activity.class).putExtra("sign", "news");
        // Extras are read in key/value pairs, so open("id", "101") puts id=101. The count must be
        // even because extras[i + 1] is read for each key.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup takes the activity through create, start, resume and visible, so its views exist
        // before the wait below.
        open.add(Robolectric.buildActivity(NewsDetailStyle11Activity.class, intent).setup());
        a = open.get(open.size() - 1).get();
        // Ends once the detail bean is set or the failure view is visible. That second case is how
        // an unknown id such as 999, or an unreachable feed API, is detected.
        Waits.until(() -> a.bean != null || shown(R.id.request_failure));
    }

    /**
     * finish comes first so the activity is already finishing when pause, stop and destroy run.
     * Removing the controller keeps closeAll from destroying it a second time.
     */
    private void close(int index) {
        open.get(index).get().finish();
        open.remove(index).pause().stop().destroy();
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

    /**
     * Uses the Robolectric drawable shadow to get the resource id the drawable was created from,
     * so icon state can be compared with R.drawable constants.
     */
    private int icon(int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The HTML last passed to loadDataWithBaseURL, which is the filled-in article template.
     */
    private String page() {
        return shadowOf(a.mWebView).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Takes the next launched intent off the queue and checks that its class is
     * GENERAL_PACKAGE_NAME plus the given simple name. Each call consumes one launch, and if
     * nothing was launched the null intent throws.
     */
    private Intent started(String activity) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Variable.GENERAL_PACKAGE_NAME + activity, intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Returns the last record of this type filed under the current token in ApiServer's private
     * static records map, or null if there is none. The map is read by reflection and walked while
     * holding the ApiServer class monitor. The stored map object itself is returned, so callers
     * use != to tell whether a newer record of that type has arrived.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, String> record(String type) throws Exception {
        Field field = ApiServer.class.getDeclaredField("records");
        field.setAccessible(true);
        Map<String, String> last = null;
        synchronized (ApiServer.class) {
            for (Map<String, String> r : ((Map<String, List<Map<String, String>>>) field.get(null))
                    .getOrDefault(Variable.SETTING_USER_TOKEN, Collections.emptyList())) {
                // Each match overwrites the previous one, so the latest entry in list order wins.
                last = type.equals(r.get("type")) ? r : last;
            }
        }
        return last;
    }

    /**
     * Gives background threads 300 ms of real time, then runs whatever they posted to the main
     * looper.
     */
    private static void settle() throws InterruptedException {
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The assertion after the wait makes a wait that ended without the condition holding fail the
     * test here.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        Waits.until(condition);
        assertTrue(condition.call());
    }

    @Test
    public void opensArticleIntoTemplate() throws Exception {
        open("id", "101");
        // The page is loaded as data with the style-11 template asset as base URL, so relative
        // references in the template resolve against that asset.
        assertEquals("file:///android_asset/newstemplate_style11", shadowOf(a.mWebView).getLastLoadDataWithBaseURL().baseUrl);
        // (?s) lets .* cross the template's newlines. The title, the source with its time, and the
        // first paragraph must appear in that order.
        assertTrue(page().matches("(?s).*<h1>地铁三号线今日开通</h1>.*城市日报 2026-12-16 08:30.*<p>首班车6点发出.*"));
        assertEquals("城市日报", text(R.id.actionbar_name));
        assertTrue(shown(R.id.actionbar_subscribe));
        assertFalse(shown(R.id.detail_loading_iv));
        // The comment count shows up after the detail, so it is awaited rather than asserted at
        // once.
        await(() -> text(R.id.tv_style1).equals("2"));
    }

    @Test
    public void titleButtonAndCountPerArticle() throws Exception {
        // The configured custom title replaces the source name. It is removed right after this
        // open so the later articles show their own source names.
        ConfigureUtils.config_map.put("attrs/navCustomTitle", "今日要闻");
        open("id", "101");
        assertEquals("今日要闻", text(R.id.actionbar_name));
        ConfigureUtils.config_map.remove("attrs/navCustomTitle");

        open("id", "102");
        assertEquals("政务发布", text(R.id.actionbar_name));
        assertFalse(shown(R.id.actionbar_subscribe));
        // The expected text uses the same %.1fw pattern, so it follows the JVM default locale for
        // the decimal point.
        await(() -> text(R.id.tv_style3).equals(String.format("%.1fw", 1.2345)));

        open("id", "103");
        assertEquals("气象台", text(R.id.actionbar_name));
        assertFalse(shown(R.id.actionbar_subscribe));

        // An id the server does not know ends on the failure view, and tapping the action-bar name
        // then launches nothing.
        open("id", "999");
        assertTrue(shown(R.id.request_failure));
        click(R.id.actionbar_name);
        assertTrue(shadowOf(a).getNextStartedActivity() == null);
    }

    @Test
    public void feedArticleReportsTheRead() throws Exception {
        // The id r1|9001 joins the two values that the second open below passes separately as
        // recId and infoId.
        open("from", "youliao", "id", "r1|9001", "channelTag", "local", "third_id", "t9001");
        assertTrue(page().contains("<h1>老街改造完工</h1>"));
        await(() -> text(R.id.tv_style1).equals("1"));
        // A real sleep makes the stay reported on close at least 1100 ms.
        Thread.sleep(1100);
        close(0);
        await(() -> record("feed_behavior") != null);
        Map<String, String> track = record("feed_track");
        assertEquals("local", track.get("channelTag"));
        // Track duration is in milliseconds and behaviour duration in whole seconds. After
        // sleeping 1.1 s, track is at least 1100 and behaviour is at least 1 and below 60.
        assertTrue(Long.parseLong(track.get("duration")) >= 1100);
        Map<String, String> behaviour = record("feed_behavior");
        long seconds = Long.parseLong(behaviour.get("duration"));
        assertTrue(seconds >= 1 && seconds < 60);
        assertEquals(HogeNewsFeedUtil.getUniqueIDImp(a), behaviour.get("deviceId"));

        // Opened with separate recId and infoId and no channelTag, then closed at once. It must
        // still send a new track with an empty channel tag, but no new behaviour record, so the
        // same map object stays last.
        open("from", "youliao", "recId", "r1", "infoId", "9001");
        close(0);
        // record("feed_track") != track compares references, so it holds only once a newer track
        // record has been appended.
        await(() -> record("feed_track") != track && record("feed_track").get("channelTag").isEmpty());
        assertSame(behaviour, record("feed_behavior"));

        // Pointing the feed detail API at port 1 makes the request fail, which brings up the
        // failure view.
        ConfigureUtils.api_map.put("newsfeed/detail", "http://localhost:1/");
        open("from", "youliao", "id", "r1|9001");
        assertTrue(shown(R.id.request_failure));
    }

    @Test
    public void subscribeTogglesAndTellsThePage() throws Exception {
        open("id", "101");
        View button = a.findViewById(R.id.actionbar_subscribe);
        // With no token set, the first click sends the user to login instead of subscribing.
        button.performClick();
        started("LoginActivity");

        // With a token, each click toggles the subscription. Each state change is also pushed to
        // the page as a javascript: URL, with 1 for subscribed and 0 for not.
        Variable.SETTING_USER_TOKEN = "token-wang";
        button.performClick();
        await(() -> text(R.id.actionbar_subscribe).equals("已订阅"));
        assertEquals("javascript:getNewSubState('1')", shadowOf(a.mWebView).getLastLoadedUrl());
        button.performClick();
        await(() -> text(R.id.actionbar_subscribe).equals("+订阅"));
        assertEquals("javascript:getNewSubState('0')", shadowOf(a.mWebView).getLastLoadedUrl());

        ((NewsDetailBridgeUtil) shadowOf(a.mWebView).getJavascriptInterface("bridge")).next("1");
        // The main looper is run so work queued by the bridge call above reaches the button before
        // its label is read.
        ShadowLooper.idleMainLooper();
        assertEquals("已订阅", text(R.id.actionbar_subscribe));
    }

    @Test
    public void bottomBarActions() throws Exception {
        open("id", "101");
        // The comment box opens the comment editor with the article id, and rl_style1 opens the
        // comment list.
        click(R.id.comment_create_layout);
        assertEquals("101", started("CommentCreateActivity").getStringExtra("id"));
        click(R.id.rl_style1);
        started("CommentListActivity");

        // rl_style2 toggles collecting, which shows as the collected or uncollected icon.
        click(R.id.rl_style2);
        assertEquals(R.drawable.newsdetail11_collected, icon(R.id.iv_style2));
        click(R.id.rl_style2);
        assertEquals(R.drawable.newsdetail11_uncollect, icon(R.id.iv_style2));

        // The like count loads after the page. One click raises it from 8 to 9 and switches the
        // icon, and a second click leaves it at 9.
        await(() -> text(R.id.tv_style3).equals("8"));
        click(R.id.rl_style3);
        await(() -> text(R.id.tv_style3).equals("9"));
        assertEquals(R.drawable.newsdetail11_tuji_support, icon(R.id.iv_style3));
        click(R.id.rl_style3);
        // settle allows 300 ms plus a looper run, giving a second like the chance to change the
        // count before the check.
        settle();
        assertEquals("9", text(R.id.tv_style3));

        // Sharing from the bar offers copy link but no font extra. The view tagged 11 in the
        // window opens share with showFont and the article brief as content.
        click(R.id.rl_style4);
        Intent share = started("ShareActivity");
        assertTrue(share.getBooleanExtra("showCopyLink", false));
        assertFalse(share.hasExtra("showFont"));
        a.getWindow().getDecorView().findViewWithTag(11).performClick();
        share = started("ShareActivity");
        assertTrue(share.getBooleanExtra("showFont", false));
        assertEquals("全线设站18座，早6点首班车", share.getStringExtra("content"));
    }

    @Test
    public void titleFadesWithScroll() throws Exception {
        open("id", "101");
        View title = (View) a.findViewById(R.id.actionbar_name).getParent();
        // Each offset goes through Util.toDip before scrollTo. The title is transparent at 80,
        // opaque at 150, and transparent again at 50, so it turns on between 80 and 150 and turns
        // off again when scrolling back up.
        int[] tops = {80, 150, 50};
        float[] alphas = {0, 1, 0};
        for (int i = 0; i < tops.length; i++) {
            a.mWebView.scrollTo(0, Util.toDip(tops[i]));
            // Runs main-looper work due within the next second before alpha is read.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(alphas[i], title.getAlpha(), 0);
        }
    }

    @Test
    public void readAloud() throws Exception {
        open("id", "101");
        NewsDetailBridgeUtil bridge = (NewsDetailBridgeUtil) shadowOf(a.mWebView).getJavascriptInterface("bridge");
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Before the speech engine has reported init, readNews("1") does not play and tells the
        // page that reading is off with readNewsContent('0').
        bridge.readNews("1");
        ShadowLooper.idleMainLooper();
        assertFalse(bridge.isPlayed);
        assertEquals("javascript:readNewsContent('0')", shadowOf(a.mWebView).getLastLoadedUrl());

        // Calling the stored init listener with SUCCESS makes the engine ready.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // A start followed at once by a stop: only the title sentence has been spoken, the engine
        // is stopped, and isPlayed stays true.
        bridge.readNews("1");
        bridge.readNews("0");
        ShadowLooper.idleMainLooper();
        assertEquals("[地铁三号线今日开通。]", tts.getSpokenTextList().toString());
        assertTrue(tts.isStopped() && bridge.isPlayed);

        // Reading again brings the spoken list to four entries, ending with the last body
        // sentence, and isPlayed is false once reading is done.
        bridge.readNews("1");
        ShadowLooper.idleMainLooper();
        assertEquals(4, tts.getSpokenTextList().size());
        assertEquals("首班车6点发出，末班车22点30分。", tts.getLastSpokenText());
        assertFalse(bridge.isPlayed);
    }

    @Test
    public void credits() throws Exception {
        // With a logged-in user and a watch time of 1, opening an article shows +2 credit.
        Variable.SETTING_USER_TOKEN = "token-li";
        ConfigureUtils.config_map.put("attrs/watchNewsTime", "1");
        open("id", "101");
        await(() -> text(R.id.tv_credit).equals("+2 积分"));
        // The second article is paused at once and then waited past the 1 s watch time. Two
        // settles allow two rounds of background and posted work, yet no credit appears.
        open("id", "102");
        open.get(1).pause();
        Thread.sleep(1200);
        settle();
        settle();
        assertFalse(shown(R.id.tv_credit));
        close(1);
        close(0);

        // With watchNewsTime 600 and preferences holding 120 stamped now, opening shows +5 and the
        // stored value drops to 0.
        ConfigureUtils.config_map.put("attrs/watchNewsTime", "600");
        SharedPreferenceService prefs = SharedPreferenceService.getInstance(RuntimeEnvironment.getApplication());
        prefs.put("watch_news_effect", 120);
        prefs.put("watch_news_effecttime", System.currentTimeMillis());
        open("id", "101");
        await(() -> text(R.id.tv_credit).equals("+5 积分"));
        assertEquals(0, prefs.get("watch_news_effect", -1));
        close(0);

        // The same value stamped two days back: the activity rewrites the stamp to the current
        // time, which the wait detects, resets the value to 0 and shows no credit.
        prefs.put("watch_news_effect", 120);
        prefs.put("watch_news_effecttime", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        open("id", "102");
        Waits.until(() -> System.currentTimeMillis() - prefs.get("watch_news_effecttime", 0L) < 60000);
        settle();
        assertEquals(0, prefs.get("watch_news_effect", -1));
        assertFalse(shown(R.id.tv_credit));
    }

    @Test
    public void edgeSwipeClosesAndBackSendsStay() throws Exception {
        open("id", "101");
        // Slept so the stay time sent on back is at least one second.
        Thread.sleep(1100);
        a.onBackPressed();
        await(() -> record("sw_clicknews_staytime") != null);
        // The value is in whole seconds, so a stay of about 1.1 s gives between 1 and 59.
        long seconds = Long.parseLong(record("sw_clicknews_staytime").get("value"));
        assertTrue(seconds >= 1 && seconds < 60);

        open("id", "102");
        // Twelve events from x=5 in steps of width/20 (integer division after multiplying): a
        // down, ten moves, and an up at 5 + 11*width/20, just past half the width. The clock moves
        // 20 ms per event.
        int width = a.getWindow().getDecorView().getWidth();
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            a.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 5 + i * width / 20, 200, 0));
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
        }
        // Up to 50 frames of 20 ms. Each frame advances the clock, runs the looper and steps the
        // swipe-back layout's scroll, stopping as soon as the activity is finishing.
        for (int i = 0; i < 50 && !a.isFinishing(); i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            ShadowLooper.idleMainLooper();
            a.getSwipeBackLayout().computeScroll();
        }
        assertTrue(a.isFinishing());
    }
}
