/*
 * Converts sp to px by multiplying by scaledDensity and rounding half up, e.g. 10 sp at scale 1.75
 * gives 17.5 + 0.5, so 18.
 */
package com.pridalio.youjifu_for_business.util;

import android.content.Context;

/**
 * 单位换算
 */
public class DensityUtil {

    /**
     * sp 转 px
     */
    public static int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
