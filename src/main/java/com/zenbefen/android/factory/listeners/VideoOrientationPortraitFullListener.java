package com.zenbefen.android.factory.listeners;

/**
 * 竖屏全屏: the player asks the page to enter (true) or leave (false) vertical full screen.
 */
public interface VideoOrientationPortraitFullListener {

    void verticalFull(boolean isFull);
}
