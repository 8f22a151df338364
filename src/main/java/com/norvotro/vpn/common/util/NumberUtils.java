/*
 * Parses ints with a fallback value, and formats positive doubles to a fixed number of decimals
 * with half-up rounding.
 */
package com.norvotro.vpn.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtils {

    public static int parseIntOrDefault(String value, int defaultValue) {
        try {
            // Any failure returns defaultValue, including null, "" or "12.5".
            return Integer.parseInt(value);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public static String formatDecimal(int scale, double value) {
        // Zero and negative values give "0" with no decimals, whatever the scale.
        if (value <= 0) {
            return "0";
        }
        if (scale < 1) {
            scale = 1;
        }
        // new BigDecimal(double) keeps the exact binary value, so 2.675 is 2.67499… and rounds to
        // "2.67" at scale 2.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(scale, RoundingMode.HALF_UP);
        return bd.toString();
    }

}
