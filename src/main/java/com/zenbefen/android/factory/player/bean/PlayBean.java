/*
 * Carries one item for the player: getM3u8 gives the stream address that
 * VideoPlayerBase.setPlayBean opens, and isVertical decides whether the player's full-screen
 * button asks for vertical or landscape full screen.
 */
package com.zenbefen.android.factory.player.bean;

/**
 * 播放内容
 */
public class PlayBean {

    private boolean live;
    private String id;
    private String m3u8;
    private String title;
    private boolean vertical;

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getM3u8() {
        return m3u8;
    }

    public void setM3u8(String m3u8) {
        this.m3u8 = m3u8;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A vertical video goes to vertical full screen instead of landscape.
     */
    public boolean isVertical() {
        return vertical;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }
}
