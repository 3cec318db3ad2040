/*
 * Stand-in for the MoEngage Firebase push module (com.moengage:*), which is not served here. A MoEngage
 * push's data goes, as a Bundle, to the listener set on MoEPushHelper; no MoEngage notification is built.
 */
package com.moengage.firebase;

import android.content.Context;
import android.os.Bundle;

import com.moengage.pushbase.MoEPushHelper;
import com.moengage.pushbase.push.PushMessageListener;

import java.util.Map;

public final class MoEFireBaseHelper {

    private static final MoEFireBaseHelper INSTANCE = new MoEFireBaseHelper();

    private MoEFireBaseHelper() {
    }

    public static MoEFireBaseHelper getInstance() {
        return INSTANCE;
    }

    public void passPushPayload(Context context, Map<String, String> payload) {
        if (payload == null || !MoEPushHelper.getInstance().isFromMoEngagePlatform(payload)) {
            return;
        }
        PushMessageListener listener = MoEPushHelper.getInstance().getMessageListener();
        if (listener == null) {
            return;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : payload.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        listener.onNotificationReceived(context, bundle);
    }
}
