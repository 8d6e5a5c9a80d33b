/*
 * Turns an HTML brief into short plain text for sharing.
 */
package com.zenbefen.android.factory.utils;

import android.text.Html;
import android.text.TextUtils;

public class ShareUtils {

    private static final int SHARE_CONTENT_LENGTH = 100;

    /**
     * The brief as plain text, at most SHARE_CONTENT_LENGTH characters
     */
    public static String getShareContent(String brief) {
        if (TextUtils.isEmpty(brief)) {
            return "";
        }
        // fromHtml removes tags and decodes entities. The trim runs before the length check, so
        // leading and trailing white space doesn't use up the limit.
        String text = Html.fromHtml(brief).toString().trim();
        // For example, 150 characters of text keep the first 100, and 80 characters are returned
        // whole.
        return text.length() > SHARE_CONTENT_LENGTH ? text.substring(0, SHARE_CONTENT_LENGTH) : text;
    }
}
