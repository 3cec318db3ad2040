package com.cynerix.modules.nativestore.payment;

/**
 * Whether a purchase attempt has ended since the screens last loaded what the user owns: set by the
 * order screen when a payment succeeds or fails.
 */
public final class PurchaseStatus {

    private static volatile boolean updated;

    private PurchaseStatus() {
    }

    public static void setUpdated(boolean value) {
        updated = value;
    }

    public static boolean isUpdated() {
        return updated;
    }
}
