/*
 * Static helpers for money arithmetic. Each method converts its double arguments to BigDecimal
 * through their decimal strings before computing, and a NaN or infinite input throws
 * NumberFormatException at that conversion.
 */
package com.pridalio.youjifu_for_business.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额计算：double 直接做加减乘除会有误差（如 0.29 * 100 = 28.999999999999996），这里都换成 BigDecimal 精确计算
 */
public class Arith {

    // 除法保留的小数位数，除不尽时四舍五入
    private static final int DEF_DIV_SCALE = 10;

    /**
     * 精确减法 v1 - v2
     */
    public static double sub(double v1, double v2) {
        // Going through Double.toString uses the shortest decimal form, so 0.29 becomes exactly
        // 0.29 instead of the long expansion of its binary value. The difference is turned back
        // into a double.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 精确乘法 v1 * v2
     */
    public static BigDecimal mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // The product is returned unrounded with the scales added, e.g. mul(0.29, 100) is 0.29 ×
        // 100.0 = 29.000.
        return b1.multiply(b2);
    }

    /**
     * 除法 v1 / v2，除不尽时保留 10 位小数（四舍五入）
     */
    public static double div(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // For example, div(1, 3) gives 0.3333333333; a v2 of 0 throws ArithmeticException.
        return b1.divide(b2, DEF_DIV_SCALE, RoundingMode.HALF_UP).doubleValue();
    }
}
