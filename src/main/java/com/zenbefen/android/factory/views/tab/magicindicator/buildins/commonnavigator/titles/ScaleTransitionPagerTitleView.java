/*
 * Text view used as a tab title that switches between two looks when the navigator reports
 * selection. onSelected applies the selected colour, the max scale and full opacity. onDeselected
 * applies the normal colour, the min scale and the normal alpha. The setters only store values, so
 * a change takes effect at the next selection callback, and both callbacks go through show.
 */
package com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A title drawn in the selected colour at the max scale when its page is selected, else in the normal
 * colour and alpha at the min scale.
 */
public class ScaleTransitionPagerTitleView extends TextView implements IPagerTitleView {

    /**
     * Defaults of 1 leave the title unscaled and opaque when no setter is called. The two colours
     * default to 0.
     */
    private float minScale = 1, maxScale = 1, normalAlpha = 1;
    private int normalColor, selectedColor;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setNormalAlpha(float normalAlpha) {
        this.normalAlpha = normalAlpha;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected() {
        show(selectedColor, maxScale, 1);
    }

    @Override
    public void onDeselected() {
        show(normalColor, minScale, normalAlpha);
    }

    /**
     * Applies one factor to both axes so the text grows evenly; for example, a max scale of 1.1
     * draws the selected title ten percent larger than at scale 1.
     */
    private void show(int color, float scale, float alpha) {
        setTextColor(color);
        setScaleX(scale);
        setScaleY(scale);
        setAlpha(alpha);
    }
}
