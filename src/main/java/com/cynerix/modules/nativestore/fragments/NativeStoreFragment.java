package com.cynerix.modules.nativestore.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cynerix.modules.nativestore.model.StoreProductData;
import com.cynerix.modules.nativestore.pojo.AddressRequest;

import com.cynerix.modules.basecomponent.BackPressHandler;

/**
 * A store panel shown over a screen; on back it closes itself when it is shown.
 */
public class NativeStoreFragment extends Fragment implements BackPressHandler {

    @Override
    public boolean onBackPressed() {
        if (!isAdded() || !isVisible()) return false;
        getParentFragmentManager().beginTransaction().remove(this).commit();
        return true;
    }

    /** The panel for one product of the buy-now flow: its address so far, whether paying follows, the product. */
    public static NativeStoreFragment newInstance(AddressRequest address, int continuePay, StoreProductData productData, int productId) {
        return withArguments(new NativeStoreFragment(), address, continuePay, productData, productId);
    }

    static <T extends Fragment> T withArguments(T fragment, AddressRequest address, int continuePay, StoreProductData productData, int productId) {
        Bundle args = new Bundle();
        args.putParcelable("address_request", address);
        args.putInt("continue_with_pay", continuePay);
        args.putParcelable("p_data", productData);
        args.putInt("product_id", productId);
        fragment.setArguments(args);
        return fragment;
    }
}
