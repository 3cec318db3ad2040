// Stand-in for the Solsavik attribution SDK (com.solsavik.sdk), which is not served here. Only the members the
// app calls, kept on the device: the set-up, the user's details, tracked events, the install id. No server
// attributes an install here: a link reaches the app's deep-link listener only through a test's own call,
// attributeInstall.
package com.solsavik.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class SolsavikSDK {

    private static SolsavikSDKConfig config;
    private static String installId;
    private static final List<String> user = new ArrayList<>();
    private static final List<SolsavikEvent> events = new ArrayList<>();

    private SolsavikSDK() {
    }

    public static synchronized void initialize(SolsavikSDKConfig sdkConfig) {
        config = sdkConfig;
        if (installId == null) {
            installId = UUID.randomUUID().toString();
        }
    }

    public static synchronized String getInstallId() {
        return installId;
    }

    public static synchronized void trackEvent(SolsavikEvent event) {
        events.add(event);
    }

    public static synchronized void setUserId(String userId) {
        user.add(userId);
    }

    public static synchronized void setUserEmail(String email) {
        user.add(email);
    }

    public static synchronized void setUserName(String name) {
        user.add(name);
    }

    public static synchronized void setUserPhone(String phone) {
        user.add(phone);
    }

    /** A test's own call: the install came through a link with this payload; the SDK hands it to the listener. */
    public static void attributeInstall(Map<String, Object> payload) {
        DeepLinkListener listener;
        synchronized (SolsavikSDK.class) {
            listener = config == null ? null : config.deepLinkListener;
        }
        if (listener != null) {
            listener.onDeepLinking(new DeepLink(payload));
        }
    }
}
