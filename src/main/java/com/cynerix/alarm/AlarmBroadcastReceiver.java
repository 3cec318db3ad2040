/*
 * Forwards each alarm broadcast, with all its extras, to SimpleWakefulService under a wake lock
 * that the service releases through completeWakefulIntent once it finishes.
 */
package com.cynerix.alarm;

import android.content.Context;
import android.content.Intent;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.cynerix.utils.Logger;

public class AlarmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("adda_gcm", "inside onReceive AlarmBroadcastReceiver");
        Intent service = new Intent(context, SimpleWakefulService.class);
        service.putExtras(intent);
        startWakefulService(context, service);
    }
}
