/*
 * Multiplies through BigDecimal of each double's decimal form, so 0.1 × 3 gives 0.3, not
 * 0.30000000000000004.
 */
package com.zenrotor.sdkmaster.utils;

import java.math.BigDecimal;

public class ArithUtil {

    public static double mul(double v1, double v2) {
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
    }
}
