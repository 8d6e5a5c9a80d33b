/*
 * Stand-in for the app's video player (its decoders and full controls cannot be had here): a
 * FrameLayout around android.widget.VideoView with back, share and full-screen buttons.
 */
package com.zenbefen.android.factory.player;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.listeners.VideoOrientationPortraitFullListener;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.ActionBar;

import java.util.Map;

/**
 * Plays a PlayBean's m3u8 in a box of the base size; in full screen (landscape or vertical) it
 * fills its container and shows its own back, title and share bar in place of the page's action
 * bar.
 */
public class VideoPlayerBase extends FrameLayout {

    /**
     * The video fills this black frame, and the top bar and full-screen button are added after it,
     * so they draw above the picture.
     */
    private VideoView videoView;
    private LinearLayout topBar;
    private TextView titleView;
    private TextView fullBtn;
    private ActionBar actionBar;
    /**
     * Receives back, share and landscape full-screen requests; the back, share and full buttons
     * call it directly, so it must be set before any of them can be tapped.
     */
    private VideoPlayListener playListener;
    private OnCompletionListener completionListener;
    /**
     * Asked to enter (true) or leave (false) vertical full screen; it must be set before a
     * vertical video's full button is tapped or vertical full screen is left.
     */
    private VideoOrientationPortraitFullListener verticalFullListener;
    private PlayBean playBean;
    /**
     * The portrait box in pixels, set by setVideoLayoutBaseData and restored by
     * onOrientationPortrait; both stay 0 until that call.
     */
    private int baseWidth;
    private int baseHeight;
    /**
     * Each flag marks one full-screen mode, and either one switches the full button to its exit
     * label; only onOrientationPortrait clears both.
     */
    private boolean full;
    private boolean verticalFull;
    private boolean hasFixedActionBar;
    /**
     * Set by onStop after suspending the VideoView: while true, getCurrentPosition returns the
     * saved position instead of asking the VideoView, and onResume must call resume before
     * seeking.
     */
    private boolean stopped;
    /**
     * Milliseconds saved by onPause and onStop, reset to 0 by setPlayBean, and sought to by
     * onResume.
     */
    private int position;

    public VideoPlayerBase(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // The end of playback is passed on only when a completion listener has been set.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completionListener != null) {
                    completionListener.onComplement();
                }
            }
        });
        topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setBackgroundColor(0x66000000);
        topBar.setVisibility(GONE);
        // Back leaves whichever full screen is active, through exitFull.
        topBar.addView(button(R.string.video_player_back, new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitFull();
            }
        }));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine();
        // Width 0 with weight 1 lets the title take all the space between back and share, which
        // keeps share at the right edge.
        topBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        topBar.addView(button(R.string.video_player_share, new OnClickListener() {
            @Override
            public void onClick(View v) {
                playListener.share();
            }
        }));
        // A 44dp strip along the top that stays hidden until showVideoBackBtn.
        addView(topBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(44), Gravity.TOP));
        fullBtn = button(R.string.video_player_full, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In either full mode the button exits. Otherwise a vertical PlayBean asks the
                // page for vertical full screen, and anything else, including no PlayBean yet,
                // asks the listener for landscape. Example: isVertical() true and both flags false
                // leads to verticalFull(true).
                if (full || verticalFull) {
                    exitFull();
                } else if (playBean != null && playBean.isVertical()) {
                    verticalFullListener.verticalFull(true);
                } else {
                    playListener.fullScreen();
                }
            }
        });
        addView(fullBtn, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
    }

    /**
     * White text with 12dp side and 10dp top and bottom padding, which makes the touch area larger
     * than the label.
     */
    private TextView button(int text, OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setPadding(Util.dip2px(12), Util.dip2px(10), Util.dip2px(12), Util.dip2px(10));
        button.setOnClickListener(listener);
        return button;
    }

    private void exitFull() {
        // From vertical full screen the page is asked to return to portrait; in every other case
        // the listener's back decides what happens.
        if (verticalFull) {
            updateOrientationPortraitFull();
        } else {
            playListener.back();
        }
    }

    /**
     * The module whose live channel a live player joins; this one plays no live streams.
     */
    public void setModule_sign(String sign) {
    }

    /**
     * Closes the live connection; this player keeps none.
     */
    public void disconnectWebSocket() {
    }

    /**
     * The portrait box: width wide at widthRatio:heightRatio.
     */
    public VideoPlayerBase setVideoLayoutBaseData(String sign, Map<String, String> moduleData, int widthRatio, int heightRatio, int width) {
        // Multiplying before dividing keeps precision. Example: width 1080 at 16:9 gives 1080 * 9
        // / 16 = 607, because integer division drops the .5. A widthRatio of 0 throws
        // ArithmeticException.
        baseWidth = width;
        baseHeight = width * heightRatio / widthRatio;
        return this;
    }

    public void setOnVideoPlayListener(VideoPlayListener listener) {
        playListener = listener;
    }

    public void setVideoVerticalFullListener(VideoOrientationPortraitFullListener listener) {
        verticalFullListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    /**
     * A fixed action bar stays shown in full screen too.
     */
    public void setHasFixedActionBar(boolean hasFixedActionBar) {
        this.hasFixedActionBar = hasFixedActionBar;
    }

    /**
     * Shows the page's action bar over the video; null leaves the bar to the page.
     */
    public void showWithActionBar(ActionBar actionBar) {
        // Kept so showVideoBackBtn and hideCloseBackBtn can later hide and show the same bar.
        this.actionBar = actionBar;
        Util.setVisibility(actionBar, VISIBLE);
    }

    public void showVideoBackBtn() {
        topBar.setVisibility(VISIBLE);
        // With a fixed action bar, the page's bar stays visible next to the video's own top bar.
        if (!hasFixedActionBar) {
            Util.setVisibility(actionBar, GONE);
        }
    }

    public void hideCloseBackBtn() {
        topBar.setVisibility(GONE);
        // The page's bar is shown again whether or not it was hidden.
        Util.setVisibility(actionBar, VISIBLE);
    }

    public void onOrientationPortrait() {
        // This is the one path that clears both flags. It shrinks back to the base box, which is 0
        // by 0 if setVideoLayoutBaseData was never called.
        full = false;
        verticalFull = false;
        resize(baseWidth, baseHeight);
    }

    public void onOrientationLandscape() {
        // verticalFull is left as it is; only onOrientationPortrait resets it.
        full = true;
        resize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void onOrientationPortraitFull() {
        verticalFull = true;
        resize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Leaves vertical full screen through the page, which then calls onOrientationPortrait.
     */
    public void updateOrientationPortraitFull() {
        verticalFullListener.verticalFull(false);
    }

    private void resize(int width, int height) {
        // A view not yet added to a parent has no layout params, so new ones are made. Otherwise
        // the parent's params are edited in place, which keeps their other settings, and
        // setLayoutParams asks for a new layout.
        ViewGroup.LayoutParams params = getLayoutParams() == null ? new ViewGroup.LayoutParams(width, height) : getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
        // The label reads the flags, so every caller sets them before calling resize.
        fullBtn.setText(full || verticalFull ? R.string.video_player_exit_full : R.string.video_player_full);
    }

    public boolean isFull() {
        return full;
    }

    public boolean isVerticalFull() {
        return verticalFull;
    }

    public void setProgramName(String name) {
        titleView.setText(name);
    }

    public void setPlayBean(PlayBean bean) {
        playBean = bean;
        // A new item starts at 0 and clears stopped, so a position saved by an earlier onStop is
        // not reused.
        position = 0;
        stopped = false;
        videoView.setVideoPath(bean.getM3u8());
        videoView.start();
    }

    /**
     * The position in milliseconds, kept while stopped
     */
    public int getCurrentPosition() {
        // While stopped, the value saved by onStop is returned instead of the VideoView's.
        return stopped ? position : videoView.getCurrentPosition();
    }

    public void onPause() {
        // If the player is already stopped, this reads the saved value, so the position from
        // onStop is kept.
        position = getCurrentPosition();
        videoView.pause();
    }

    /**
     * Plays on from where it paused or stopped.
     */
    public void onResume() {
        // With no item, which is the case before setPlayBean and after onDestroy, there is nothing
        // to resume.
        if (playBean == null) {
            return;
        }
        // After onStop's suspend, resume reopens the video before the seek; after a plain pause,
        // only the seek and start run.
        if (stopped) {
            stopped = false;
            videoView.resume();
        }
        videoView.seekTo(position);
        videoView.start();
    }

    public void onStop() {
        position = getCurrentPosition();
        // The position is read before stopped is set, so it comes from the live VideoView.
        stopped = true;
        videoView.suspend();
    }

    public void onDestroy() {
        // Clearing the item makes a later onResume do nothing and makes the full button treat the
        // video as not vertical.
        playBean = null;
        videoView.stopPlayback();
    }
}
