package com.cynerix.modules.flutter_embed.helpers;

/**
 * The outcome of the last package purchase, which the order screen sets when the payment succeeds
 * or fails.
 */
public final class PackagePurchaseHelper {

    private static volatile boolean purchaseSuccessful;

    private PackagePurchaseHelper() {
    }

    public static void setPurchaseSuccessful(boolean successful) {
        purchaseSuccessful = successful;
    }
}
