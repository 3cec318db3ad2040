package com.cynerix.modules.nativestore.popups;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cynerix.modules.nativestore.model.StoreProductData;

import com.cynerix.modules.basecomponent.BackPressHandler;

/**
 * A checkout panel shown over a screen; on back it closes itself when it is shown.
 */
public class CheckoutFragment extends Fragment implements BackPressHandler {

    @Override
    public boolean onBackPressed() {
        if (!isAdded() || !isVisible()) return false;
        getParentFragmentManager().beginTransaction().remove(this).commit();
        return true;
    }

    /** The payment step for one product: the product, its coupon and promo codes and how it is bought. */
    public static CheckoutFragment newInstance(StoreProductData productData, String couponCode, String couponValue, int paymentMode, boolean repurchase, Boolean isPackageUpgrade, String promoCode, int productId, boolean isLiveClassPdp, String sourceTag, String primaryId, String secondaryId) {
        CheckoutFragment fragment = new CheckoutFragment();
        Bundle args = new Bundle();
        args.putParcelable("STORE_PRODUCT_DATA", productData);
        args.putString("COUPON", couponCode);
        args.putString("coupon_value", couponValue);
        args.putInt("payment_mode", paymentMode);
        args.putBoolean("repurchase", repurchase);
        args.putBoolean("is_package_upgrade", Boolean.TRUE.equals(isPackageUpgrade));
        args.putString("promo_code", promoCode);
        args.putInt("product_id", productId);
        args.putBoolean("is_live_class_pdp", isLiveClassPdp);
        args.putString("source_tag", sourceTag);
        args.putString("primary_id", primaryId);
        args.putString("secondary_id", secondaryId);
        fragment.setArguments(args);
        return fragment;
    }
}
