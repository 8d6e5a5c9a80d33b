/*
 * Shows a message as a short-duration Android toast in the given context.
 */
package com.zenbefen.android.util;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
