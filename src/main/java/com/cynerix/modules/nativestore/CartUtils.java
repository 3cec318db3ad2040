package com.cynerix.modules.nativestore;

import android.text.TextUtils;

import com.cynerix.modules.nativestore.model.StoreProductData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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

    /**
     * The body of an order for one product: the product, how it is to be paid, the coupon and
     * referral codes (sent only when given), the coins used (only when some) and the app versions.
     */
    public static JsonObject createOrderJson(StoreProductData product, String paymentMode, String couponCode,
            String referCode, float coinsUsed, int androidVersionCode, int iosVersionCode) {
        JsonObject item = new JsonObject();
        item.addProperty("id", product.getId());
        JsonArray packages = new JsonArray();
        packages.add(item);
        JsonObject body = new JsonObject();
        body.add("packages", packages);
        body.addProperty("paymentMode", paymentMode);
        if (!TextUtils.isEmpty(couponCode)) {
            body.addProperty("couponCode", couponCode);
        }
        if (!TextUtils.isEmpty(referCode)) {
            body.addProperty("referCode", referCode);
        }
        if (coinsUsed > 0) {
            body.addProperty("coins", coinsUsed);
        }
        body.addProperty("androidVersionCode", androidVersionCode);
        body.addProperty("iosVersionCode", iosVersionCode);
        return body;
    }
}
