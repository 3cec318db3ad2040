package com.cynerix.modules.storefront.testanalysis;

/** Whether the coins congratulation pop-up has been shown in this run of the app (shown once per run). */
public final class CongratsPopup {
    private static volatile boolean shown;

    private CongratsPopup() {
    }

    public static void setShown(boolean shown) {
        CongratsPopup.shown = shown;
    }

    public static boolean isShown() {
        return shown;
    }
}
