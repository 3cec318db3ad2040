package com.cynerix.modules.nativestore;

import android.text.TextUtils;

import com.cynerix.app.MainApp;
import com.cynerix.modules.nativestore.model.CartItem;
import com.cynerix.modules.nativestore.model.CartProductData;
import com.cynerix.modules.nativestore.model.StoreProductData;
import com.cynerix.modules.nativestore.pojo.AddressRequest;
import com.google.gson.Gson;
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

    /** The two texts joined, a null one as empty. */
    public static String concat(String first, String second) {
        return (first == null ? "" : first) + (second == null ? "" : second);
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
        JsonObject body = orderJson(packages, paymentMode, couponCode, referCode, coinsUsed);
        body.addProperty("androidVersionCode", androidVersionCode);
        body.addProperty("iosVersionCode", iosVersionCode);
        return body;
    }

    /** An amount as shown: whole amounts without decimals (499.0 → "499"), others with two. */
    public static String toDisplayString(float amount) {
        if (amount % 1 == 0) {
            return String.valueOf((long) amount);
        }
        return String.format(java.util.Locale.US, "%.2f", amount);
    }

    /** A coupon's discount as shown: its value followed by the unit ("20" and "%" → "20%"). */
    public static String formatDiscount(String value, String unit) {
        return value + unit;
    }

    /** A coupon's discount already written with its unit ("₹100"). */
    public static String formatDiscount(String value) {
        return value;
    }

    /** A "free" coupon's discount: what it gives free. */
    public static String formatFreeDiscount(String value) {
        return value;
    }

    /** The amount with the rupee sign before it. */
    public static String formatCurrency(int style, String amount) {
        return "\u20b9" + amount;
    }

    /** The savings a coupon gives: its discount (coins are taken off at payment, not here). */
    public static float calculateSavings(float discount, boolean useCoins) {
        return discount;
    }

    public static String formatSavingsText(String text) {
        return text;
    }

    /** A new address holding only the signed-in user's name and phone, to start a delivery address from. */
    public static AddressRequest getDefaultAddress() {
        AddressRequest address = new AddressRequest();
        address.setName(MainApp.getInstance().getUserName());
        address.setPhone(MainApp.getInstance().getUserPhone());
        return address;
    }

    /** Whether the cart rows hold a product that is shipped (a book), which needs a delivery address. */
    public static boolean containsPhysicalProduct(java.util.List<? extends CartItem> items) {
        for (CartItem item : items) {
            if (item instanceof CartProductData && ((CartProductData) item).isShippable()) {
                return true;
            }
        }
        return false;
    }

    /** An amount as shown (see toDisplayString). */
    public static String formatAmount(float amount) {
        return toDisplayString(amount);
    }

    /** A price line: 1111 the amount with the rupee sign, 2222 the same taken off ("- ₹100"). */
    public static String formatWithCode(int code, String[] parts) {
        String amount = joinText(parts);
        return code == 2222 ? "- \u20b9" + amount : "\u20b9" + amount;
    }

    /** A coupon's own text (a "free" coupon's value) followed by the parts. */
    public static String formatWithCode(String text, String[] parts) {
        return concat(text, joinText(parts));
    }

    /** The parts joined without separators. */
    public static String joinText(String[] parts) {
        StringBuilder out = new StringBuilder();
        for (String part : parts) {
            out.append(part == null ? "" : part);
        }
        return out.toString();
    }

    /** Colours a check box: the unchecked colour, the checked colour when ticked. */
    public static void tintCheckBox(android.widget.CheckBox checkBox, int uncheckedColor, int checkedColor) {
        androidx.core.widget.CompoundButtonCompat.setButtonTintList(checkBox, new android.content.res.ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}}, new int[]{checkedColor, uncheckedColor}));
    }

    /** The body that prices the cart's products with a coupon (and the user's coins when useCoins). */
    public static org.json.JSONObject buildCouponRequest(java.util.List<CartProductData> products, String couponCode, boolean useCoins) {
        org.json.JSONArray ids = new org.json.JSONArray();
        for (CartProductData product : products) {
            ids.put(product.getId());
        }
        return couponRequest(ids, couponCode, useCoins);
    }

    /** The body that prices one package with a coupon (and the user's coins when useCoins). */
    public static org.json.JSONObject buildCouponRequest(String productId, String couponCode, boolean useCoins) {
        org.json.JSONArray ids = new org.json.JSONArray();
        ids.put(Integer.parseInt(productId));
        return couponRequest(ids, couponCode, useCoins);
    }

    private static org.json.JSONObject couponRequest(org.json.JSONArray ids, String couponCode, boolean useCoins) {
        org.json.JSONObject body = new org.json.JSONObject();
        try {
            body.put("packages", ids);
            body.put("couponCode", couponCode);
            body.put("useCoins", useCoins);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return body;
    }

    /** The delivery address the user saved last ("store_address"), or an empty one. */
    public static AddressRequest getSavedAddress() {
        String json = MainApp.getInstance().getPreferenceString("store_address", null);
        AddressRequest address = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, AddressRequest.class);
        return address != null ? address : new AddressRequest();
    }

    /**
     * The body of an order for one product, as createOrderJson gives it, plus the product it upgrades
     * from ("oldPurchasedPackageId", only for a repurchase) and the main package it belongs to (when known).
     */
    public static JsonObject buildProductOrderRequest(StoreProductData product, String paymentMode, String couponCode,
            String referCode, float coinsUsed, int oldPackageId, int mainPackageId) {
        JsonObject body = createOrderJson(product, paymentMode, couponCode, referCode, coinsUsed, 0, 0);
        addPackageIds(body, oldPackageId, mainPackageId);
        return body;
    }

    /** The body of an order for the cart's products, as buildProductOrderRequest gives it for one. */
    public static JsonObject buildCartOrderRequest(java.util.List<CartProductData> products, String paymentMode, String couponCode,
            String referCode, float coinsUsed, int oldPackageId, int mainPackageId) {
        JsonArray packages = new JsonArray();
        for (CartProductData product : products) {
            JsonObject item = new JsonObject();
            item.addProperty("id", product.getId());
            packages.add(item);
        }
        JsonObject body = orderJson(packages, paymentMode, couponCode, referCode, coinsUsed);
        addPackageIds(body, oldPackageId, mainPackageId);
        return body;
    }

    /** The packages, how they are to be paid, the coupon and referral codes (only when given), the coins (only when some). */
    private static JsonObject orderJson(JsonArray packages, String paymentMode, String couponCode, String referCode, float coinsUsed) {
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
        return body;
    }

    private static void addPackageIds(JsonObject body, int oldPackageId, int mainPackageId) {
        if (oldPackageId > 0) {
            body.addProperty("oldPurchasedPackageId", oldPackageId);
        }
        if (mainPackageId > 0) {
            body.addProperty("parentPackageId", mainPackageId);
        }
    }

    /** The list address's query key of a filter category (its facet), as the filter sheet labels it. */
    public static String toQueryKey(String filterCategory) {
        switch (filterCategory) {
            case "Exam Category":
                return "coursesFacets";
            case "Content Type":
            case "Product Category":
                return "categoryFacets";
            case "Exam":
            case "Exam Name":
                return "examTypesFacets";
            case "Faculty":
            case "Faculty Name":
                return "facultyFacets";
            case "Subject":
                return "subjectFacets";
            case "Topics":
                return "topicFacets";
            case "Languages":
                return "langFacets";
            case "Time (Year)":
                return "yearFacets";
            case "Packages":
                return "packageFacets";
            default:
                return filterCategory;
        }
    }

    /** The display name of a store category code (or codes), as the category grid names it. */
    public static String getCategoryName(android.content.Context context, String category) {
        return CategoryNameResolver.getCategoryName(context, category);
    }

    /** The text with its HTML markup applied (bold counts, ...). */
    public static CharSequence formatText(String text) {
        return androidx.core.text.HtmlCompat.fromHtml(text == null ? "" : text, androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY);
    }
}
