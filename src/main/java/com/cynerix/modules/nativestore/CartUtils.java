package com.cynerix.modules.nativestore;

/**
 * Formatting shared by the store screens.
 */
public class CartUtils {

    /** A coin amount: whole numbers without a decimal part (2.0 → "2"), others with up to two decimals. */
    public static String formatCoins(float coins) {
        if (coins % 1 == 0) {
            return String.valueOf((long) coins);
        }
        return new java.text.DecimalFormat("0.##").format(coins);
    }

    /** The two texts joined, a null one as empty. */
    public static String concat(String first, String second) {
        return (first == null ? "" : first) + (second == null ? "" : second);
    }
}
