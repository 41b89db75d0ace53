/*
 * Converts sizes using the context's display metrics.
 */
package com.telsavo.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp、sp与px的换算
 */
public class SizeTransferUtil {

    public static int dp2px(Context context, float dpVal) {
        // The float result is cut, not rounded: 10dp at density 2.75 gives 27.5, returned as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
                context.getResources().getDisplayMetrics());
    }

    /**
     * sp also applies the user's font scale.
     */
    public static int sp2px(Context context, float spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal,
                context.getResources().getDisplayMetrics());
    }

    public static float px2dp(Context context, float pxVal) {
        // Plain division with no cut: 30px at density 2 gives 15.0.
        return pxVal / context.getResources().getDisplayMetrics().density;
    }
}
