/*
 * Converts density-independent pixels to physical pixels using the screen density scale, rounded
 * to the nearest whole pixel.
 */
package com.selrezo.app.utilities;

import android.content.Context;
import android.util.DisplayMetrics;

public class DimensionUtils {

    public static int dpToPx(Context mContext, int dp) {
        return Math.round(dp * (getDensityScale(mContext)));
    }

    private static float getDensityScale(Context mContext) {
        // densityDpi is divided by the 160 dpi baseline; 480 dpi gives 3.0, so 8 dp becomes 24 px.
        return (float) mContext.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }
}
