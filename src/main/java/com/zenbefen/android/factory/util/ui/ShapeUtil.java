/*
 * Builds GradientDrawable backgrounds in code. Each call returns a new drawable, so a result can
 * be given its own bounds and state without touching another view's.
 */
package com.zenbefen.android.factory.util.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class ShapeUtil {

    /**
     * A rounded rectangle with this fill and stroke
     */
    public static Drawable getDrawable(int radius, int fillColor, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        // The int radius is widened to the float pixel radius that GradientDrawable uses for all
        // four corners.
        drawable.setCornerRadius(radius);
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }
}
