/*
 * Returns Util.toDip of the given dp value, which callers use as a pixel size.
 */
package com.zenbefen.android.util;

import com.zenbefen.android.factory.util.Util;

public class SizeUtils {

    public static int dp2px(int dp) {
        return Util.toDip(dp);
    }
}
