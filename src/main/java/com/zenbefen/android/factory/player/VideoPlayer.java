package com.zenbefen.android.factory.player;

import android.app.Activity;

/**
 * 播放器
 */
public class VideoPlayer {

    /**
     * Set by a page when the QiNiu player is in the build; none is, so every style plays through
     * VideoPlayerBase.
     */
    public static boolean openQiuNiu;

    public static VideoPlayerBase getVideoPlayerPro(Activity activity, int style) {
        return new VideoPlayerBase(activity);
    }
}
