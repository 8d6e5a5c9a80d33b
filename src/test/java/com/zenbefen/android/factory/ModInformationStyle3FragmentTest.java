/*
 * Robolectric tests of the news module's column screen inside MainActivity. Columns load from the
 * test server's app_head list into titles and pages, and the list is cached. A failed load draws
 * the cached list or else a failure view whose retry loads again. Taps, swipes and events select
 * columns. Linked columns become web or detail fragments, and the action bar's logo and left
 * button navigate. A pause reaches only the current column. Each test starts the server, and every
 * activity built by start is torn down afterwards.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.ActionBar;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import com.zenbefen.android.library.EventUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ModInformationStyle3FragmentTest {

    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @Before
    public void server() throws Exception {
        Waits.startServer();
    }

    @After
    public void destroy() {
        for (ActivityController<MainActivity> controller : started) {
            // Runs the rest of the lifecycle for every activity built in the test, in the order
            // they were started.
            controller.pause().stop().destroy();
        }
    }

    private MainActivity start(String m) throws Exception {
        // Extra m picks the column opened first; "live" selects position 2 and null leaves
        // position 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("m", m);
        started.add(Robolectric.buildActivity(MainActivity.class, intent).setup());
        final MainActivity activity = started.get(started.size() - 1).get();
        // Columns load asynchronously, so start returns only once the pager has an adapter or the
        // failure view is shown.
        Waits.until(() -> pager(activity).getAdapter() != null || activity.findViewById(R.id.request_failure).isShown());
        return activity;
    }

    private static ViewPager pager(MainActivity activity) {
        return activity.findViewById(R.id.view_pager);
    }

    private static Fragment column(MainActivity activity, int position) {
        // Reads a column's fragment through the pager's FragmentPagerAdapter.
        return ((FragmentPagerAdapter) pager(activity).getAdapter()).getItem(position);
    }

    private static WebView webView(Fragment column) {
        // A web column keeps its WebView as the first child of its root view.
        return (WebView) ((ViewGroup) column.getView()).getChildAt(0);
    }

    /**
     * Depth-first walk that collects, in child order, every view that is an instance of cls,
     * starting with view itself.
     */
    private static <T extends View> List<T> find(View view, Class<T> cls, List<T> out) {
        if (cls.isInstance(view)) {
            out.add(cls.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), cls, out);
        }
        return out;
    }

    private static List<ScaleTransitionPagerTitleView> titles(MainActivity activity) {
        // Searching from the decor view finds the titles wherever the navigator places them.
        return find(activity.getWindow().getDecorView(), ScaleTransitionPagerTitleView.class, new ArrayList<ScaleTransitionPagerTitleView>());
    }

    private static String texts(List<? extends TextView> views) {
        List<String> texts = new ArrayList<>();
        for (TextView view : views) {
            texts.add(view.getText().toString());
        }
        // List.toString yields "[a, b]", the format the assertions compare against.
        return texts.toString();
    }

    /**
     * For the selected index the title expects colour 0xff2f8ddf, scale 1.1 and alpha 1. Every
     * other title expects 0xff999999, scale 1 and alpha 0.5.
     */
    private static void assertSelected(List<ScaleTransitionPagerTitleView> titles, int selected) {
        for (int i = 0; i < titles.size(); i++) {
            assertEquals(i == selected ? 0xff2f8ddf : 0xff999999, titles.get(i).getCurrentTextColor());
            assertEquals(i == selected ? 1.1f : 1f, titles.get(i).getScaleX(), 0.001);
            assertEquals(i == selected ? 1f : 0.5f, titles.get(i).getAlpha(), 0.001);
        }
    }

    @Test
    public void columnsLoadIntoTitlesAndPagesAndAreCached() throws Exception {
        MainActivity activity = start(null);
        // Four titles come from the server's list, and with to_first_column unset no view carries
        // tag 12.
        assertEquals("[推荐, 本地, 直播, 我的频道]", texts(titles(activity)));
        assertEquals(4, pager(activity).getAdapter().getCount());
        assertTrue(pager(activity).isShown());
        assertNull(activity.getWindow().getDecorView().findViewWithTag(12));
        String url = "http://localhost:8929/app_head?module_id=news&access_token=";
        // After a good load the body is cached under the request URL with an empty access_token
        // appended.
        assertTrue(Util.find(Util.getFinalDb(), DBListBean.class, url).getData().contains("我的频道"));
    }

    @Test
    public void failedLoadShowsTheCacheElseTheFailureWhoseRetryLoadsAgain() throws Exception {
        // Edits to this map change the URL the next load requests.
        Map<String, String> api = ConfigureUtils.getModuleApi("news");
        // Port 1 makes the first load fail with nothing cached, so only the failure view shows.
        api.put("app_head", "http://localhost:1/app_head");
        final MainActivity failed = start(null);
        assertTrue(failed.findViewById(R.id.request_failure).isShown());
        assertTrue(titles(failed).isEmpty());
        api.put("app_head", "http://localhost:8929/app_head?module_id=news");
        // Retry loads again from the now reachable URL, and four titles replace the failure view.
        failed.findViewById(R.id.request_retry).performClick();
        Waits.until(() -> !titles(failed).isEmpty());
        assertEquals(4, titles(failed).size());
        assertFalse(failed.findViewById(R.id.request_failure).isShown());

        api.put("app_head", "http://localhost:1/app_head");
        // The cache key is the failing URL plus "?access_token=". The request fails, yet the
        // cached one-column list is drawn without the failure view. Its unknown module "a" yields
        // a plain Fragment.
        Util.save(Util.getFinalDb(), DBListBean.class, "[{\"module_id\":\"a\",\"name\":\"缓存\",\"url\":\"http://localhost:bad/\"}]", "http://localhost:1/app_head?access_token=");
        MainActivity cached = start(null);
        assertEquals("[缓存]", texts(titles(cached)));
        assertFalse(cached.findViewById(R.id.request_failure).isShown());
        assertEquals(Fragment.class, column(cached, 0).getClass());
    }

    @Test
    public void tapsAndSwipesSelectColumnsAndArgumentMOpensFirst() throws Exception {
        MainActivity activity = start(null);
        List<ScaleTransitionPagerTitleView> titles = titles(activity);
        assertSelected(titles, 0);
        // Tapping a title moves the pager and restyles every title.
        titles.get(2).performClick();
        assertEquals(2, pager(activity).getCurrentItem());
        assertSelected(titles, 2);
        // Moving the pager directly also updates the title styles.
        pager(activity).setCurrentItem(1);
        assertSelected(titles, 1);

        MainActivity live = start("live");
        assertEquals(2, pager(live).getCurrentItem());
        assertSelected(titles(live), 2);
    }

    @Test
    public void linkedColumnsBecomeWebOrDetailFragmentsAndUnknownModulesBlank() throws Exception {
        MainActivity activity = start(null);
        // Column 0 gets a plain Fragment.
        assertEquals(Fragment.class, column(activity, 0).getClass());
        Fragment web = column(activity, 1);
        assertEquals(X5BridgeOutLInkFragment.class, web.getClass());
        assertEquals("web", web.getArguments().getString("sign"));
        // The web column loads its link and pads its bottom by Util.toDip(50).
        assertEquals("http://localhost:8929/page?name=local", shadowOf(webView(web)).getLastLoadedUrl());
        assertEquals(Util.toDip(50), web.getView().getPaddingBottom());
        Fragment detail = column(activity, 2);
        // The live column becomes an OutLinkFragment that carries its link in outLink and
        // HIDE_ACTIONBAR set to "1".
        assertEquals(OutLinkFragment.class, detail.getClass());
        assertEquals("live", detail.getArguments().getString("sign"));
        assertEquals("http://localhost:8929/page?name=live", detail.getArguments().getString("outLink"));
        assertEquals("1", detail.getArguments().getString("HIDE_ACTIONBAR"));
    }

    @Test
    public void logoReturnsToTheFirstColumn() throws Exception {
        // Setting to_first_column before start makes a tag 12 view appear, and tapping it jumps
        // back to position 0.
        ConfigureUtils.getModuleData("news").put("attrs/to_first_column", "1");
        MainActivity activity = start(null);
        pager(activity).setCurrentItem(3);
        activity.getWindow().getDecorView().findViewWithTag(12).performClick();
        assertEquals(0, pager(activity).getCurrentItem());
    }

    @Test
    public void leftButtonTogglesTheColumnPopupElseOpensItsLink() throws Exception {
        MainActivity activity = start(null);
        // The left button of the action bar carries tag -2.
        View left = activity.getWindow().getDecorView().findViewWithTag(-2);
        left.performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        final ViewGroup list = (ViewGroup) pop.getContentView();
        // The popup list fills asynchronously with one row per column.
        Waits.until(() -> list.getChildCount() == 4);
        assertEquals("[推荐, 本地, 直播, 我的频道]", texts(find(list, TextView.class, new ArrayList<TextView>())));
        // A second tap closes the open popup.
        left.performClick();
        assertFalse(pop.isShowing());

        left.performClick();
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Pausing the activity dismisses its popup.
        started.get(0).pause();
        assertFalse(pop.isShowing());
        started.get(0).resume();
        left.performClick();
        final ViewGroup reopened = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Waits.until(() -> reopened.getChildCount() == 4);
        // Tapping a popup row opens that column's module, here "recommend".
        reopened.getChildAt(0).performClick();
        assertEquals("recommend", shadowOf(activity).getNextStartedActivity().getStringExtra("sign"));

        // With navigate_left_action set, the left button opens that module instead of the popup.
        ConfigureUtils.getModuleData("news").put("attrs/navigate_left_action", "mine");
        MainActivity other = start(null);
        other.getWindow().getDecorView().findViewWithTag(-2).performClick();
        assertEquals("mine", shadowOf(other).getNextStartedActivity().getStringExtra("sign"));
    }

    @Test
    public void videoPlayHidesTheBarAndTheFirstMainTabReturnsToTheFirstColumn() throws Exception {
        MainActivity activity = start(null);
        View bar = find(activity.getWindow().getDecorView(), ActionBar.class, new ArrayList<ActionBar>()).get(0);
        // A video_play_action on the news sign hides the bar with payload 2 and shows it with 1.
        EventUtil.getInstance().post("news", "video_play_action", 2);
        assertFalse(bar.isShown());
        EventUtil.getInstance().post("news", "video_play_action", 1);
        assertTrue(bar.isShown());
        pager(activity).setCurrentItem(2);
        // A main tab change to index 1 leaves the column as it is; index 0 returns to the first
        // column.
        EventUtil.getInstance().post("main_tab_change_sign", "main_tab_change_action", 1);
        assertEquals(2, pager(activity).getCurrentItem());
        EventUtil.getInstance().post("main_tab_change_sign", "main_tab_change_action", 0);
        assertEquals(0, pager(activity).getCurrentItem());
    }

    @Test
    public void pauseReachesTheCurrentColumnOnly() throws Exception {
        MainActivity activity = start(null);
        pager(activity).setCurrentItem(1);
        // Pausing the first fragment of the activity's manager pauses the WebView of current
        // column 1 but not that of column 2.
        activity.getSupportFragmentManager().getFragments().get(0).onPause();
        assertTrue(shadowOf(webView(column(activity, 1))).wasOnPauseCalled());
        assertFalse(shadowOf(webView(column(activity, 2))).wasOnPauseCalled());
    }
}
