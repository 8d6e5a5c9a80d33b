package com.zenbefen.android.factory.callbacks;

/**
 * 朗读: the page's play, pause and resume
 */
public interface IBaiduSpeechListener {

    void start();

    void pause();

    void resume();
}
