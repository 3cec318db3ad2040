package com.cynerix.modules.nativestore.popups;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cynerix.modules.nativestore.model.CouponData;
import com.cynerix.modules.nativestore.model.StoreProductData;
import com.cynerix.modules.nativestore.pojo.Pair;

import java.util.ArrayList;

import com.cynerix.modules.basecomponent.BackPressHandler;

/**
 * A store popup shown over a screen; on back it closes itself when it is shown.
 */
public class NativeStorePopup extends Fragment implements BackPressHandler {

    @Override
    public boolean onBackPressed() {
        if (!isAdded() || !isVisible()) return false;
        getParentFragmentManager().beginTransaction().remove(this).commit();
        return true;
    }

    /** The coupon list of the product page. */
    public static NativeStorePopup newInstance(int caller, ArrayList<CouponData> coupons, int productId, String category, boolean fromCart, Pair<Boolean, Pair<Float, Float>> usableCoins, StoreProductData productData, boolean staticPdp) {
        NativeStorePopup fragment = new NativeStorePopup();
        Bundle args = new Bundle();
        args.putInt("caller", caller);
        args.putParcelableArrayList("coupons", coupons);
        args.putInt("product_id", productId);
        args.putString("category", category);
        args.putBoolean("from_cart", fromCart);
        args.putParcelable("p_data", productData);
        args.putBoolean("static_pdp", staticPdp);
        fragment.setArguments(args);
        return fragment;
    }

    /** The coupon list of the buy-now bar. */
    public static NativeStorePopup newInstance(int caller, ArrayList<CouponData> coupons, int productId, String category, boolean fromCart, Pair<Boolean, Pair<Float, Float>> usableCoins, StoreProductData productData, Boolean couponEnabled, Boolean showDiscount, float price, int couponPercent, String analyticsSource, Boolean isPackageUpgrade, Boolean skipNavigation, Float upgradeCredit, int parentProductId, boolean isLiveClassPdp, String sourceTag) {
        return newInstance(caller, coupons, productId, category, fromCart, usableCoins, productData, false);
    }
}
