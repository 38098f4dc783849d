/*
 * Unit checks of Arith's mul, sub and div against exact expected values, with zero tolerance, so
 * any rounding slip fails.
 */
package com.pridalio.youjifu_for_business.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DecimalFormat;

/**
 * 金额换算：用 double 直接算会差一点（0.29 * 100、0.3 - 0.1、0.3 / 0.1），Arith 算得准。
 */
@RunWith(RobolectricTestRunner.class)
public class ArithTest {

    @Test
    public void moneyIsExactWhereDoublesSlip() {
        // 发券：元转分（double 的 0.29 * 100 是 28.999999999999996）
        assertEquals(29.0, Arith.mul(0.29, 100D).doubleValue(), 0);
        // 优惠买单详情：(交易金额 - 实付) / 100
        assertEquals(0.2, Arith.sub(0.3, 0.1), 0);
        // Plain double gives 2.9999999999999996 here.
        assertEquals(3.0, Arith.div(0.3, 0.1), 0);
        // 除不尽时保留 10 位小数
        assertEquals(3.3333333333, Arith.div(10, 3), 0);
        // 10015 - 10000 = 15 fen, and 15 / 100 = 0.15 yuan, shown with two decimals.
        assertEquals("0.15", new DecimalFormat("0.00").format(Arith.div(Arith.sub(10015, 10000), 100.0)));
    }
}
