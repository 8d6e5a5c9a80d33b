/*
 * Robolectric tests of MainActivity. The activity builds one tab per main module and posts the
 * tapped index as a main tab change event. It hides or shows the tab bar on events. Links given to
 * Go2Util start activities whose extras come from the link. DataRequestUtil answers on the calling
 * thread, and Util caches bodies in the database. Waits.startServer must run before any request to
 * localhost:8929.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.HGLNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final List<Object> events = new ArrayList<>();
    private final String[] answer = new String[2];

    /**
     * The test registers itself on the bus, and this handler records the payload of each main tab
     * change event, which is the index of the tapped tab.
     */
    public void onEventMainThread(EventBean event) {
        if (EventUtil.isEvent(event, "main_tab_change_sign", "main_tab_change_action")) {
            events.add(event.object);
        }
    }

    @Test
    public void startsWithATabPerMainModule() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        LinearLayout tabs = activity.findViewById(R.id.main_tab_layout);
        assertEquals(2, tabs.getChildCount());
        assertEquals("新闻", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("我的", ((TextView) tabs.getChildAt(1)).getText().toString());

        EventUtil.getInstance().register(this);
        // Tapping the second tab posts index 1 and turns its text the selected red.
        tabs.getChildAt(1).performClick();
        assertEquals(Collections.<Object>singletonList(1), events);
        assertEquals(0xFFFF3B42, ((TextView) tabs.getChildAt(1)).getCurrentTextColor());

        // Payload 2 hides the tab bar and 1 shows it again. Unregistering at the end keeps the
        // shared default bus from holding this instance.
        EventUtil.getInstance().post("hide_main_tab_sign", "hide_main_tab_action", 2);
        assertEquals(View.GONE, tabs.getVisibility());
        EventUtil.getInstance().post("hide_main_tab_sign", "hide_main_tab_action", 1);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        EventUtil.getInstance().unregister(this);
    }

    @Test
    public void linksOpenModulesDetailsAndLogin() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // A link made only of a sign opens MainActivity again with that sign as an extra. An
        // activity started with that intent shows one module and hides the tab bar.
        Go2Util.goTo(activity, Go2Util.join("news", "", null), null, null, null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("news", intent.getStringExtra("sign"));

        MainActivity single = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(View.GONE, single.findViewById(R.id.main_tab_layout).getVisibility());

        // A "module/Page?query" link starts the activity named after the page. The module goes in
        // as sign, and each query pair becomes a string extra, here id 7 and k v.
        Go2Util.goTo(activity, "video/VideoDetailStyle11?id=7&k=v", null, null, null);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zenbefen.android.factory.VideoDetailStyle11Activity", intent.getComponent().getClassName());
        assertEquals("video", intent.getStringExtra("sign"));
        assertEquals("7", intent.getStringExtra("id"));
        assertEquals("v", intent.getStringExtra("k"));

        // The login helper starts LoginActivity whatever module is passed.
        Go2Util.goLoginActivity(activity, "mine");
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zenbefen.android.factory.LoginActivity", intent.getComponent().getClassName());
    }

    @Test
    public void requestsReachTheStandInAndCacheTheBody() throws Exception {
        Waits.startServer();
        // This exact string is also the database cache key checked below.
        final String url = "http://localhost:8929/app_head?module_id=news&access_token=";
        new DataRequestUtil().request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                answer[0] = Thread.currentThread().getName() + ":" + response;
            }
        }, null);
        // Port 1 is used so that the request fails and the error callback fires.
        new DataRequestUtil().request("http://localhost:1/none", null, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                answer[1] = error;
            }
        });
        // Both requests complete asynchronously, so the test polls until both callbacks have
        // stored their answers.
        Waits.until(() -> answer[0] != null && answer[1] != null);
        String main = Thread.currentThread().getName() + ":";
        // The success answer must begin with the test thread's name, proving the callback ran on
        // the main thread; the body after it is a JSON array.
        assertEquals(main, answer[0].substring(0, main.length()));
        String body = answer[0].substring(main.length());
        assertEquals('[', body.charAt(0));

        // The request alone caches nothing under this URL. Util.save stores the body under it, and
        // Util.find then returns that body.
        assertNull(Util.find(Util.getFinalDb(), DBListBean.class, url));
        Util.save(Util.getFinalDb(), DBListBean.class, body, url);
        assertEquals(body, Util.find(Util.getFinalDb(), DBListBean.class, url).getData());
    }
}
