/*
 * Converts dp values to pixels with the screen density.
 */
package com.cytero.librarys.utils;

import android.content.Context;

public class DensityUtil {

    public static final float DEFAULT_MARGIN_8 = 8;
    public static final float DEFAULT_MARGIN_30 = 30;

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds the result, e.g. 3 dp at density 1.5 is 4.5, plus 0.5
        // gives 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
