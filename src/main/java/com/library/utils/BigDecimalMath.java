/*
 * Decimal arithmetic done in BigDecimal and handed back as double.
 */
package com.library.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的小数运算
 */
public class BigDecimalMath {

    /**
     * 乘法
     */
    public static double mul(String v1, String v2) {
        // Parsing the strings keeps "0.1" times "3" exact at 0.3 before the final conversion. Text
        // that is not a number throws NumberFormatException.
        return new BigDecimal(v1).multiply(new BigDecimal(v2)).doubleValue();
    }

    /**
     * 四舍五入保留 scale 位小数
     */
    public static double round(double v, int scale) {
        return BigDecimal.valueOf(v).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
