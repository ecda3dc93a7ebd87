/*
 * Converts density-independent pixels to physical pixels using the screen density.
 */
package com.ao.utils;

import android.content.Context;

public class DisplayUtils {

    /**
     * dip转px
     *
     * @param context
     * @param dipValue
     * @return
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // 3dp at density 1.5 is 4.5, which becomes 5.
        return (int) (dipValue * scale + 0.5f);
    }
}
