package com.zenbefen.android.factory.adapter;

import android.content.Context;

import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

/**
 * 猜你喜欢: the videos of a two-column grid.
 */
public class VideoDetailStyle11TVLikeAdapter extends VideoDetailStyle11TVProgramAdapter {

    public VideoDetailStyle11TVLikeAdapter(Context context, String sign) {
        super(context, sign);
    }

    /**
     * Half the screen less the grid's outer (15dp) and middle (9dp) gaps
     */
    @Override
    protected int getImageWidth() {
        return Variable.WIDTH / 2 - Util.dip2px(24);
    }
}
