/*
 * Drives VideoDetailStyle11Activity under Robolectric against the local ApiServer and checks the
 * video detail and its source, the program and liked lists with their database cache, failure and
 * retry, touch passed to the program list, subscribing, sharing, full-screen orientation and
 * statistics pings. open keeps one activity at a time in controller and activity, and tests that
 * open again destroy the previous one first. List items are read by binding fresh holders from the
 * adapter. records filters ApiServer's private records by token, type and id v1. One test
 * registers this object with EventUtil to collect posted events, and tearDown unregisters it and
 * destroys the activity if it is still alive.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import apistub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailStyle11ActivityTest {

    /**
     * Filled by onEventMainThread while this object is registered with EventUtil, one
     * sign/action/object string per event.
     */
    private final List<String> events = new ArrayList<>();
    private ActivityController<VideoDetailStyle11Activity> controller;
    private VideoDetailStyle11Activity activity;

    /**
     * Receives events posted through EventUtil once register(this) has been called.
     */
    public void onEventMainThread(EventBean e) {
        events.add(e.sign + "/" + e.action + "/" + e.object);
    }

    @After
    public void tearDown() {
        Variable.SETTING_USER_TOKEN = "";
        EventUtil.getInstance().unregister(this);
        // Some tests destroy the activity themselves, so destroy is only called when it has not
        // happened yet.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private void open(String sign, String id) throws Exception {
        Waits.startServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailStyle11Activity.class).putExtra("sign", sign);
        controller = Robolectric.buildActivity(VideoDetailStyle11Activity.class, intent.putExtra("id", id)).setup();
        activity = controller.get();
        // The progress view turning GONE marks the end of the first load, whether it succeeded or
        // failed.
        await(View.GONE, () -> activity.findViewById(request_progress).getVisibility());
    }

    /**
     * Waits for equality, then idles the main looper for 100 ms so work posted alongside the
     * change runs, and asserts again.
     */
    private static void await(Object expected, Callable<Object> actual) throws Exception {
        Waits.until(() -> expected.equals(actual.call()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(expected, actual.call());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private VideoPlayerBase player() {
        // The player is the first child of the video container.
        return (VideoPlayerBase) ((ViewGroup) activity.findViewById(video_detail11_video_container)).getChildAt(0);
    }

    private RecyclerView list(int id) {
        View list = activity.findViewById(id);
        // Some lists are wrapped in RecyclerViewLayout, whose inner RecyclerView holds the
        // adapter.
        return list instanceof RecyclerViewLayout ? ((RecyclerViewLayout) list).getRecyclerview() : (RecyclerView) list;
    }

    /**
     * Creates and binds a fresh holder for the position, so items that are off screen can still be
     * read or clicked. The returned view is not attached to the list.
     */
    private View item(int listId, int position) {
        RecyclerView list = list(listId);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private String itemTitle(int listId, int position) {
        // An item row's title is its second child.
        return ((TextView) ((ViewGroup) item(listId, position)).getChildAt(1)).getText().toString();
    }

    private String titles(int listId) {
        List<String> titles = new ArrayList<>();
        // For video_detail11_rv, position 0 is left out and titles start at 1. Other lists start
        // at 0.
        for (int i = listId == video_detail11_rv ? 1 : 0; i < list(listId).getAdapter().getItemCount(); i++) {
            titles.add(itemTitle(listId, i));
        }
        return titles.toString();
    }

    /**
     * Gives the activity a copy of the current configuration with only the orientation changed, as
     * a device rotation would.
     */
    private void rotate(int orientation) {
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = orientation;
        controller.configurationChange(config);
    }

    /**
     * Collects records under the token with this type and id v1 into a new list while holding the
     * ApiServer class monitor.
     */
    private static List<Map<String, String>> records(String token, String type) throws Exception {
        Field field = ApiServer.class.getDeclaredField("records");
        field.setAccessible(true);
        synchronized (ApiServer.class) {
            return ((Map<String, List<Map<String, String>>>) field.get(null)).getOrDefault(token, new ArrayList<>()).stream()
                    .filter(r -> type.equals(r.get("type")) && "v1".equals(r.get("id"))).collect(Collectors.toList());
        }
    }

    @Test
    public void opensAVideoWithItsSourceCreditAndStatistics() throws Exception {
        Variable.SETTING_USER_TOKEN = "token-li";
        open("video", "v1");
        assertEquals("江边夜景航拍", text(video_detail11_title));
        assertEquals("1024", text(video_detail11_person_num));
        // The player's first child is a VideoView given the video's m3u8 path.
        assertEquals("http://localhost:8929/media/v1.m3u8", shadowOf((VideoView) player().getChildAt(0)).getVideoPath());
        assertEquals("城市日报", text(spot11_detail_television_subscription_name));
        assertEquals("已订阅", text(video_detail11_subscription_action));
        // Grey text marks the subscribed state. The unsubscribed colour, 0xFFFF3B42, is checked in
        // the subscribe test.
        assertEquals(0xFFB7B7B7, ((TextView) activity.findViewById(video_detail11_subscription_action)).getCurrentTextColor());
        await("+2 积分", () -> text(tv_credit));
        // A click statistic for v1 is filed under the user's token.
        await(true, () -> records("token-li", "click").size() > 0);
    }

    @Test
    public void listsFollowTheDetailAndFallBackToTheirCache() throws Exception {
        open("video", "v1");
        assertEquals("[早高峰地铁直击, 老街小吃一分钟]", titles(video_detail11_program_rv));
        assertEquals("[江边夜跑团, 湖边晨跑]", titles(video_detail11_rv));
        // Destroyed here because the next open overwrites controller.
        controller.pause().stop().destroy();

        // The three detail APIs are pointed at port 1 so every request fails. The rows saved below
        // under those same URLs are then what the activity shows.
        for (String key : new String[]{"content", "program_selection", "guess_you_like"}) {
            ConfigureUtils.api_map.put("publish/video_detail_" + key, "http://localhost:1/" + key);
        }
        // Each pair is a request path with its query, appended to the failing base URL, and the
        // JSON stored for it through Util.save as a DBDetailBean.
        String[][] cache = {{"content?access_token=&id=c1", "{'id':'c1','title':'旧','site_id':'s'}"},
                {"program_selection?access_token=&site_id=s&exclude_id=c1", "[{'id':'c2','title':'旧选集'}]"},
                {"guess_you_like?access_token=&exclude_site_id=s&title=%E6%97%A7", "[{'id':'c3','title':'旧喜欢'}]"}};
        for (String[] row : cache) {
            Util.save(Util.getFinalDb(), DBDetailBean.class, row[1], "http://localhost:1/" + row[0]);
        }
        open("video", "c1");
        assertEquals("旧", text(video_detail11_title));
        assertEquals("[旧选集]", titles(video_detail11_program_rv));
        assertEquals("[旧喜欢]", titles(video_detail11_rv));
    }

    @Test
    public void invalidOrFailedDetailShowsEmptyOrFailureAndRetries() throws Exception {
        // For id none the video area is hidden and the list's child 1 is visible.
        open("video", "none");
        RecyclerViewLayout list = activity.findViewById(video_detail11_rv);
        assertEquals(View.GONE, activity.findViewById(video_detail11_video_container_view).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).getVisibility());
        controller.pause().stop().destroy();

        // A failing content URL shows request_failure. Restoring the URL and tapping the list's
        // retry text reloads the video.
        ConfigureUtils.api_map.put("publish/video_detail_content", "http://localhost:1/video_detail");
        open("video", "v1");
        RecyclerViewLayout failed = activity.findViewById(video_detail11_rv);
        assertEquals(View.VISIBLE, activity.findViewById(request_failure).getVisibility());
        assertEquals(View.GONE, activity.findViewById(video_detail11_video_container_view).getVisibility());
        ConfigureUtils.api_map.put("publish/video_detail_content", "http://localhost:8929/video_detail");
        failed.failure_retry_tv.performClick();
        await(View.VISIBLE, () -> activity.findViewById(video_detail11_video_container_view).getVisibility());
        assertEquals("江边夜景航拍", text(video_detail11_title));
    }

    @Test
    public void tappingAProgramOrALikedItemLoadsIt() throws Exception {
        open("video", "v1");
        // Tapping a program or a liked item loads that video into the same activity, replacing the
        // title.
        item(video_detail11_program_rv, 0).performClick();
        await("早高峰地铁直击", () -> text(video_detail11_title));
        // The title is read before the click, because after the reload position 2 may hold a
        // different item.
        String liked = itemTitle(video_detail11_rv, 2);
        item(video_detail11_rv, 2).performClick();
        await(liked, () -> text(video_detail11_title));
    }

    @Test
    public void aHorizontalFlingReachesTheProgramListAsUp() throws Exception {
        open("video", "v1");
        RecyclerView programs = list(video_detail11_program_rv);
        List<Integer> actions = new ArrayList<>();
        // Records every action that reaches the program list, and returns false so the list still
        // handles each event itself.
        programs.setOnTouchListener((v, e) -> {
            actions.add(e.getActionMasked());
            return false;
        });
        int[] at = new int[2];
        programs.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        // Six events starting 10 px inside the list's right edge, moving left by Util.toDip(40)
        // per step at half the list's height, 10 ms apart. The closing ACTION_UP must still reach
        // the list.
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, action,
                    at[0] + programs.getWidth() - 10 - i * Util.toDip(40), at[1] + programs.getHeight() / 2, 0));
        }
        assertEquals(MotionEvent.ACTION_UP, (int) actions.get(actions.size() - 1));
    }

    @Test
    public void subscribeTogglesAndTheSourceRowOpensHarvest() throws Exception {
        Variable.SETTING_USER_TOKEN = "token-li";
        open("video", "v1");
        TextView action = activity.findViewById(video_detail11_subscription_action);
        action.performClick();
        await("+订阅", () -> action.getText().toString());
        assertEquals(0xFFFF3B42, action.getCurrentTextColor());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        action.performClick();
        await("已订阅", () -> action.getText().toString());

        // Tapping the source row opens harvest with source id 1.
        activity.findViewById(video_detail11_subscription_view).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("harvest", intent.getStringExtra("sign"));
        assertEquals("1", intent.getStringExtra("id"));
    }

    @Test
    public void sharesFromTheMenuAndFromTheFullScreenPlayer() throws Exception {
        open("video", "v1");
        // The view tagged 3 in the window opens share with the video's brief and title, not marked
        // as coming from full screen.
        activity.getWindow().getDecorView().findViewWithTag(3).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Variable.GENERAL_PACKAGE_NAME + "ShareActivity", intent.getComponent().getClassName());
        assertEquals("从江面上空看城市的夜晚。", intent.getStringExtra("content"));
        assertEquals("江边夜景航拍", intent.getStringExtra("title"));
        assertFalse(intent.getBooleanExtra("isFromFullVideo", true));

        // In landscape, the third child of the player's second child shares with isFromFullVideo
        // true.
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        ((ViewGroup) player().getChildAt(1)).getChildAt(2).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("isFromFullVideo", false));
    }

    @Test
    public void fullScreenTurnsLandscapeOrVertical() throws Exception {
        open("video", "v1");
        // Child 2 of the player requests landscape. After the rotation the container width becomes
        // Variable.HEIGHT and the player is full screen.
        player().getChildAt(2).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        ViewGroup.LayoutParams box = activity.findViewById(video_detail11_video_container).getLayoutParams();
        assertEquals(Variable.HEIGHT, box.width);
        assertTrue(player().isFull());
        // Back while in full screen requests portrait instead of finishing. After rotating back
        // the container height is WIDTH * 9 / 16, so a width of 1080 gives 607.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        rotate(Configuration.ORIENTATION_PORTRAIT);
        assertEquals(Variable.WIDTH * 9 / 16, box.height);
        assertFalse(player().isFull() || activity.isFinishing());
        controller.pause().stop().destroy();

        EventUtil.getInstance().register(this);
        // For both signs, full screen hides the liked list and back shows it again. The events
        // hold the play action with object 2, then 1. For news, each is preceded by the main-tab
        // hide event with the same object.
        for (String sign : new String[]{"news", "video"}) {
            events.clear();
            open(sign, "v3");
            player().getChildAt(2).performClick();
            assertEquals(View.GONE, activity.findViewById(video_detail11_rv).getVisibility());
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            assertEquals(View.VISIBLE, activity.findViewById(video_detail11_rv).getVisibility());
            assertFalse(activity.isFinishing());
            String hide = sign.equals("news") ? "hide_main_tab_sign/hide_main_tab_action/2, " : "";
            assertEquals("[" + hide + sign + "/video_play_action/2, " + hide.replace("/2", "/1") + sign + "/video_play_action/1]", events.toString());
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void stoppingSendsWatchedSecondsAndDisconnectAndEndsOnlinePings() throws Exception {
        // An online interval of 1 makes online pings arrive within the test.
        ConfigureUtils.config_map.put("attrs/statisticsOnlineInterval", "1");
        Variable.SETTING_USER_TOKEN = "token-wang";
        open("video", "v1");
        await(true, () -> records("token-wang", "online").size() > 0);
        // Posting updateProgram for v1 loads it again, which gives a second click record.
        EventUtil.getInstance().post("video", "updateProgram", "v1");
        await(2, () -> records("token-wang", "click").size());
        ((VideoView) player().getChildAt(0)).seekTo(95500);
        controller.pause().stop();
        // The product is 1 only when there is exactly one disconnect record and one duration
        // record.
        await(1, () -> records("token-wang", "disconnect").size() * records("token-wang", "duration").size());
        assertEquals("95", records("token-wang", "duration").get(0).get("data_num"));
        // The count is taken after stop. It must not grow over the next 1.5 s, so online pings end
        // with stop.
        int online = records("token-wang", "online").size();
        Thread.sleep(1500);
        assertEquals(online, records("token-wang", "online").size());
        controller.destroy();
    }
}
