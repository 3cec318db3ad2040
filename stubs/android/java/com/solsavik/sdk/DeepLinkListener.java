// Stand-in for the Solsavik attribution SDK (com.solsavik.sdk), which is not served here. Only the members the
// app calls: the listener the SDK hands an attribution deep link to.
package com.solsavik.sdk;

public interface DeepLinkListener {
    void onDeepLinking(DeepLink deepLink);
}
