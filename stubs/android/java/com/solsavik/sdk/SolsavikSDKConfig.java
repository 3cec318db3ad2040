// Stand-in for the Solsavik attribution SDK (com.solsavik.sdk), which is not served here. Only the members the
// app calls: the SDK's set-up (app token, environment, secret and the deep-link listener).
package com.solsavik.sdk;

import android.content.Context;

public class SolsavikSDKConfig {

    final Context context;
    final String appToken;
    final String environment;
    DeepLinkListener deepLinkListener;

    public SolsavikSDKConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setAppSecret(String secretId, String secretKey) {
    }

    public void setDeepLinkListener(DeepLinkListener listener) {
        this.deepLinkListener = listener;
    }
}
