/*
 * Hosts the contact sync adapter as an Android bound service. onCreate builds one
 * ContactSyncAdapter from the application context, guarded by a class-wide lock, and onBind hands
 * that adapter's sync binder to callers, so onCreate must run before onBind.
 */
package com.cynerix.modules.sync.accounts.contact;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cynerix.modules.sync.accounts.contact.ContactSyncAdapter;

public class ContactSyncService extends Service {

    public static final Object syncLock = new Object();

    public ContactSyncAdapter syncAdapter = null;

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (syncLock) {
            if (syncAdapter == null)
                syncAdapter = new ContactSyncAdapter(getApplicationContext(), true);
        }
    }
}
