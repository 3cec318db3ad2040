package com.cynerix.modules.nativestore.fragments;

import com.cynerix.modules.nativestore.model.StoreProductData;
import com.cynerix.modules.nativestore.pojo.AddressRequest;

/**
 * The second store panel its callers tell apart from NativeStoreFragment; it closes itself on back the same way.
 */
public class NativeStoreFragment2 extends NativeStoreFragment {

    /** The panel for one product of the buy-now flow: its address so far, whether paying follows, the product. */
    public static NativeStoreFragment2 newInstance(AddressRequest address, int continuePay, StoreProductData productData, int productId) {
        return withArguments(new NativeStoreFragment2(), address, continuePay, productData, productId);
    }
}
