package com.cynerix.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class CPInstanceIDListenerService extends InstanceIDListenerService {
    /**
     * This is called when the GCM instance ID token gets refreshed. Ideally, new token should be sent
     * to the server after this.
     */
    @Override
    public void onTokenRefresh() {

        // start the registration service to refresh the GCM token and send it to the server.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        // The blocking token fetch and upload run in RegistrationIntentService on its worker
        // thread, not on the caller's thread.
        startService(intent);
    }
}
