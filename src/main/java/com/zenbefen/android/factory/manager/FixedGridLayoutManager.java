package com.zenbefen.android.factory.manager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid whose first item (the list's header) takes the whole row.
 */
public class FixedGridLayoutManager extends GridLayoutManager {

    public FixedGridLayoutManager(Context context, final int spanCount) {
        super(context, spanCount);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? spanCount : 1;
            }
        });
    }
}
