/*
 * Drives the two news-detail bottom bars under Robolectric: the configurable bar, whose visible
 * slots come from the attrs/news11BottomButtons entry, and the fixed bar. Each test clicks views
 * on a bar and reads the order of MixBottomLayoutListener calls back from one shared recorder. It
 * then checks icon resource ids, the text and visibility of the comment count, and the getters
 * that hand out the favour and support views.
 */
package com.zenbefen.android.factory.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.compnewsdetailstyle11.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.MixBottomLayoutListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BottomBarTest {

    /**
     * The recorder fills this list in click order. JUnit builds a new test instance for each test,
     * so every test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    private final MixBottomLayoutListener recorder = new MixBottomLayoutListener() {
        public void onCommentAction() { calls.add("comment"); }
        public void goCommentList() { calls.add("list"); }
        public void onShareAction() { calls.add("share"); }
        public void onFaverAction() { calls.add("favour"); }
        public void onSupportAction() { calls.add("support"); }
    };

    /**
     * The button list goes into the static ConfigureUtils.config_map before the bar is built,
     * because the tests check slot visibility right after construction. Each call overwrites the
     * entry that an earlier test left behind.
     */
    private NewsDetailBottomNewStyle11 newBar(String buttons) {
        ConfigureUtils.config_map.put("attrs/news11BottomButtons", buttons);
        NewsDetailBottomNewStyle11 bar = new NewsDetailBottomNewStyle11(RuntimeEnvironment.getApplication());
        bar.setCallBackListener(recorder);
        return bar;
    }

    /**
     * Gives the resource id Robolectric recorded when it created the ImageView's drawable, so an
     * icon can be compared with an R.drawable id. It assumes the drawable was loaded from a
     * resource.
     */
    private static int icon(View bar, int id) {
        return shadowOf(((ImageView) bar.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void configurableBarShowsConfiguredSlotsAndCallsBack() {
        NewsDetailBottomNewStyle11 bar = newBar("1,2,3,4");
        int[] slots = {R.id.rl_style1, R.id.rl_style2, R.id.rl_style3, R.id.rl_style4};
        for (int id : slots) {
            assertEquals(View.VISIBLE, bar.findViewById(id).getVisibility());
            bar.findViewById(id).performClick();
        }
        // With "1,2,3,4", the slots are expected to map to list, favour, support and share in that
        // order. Clicking the four slots and then the comment field must therefore record exactly
        // [list, favour, support, share, comment].
        bar.findViewById(R.id.comment_create_layout).performClick();
        assertEquals("[list, favour, support, share, comment]", calls.toString());
        assertEquals(R.drawable.newsdetail11_tuji_comment, icon(bar, R.id.iv_style1));
        assertEquals(R.drawable.newsdetail11_uncollect, icon(bar, R.id.iv_style2));
        assertEquals(R.drawable.newsdetail11_tuji_unsupport, icon(bar, R.id.iv_style3));
        assertEquals(R.drawable.newsdetail11_tuji_share, icon(bar, R.id.iv_style4));
        assertSame(bar.findViewById(R.id.iv_style2), bar.getFavor());
        assertSame(bar.findViewById(R.id.iv_style3), bar.getSupportIv());
        assertSame(bar.findViewById(R.id.tv_style3), bar.getSupportTv());

        TextView badge = bar.findViewById(R.id.tv_style1);
        // Counts above 99 are expected to show as "99+" ("120" becomes "99+"), while "42" shows as
        // it is. "0" hides the badge but keeps its space (INVISIBLE, not GONE).
        bar.setCommentNum("120");
        assertEquals("99+", badge.getText().toString());
        bar.setCommentNum("42");
        assertEquals("42", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        bar.setCommentNum("0");
        assertEquals(View.INVISIBLE, badge.getVisibility());

        TextView hint = bar.findViewById(R.id.comment_style1_text);
        // The comment hint's text colour is expected to switch between 0xff666666 for
        // setStyle(true) and 0xffb4b4b4 for setStyle(false).
        bar.setStyle(true);
        assertEquals(0xff666666, hint.getCurrentTextColor());
        bar.setStyle(false);
        assertEquals(0xffb4b4b4, hint.getCurrentTextColor());
    }

    @Test
    public void configurableBarHidesSlotsNotConfigured() {
        // With "1,4", slots 2 and 3 must be GONE, and the favour and support getters are then
        // expected to return null instead of the hidden views.
        NewsDetailBottomNewStyle11 bar = newBar("1,4");
        assertEquals(View.VISIBLE, bar.findViewById(R.id.rl_style1).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.rl_style2).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.rl_style3).getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.rl_style4).getVisibility());
        assertNull(bar.getFavor());
        assertNull(bar.getSupportIv());
    }

    @Test
    public void fixedBarCallsBackAndShowsCountUnchanged() {
        NewsDetailBottomStyle11 bar = new NewsDetailBottomStyle11(RuntimeEnvironment.getApplication());
        bar.setCallBackListener(recorder);
        bar.findViewById(R.id.comment_create_layout).performClick();
        bar.findViewById(R.id.comment_list_layout).performClick();
        bar.findViewById(R.id.share_img).performClick();
        bar.findViewById(R.id.collect_img).performClick();
        assertEquals("[comment, list, share, favour]", calls.toString());

        TextView count = bar.findViewById(R.id.comment_num);
        // Unlike the configurable bar, this bar is expected to show "120" as it is. Both "0" and
        // an empty string hide the count.
        bar.setCommentNum("120");
        assertEquals("120", count.getText().toString());
        assertEquals(View.VISIBLE, count.getVisibility());
        bar.setCommentNum("0");
        assertEquals(View.INVISIBLE, count.getVisibility());
        bar.setCommentNum("");
        assertEquals(View.INVISIBLE, count.getVisibility());
        assertNull(bar.getSupportIv());
    }

    @Test
    public void fixedBarPhotoStyleUsesDarkIcons() {
        NewsDetailBottomStyle11 bar = new NewsDetailBottomStyle11(RuntimeEnvironment.getApplication());
        // initPhotoView is expected to switch to the dark photo-set collect icon and set a
        // 0xff030303 background on the bar's first child. After that call, the favour getter
        // returns collect_img.
        bar.initPhotoView();
        assertEquals(R.drawable.newsdetail11_tuji_uncollect, icon(bar, R.id.collect_img));
        assertSame(bar.findViewById(R.id.collect_img), bar.getFavor());
        assertEquals(0xff030303, ((ColorDrawable) bar.getChildAt(0).getBackground()).getColor());
    }
}
