package com.zenbefen.android.factory.player;

/**
 * 播放器的回调: what the player's buttons ask of the page
 */
public interface VideoPlayListener {

    void loadVideoUrl(String url);

    void fullScreen();

    void share();

    void comment();

    void back();
}
