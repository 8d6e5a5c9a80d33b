/*
 * Loads images into ImageViews through Picasso. The two short loadingImg overloads pass 0 for what
 * they leave out, and the six-argument one reads 0 as no placeholder for the placeholder and as no
 * resize for the size.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.zenbefen.android.factory.R;

/**
 * 图片加载 through Picasso; an empty url just shows the placeholder.
 */
public class ImageLoaderUtil {

    /**
     * Public and not final, so any code can change the avatar drawable for every later reader of
     * this field.
     */
    public static int default_avatar = R.drawable.usercenter20_default_user_avatar_icon;

    public static void loadingImg(Context context, String url, ImageView imageView, int placeholder) {
        loadingImg(context, url, imageView, placeholder, 0, 0);
    }

    public static void loadingImg(Context context, String url, ImageView imageView, int width, int height) {
        loadingImg(context, url, imageView, 0, width, height);
    }

    public static void loadingImg(Context context, String url, ImageView imageView, int placeholder, int width, int height) {
        // With a null or empty url nothing is requested; if the placeholder is also 0, the view
        // keeps whatever it showed before.
        if (TextUtils.isEmpty(url)) {
            if (placeholder != 0) {
                imageView.setImageResource(placeholder);
            }
            return;
        }
        RequestCreator request = Picasso.with(context).load(url);
        if (placeholder != 0) {
            request.placeholder(placeholder);
        }
        // A resize happens only when both sizes are positive; for example 200×0 loads at the
        // image's own size. centerCrop fills the box and trims the overflow.
        if (width > 0 && height > 0) {
            request.resize(width, height).centerCrop();
        }
        request.into(imageView);
    }

    /**
     * An animated PNG resource; shown as its first frame.
     */
    public static void loadingApngImage(Context context, ImageView imageView, int resId) {
        // A 0 id leaves the view unchanged.
        if (resId != 0) {
            imageView.setImageResource(resId);
        }
    }
}
