package com.cynerix.modules.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.cynerix.Host;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.modules.sync.accounts.contact.ContactSyncService;
import com.cynerix.stubserver.BackgroundRoutes;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The contact sync adapter: a sync sends the phone's contacts to the server, a later one only those changed since. */
@RunWith(RobolectricTestRunner.class)
public class ContactSyncTest {
    private static final String EMAIL = "contact-sync@example.com";

    /** The phone's contacts provider: data rows of contact id, name, kind and value. */
    public static class Contacts extends ContentProvider {
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Test
    public void syncSendsTheContactsThenOnlyTheChangedOnes() throws Exception {
        StoreSession.homeAsNewUser(Host.server(), EMAIL);
        String phone = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
        String email = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
        Contacts.rows.clear();
        Contacts.rows.add(new Object[]{"1", "Asha", phone, "9876500001"});
        Contacts.rows.add(new Object[]{"1", "Asha", email, "asha@example.com"});
        Contacts.rows.add(new Object[]{"2", "Ravi", phone, "9876500002"});
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);

        // as the system does for a sync: bind the service, then the adapter behind its binder runs the sync
        ServiceController<ContactSyncService> service = Robolectric.buildService(ContactSyncService.class).create();
        assertNotNull(service.get().onBind(new Intent("android.content.SyncAdapter")));
        sync(service.get());

        Map<String, JsonObject> kept = BackgroundRoutes.contactsOf(EMAIL);
        assertEquals(Set.of("1", "2"), kept.keySet());
        assertEquals("Asha", kept.get("1").get("displayName").getAsString());
        assertTrue(kept.get("1").get("emailIds").toString().contains("asha@example.com"));
        assertEquals(2, BackgroundRoutes.lastUploadSize(EMAIL));

        // Ravi gets a second number: the next sync sends Ravi alone
        Contacts.rows.add(new Object[]{"2", "Ravi", phone, "9876500003"});
        sync(service.get());

        assertEquals(1, BackgroundRoutes.lastUploadSize(EMAIL));
        assertTrue(BackgroundRoutes.contactsOf(EMAIL).get("2").get("phoneNumbers").toString().contains("9876500003"));
    }

    private static void sync(ContactSyncService service) {
        ContentProviderClient client = RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient(ContactsContract.AUTHORITY);
        SyncResult result = new SyncResult();
        service.syncAdapter.onPerformSync(new Account(EMAIL, "com.cynerix.app"), new Bundle(), ContactsContract.AUTHORITY, client, result);
        client.close();
        assertEquals(0, result.stats.numIoExceptions);
    }
}
