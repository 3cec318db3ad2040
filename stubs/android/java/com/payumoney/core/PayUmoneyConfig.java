/*
 * Stand-in for the PayUmoney SDK (com.payumoney.sdkui), which is not served here. The look of its payment
 * screen, which this host never shows.
 */
package com.payumoney.core;

public class PayUmoneyConfig {
    private static final PayUmoneyConfig INSTANCE = new PayUmoneyConfig();

    public static PayUmoneyConfig getInstance() {
        return INSTANCE;
    }

    public void setDoneButtonText(String text) {
    }

    public void setPayUmoneyActivityTitle(String title) {
    }
}
