package com.cynerix.modules.nativestore;

import android.app.Activity;

import com.cynerix.modules.nativestore.model.StoreProductData;
import com.cynerix.utils.Utils;

/**
 * Opens the store's screens from the screens that lead into it (e.g. the empty My Orders list).
 */
public class ConnectionHelper {

    /** Opens the store's home. */
    public static void open(Activity activity) {
        Utils.launchActivity(activity, StoreIntents.storeHome(activity), -1);
    }

    /** Opens what a bought product contains. */
    public static void openPurchasedProduct(Activity activity, StoreProductData product) {
        Utils.launchActivity(activity, ComprehensivePackageActivity.createIntent(activity, product, product.getPrimaryCategory(), true, false), -1);
    }

    /** Leaving a store screen: when nothing is under it, Home opens, so back does not close the app. */
    public static void handleExit(Activity activity) {
        if (activity.isTaskRoot()) {
            Utils.launchActivity(activity, new android.content.Intent(activity, com.cynerix.modules.home.HomeActivity.class), -1);
        }
    }

    /** Opens a product's store page. */
    public static void openProduct(Activity activity, StoreProductData product, String sourceScreen) {
        Utils.openProductDetail(activity, activity, product.getId(), product.getTitle(), false, product.getCategories(), true, true, sourceScreen);
    }

    /** Tells the user that the package's content is not published yet, so it can't be opened. */
    public static void showNotPublished(Activity activity) {
        com.cynerix.utils.ToastHelper.show(activity, activity.getString(com.cynerix.app.R.string.content_not_published),
                com.cynerix.utils.ToastType.INFO);
    }
}
