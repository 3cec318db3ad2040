package com.cynerix.modules.nativestore;

import android.content.Context;
import android.content.Intent;

import com.cynerix.modules.storefront.utils.StorefrontHelper;

/**
 * Intents that open the store's screens.
 */
public class StoreIntents {

    /** The store's home: the package list that the drawer's store entry opens. */
    public static Intent storeHome(Context context) {
        return StorefrontHelper.getBuyPackageScreenIntent(context);
    }

    /** An order's status and delivery steps. */
    public static Intent orderDetailIntent(Context context, com.cynerix.modules.nativestore.model.order.MyOrderDetailData detail, String orderId) {
        Intent intent = new Intent(context, TrackOrderActivity.class);
        intent.putExtra("or_id", orderId);
        return intent;
    }
}
