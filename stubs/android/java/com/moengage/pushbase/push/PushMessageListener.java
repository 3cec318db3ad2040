/*
 * Stand-in for the MoEngage push SDK (com.moengage:*), which is not served here. The app's hook for
 * MoEngage pushes: it is told of each push passed to MoEFireBaseHelper. The SDK's own notification is not
 * built here.
 */
package com.moengage.pushbase.push;

import android.content.Context;
import android.os.Bundle;

public class PushMessageListener {

    public void onNotificationReceived(Context context, Bundle payload) {
    }
}
