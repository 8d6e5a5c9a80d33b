package com.zenbefen.android.factory.util;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

public class Util {

    /**
     * dp to pixels on this screen
     */
    public static int toDip(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }
}
