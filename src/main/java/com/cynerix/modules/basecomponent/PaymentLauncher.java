package com.cynerix.modules.basecomponent;

import android.app.Activity;
import android.content.Intent;

import com.cynerix.app.R;
import com.cynerix.modules.nativestore.OrderConfirmActivity;
import com.cynerix.modules.nativestore.model.StoreProductData;
import com.cynerix.utils.Utils;

/**
 * A screen that can start the purchase of the package it shows. The store's buy-now flow asks the
 * host screen through this when the user taps buy.
 */
public interface PaymentLauncher {

    void onBuyNowRequested();

    /** Goes on to payment once the delivery details are in; a screen with its own checkout step overrides it. */
    default void proceedToCheckout() {
        onBuyNowRequested();
    }

    /**
     * Opens the order screen, which creates the order for the product on the server and hands it
     * to the gateway of paymentType.
     */
    static void launchPaytm(Activity activity, String orderId, boolean googleBilling, int paymentType, StoreProductData product,
                            String couponCode, String couponValue, int paymentMode, boolean fromProductPage, Boolean isPackageUpgrade,
                            String promoCode, int productId, boolean certificationIncluded, boolean isFreeLiveClass,
                            String primaryId, String secondaryId, String sourceScreen) {
        Intent intent = new Intent(activity, OrderConfirmActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("google_billing", googleBilling);
        intent.putExtra("product_P_type", paymentType);
        intent.putExtra("product_data", product);
        intent.putExtra("product_cp_code", couponCode);
        intent.putExtra("deeplink_coupon_code", couponValue);
        intent.putExtra("payment_mode", paymentMode);
        intent.putExtra("is_coming_from_upgrade", Boolean.TRUE.equals(isPackageUpgrade));
        intent.putExtra("product_refer_code", promoCode);
        intent.putExtra("mainPackageId", productId);
        intent.putExtra("certificationIncluded", certificationIncluded);
        intent.putExtra("is_free_live_class", isFreeLiveClass);
        intent.putExtra("source_screen", sourceScreen);
        Utils.launchActivity(activity, intent, R.string.A_NONE);
    }

    /** An order that costs nothing: the order screen without a gateway step to pay through. */
    public static void launchOrder(Activity activity, int paymentType, StoreProductData product, String couponCode, String couponValue,
                            int paymentMode, Boolean isPackageUpgrade, String promoCode, int productId) {
        launchPaytm(activity, "", false, paymentType, product, couponCode, couponValue, paymentMode, true, isPackageUpgrade,
                promoCode, productId, false, false, null, null, null);
    }
}
