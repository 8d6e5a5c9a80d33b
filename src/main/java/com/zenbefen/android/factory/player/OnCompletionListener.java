/*
 * Declares one callback, onComplement, taking no arguments and returning nothing.
 */
package com.zenbefen.android.factory.player;

/**
 * 播放结束
 */
public interface OnCompletionListener {

    void onComplement();
}
