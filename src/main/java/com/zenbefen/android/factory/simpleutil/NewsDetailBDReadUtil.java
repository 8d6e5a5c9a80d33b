package com.zenbefen.android.factory.simpleutil;

import android.app.FragmentManager;
import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Html;

import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.library.EventUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 朗读 through the system TextToSpeech, a sentence at a time so that pause and resume keep the place;
 * posts ("ReadNewsService", "finsh_state") when the article has been read or speech fails.
 */
public class NewsDetailBDReadUtil {

    private Context context;
    private TextToSpeech tts;
    private boolean ready, paused, onlyContent;
    private final List<String> sentences = new ArrayList<>();
    private int index;

    public NewsDetailBDReadUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Starts the speech engine. Of the caller's set-up this reader needs only isOnlyReadContent
     * (the body without the title).
     */
    public void initReadNewsService(String sign, int readNewsStyle, boolean isNews, boolean autoPlay, boolean isOnlyReadContent) {
        onlyContent = isOnlyReadContent;
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                ready = status == TextToSpeech.SUCCESS;
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                if (!paused) {
                    index++;
                    speak();
                }
            }

            @Override
            public void onError(String utteranceId) {
                EventUtil.getInstance().post("ReadNewsService", "finsh_state", null);
            }
        });
    }

    /**
     * Reads the article from its start (the id, fragment manager and float window are the caller's).
     *
     * @return false when the engine is not ready or the article has no text
     */
    public boolean setReadContentForNews11(NewsDetailBean bean, String id, FragmentManager fragmentManager, boolean haveFloatWindow) {
        if (!ready || bean == null) {
            return false;
        }
        String text = (onlyContent ? "" : bean.getTitle() + "。") + Html.fromHtml(bean.getContent()).toString();
        sentences.clear();
        for (String sentence : text.split("(?<=[。！？!?\n])")) {
            if (sentence.trim().length() > 0) {
                sentences.add(sentence.trim());
            }
        }
        index = 0;
        paused = false;
        if (sentences.isEmpty()) {
            return false;
        }
        speak();
        return true;
    }

    public void pause() {
        paused = true;
        tts.stop();
    }

    public void resume() {
        paused = false;
        speak();
    }

    public void destory() {
        tts.stop();
        tts.shutdown();
    }

    private void speak() {
        if (index < sentences.size()) {
            tts.speak(sentences.get(index), TextToSpeech.QUEUE_FLUSH, null, String.valueOf(index));
        } else {
            EventUtil.getInstance().post("ReadNewsService", "finsh_state", null);
        }
    }
}
