package com.selrezo.app.utilities;

import android.content.Context;
import android.util.DisplayMetrics;

public class DimensionUtils {

    public static int dpToPx(Context mContext, int dp) {
        return Math.round(dp * (getDensityScale(mContext)));
    }

    private static float getDensityScale(Context mContext) {
        return mContext.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
    }
}
