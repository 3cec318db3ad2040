package com.cynerix.modules.sync.accounts.contact;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;

import com.cynerix.app.MainApp;
import com.cynerix.modules.contact.model.Contact;
import com.cynerix.modules.contact.model.ContactChangeRequest;
import com.cynerix.retrofit.APIInterface;
import com.cynerix.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * The sync adapter that ContactSyncService binds: reads the phone's contacts and sends the ones that are new or changed
 * since the last sync (Contact.equals compares every field) to the server with the user's phone, device and name.
 */
public class ContactSyncAdapter extends AbstractThreadedSyncAdapter {

    private static final String TAG = "ContactSyncAdapter";
    /** The contacts as last accepted by the server, by contact id. */
    private static final String SYNCED_FILE = "synced_contacts.json";

    @Inject
    public APIInterface apiInterface;

    public ContactSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        MainApp.getInstance().getAppComponent().inject(this);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        if (!MainApp.getInstance().isLoggedIn()) {
            return;
        }
        Map<String, Contact> synced = readSynced();
        Map<String, Contact> current;
        try {
            current = readContacts(provider);
        } catch (Exception e) {
            Logger.d(TAG, "reading contacts failed", e);
            syncResult.databaseError = true;
            return;
        }
        List<Contact> changed = new ArrayList<>();
        for (Contact contact : current.values()) {
            if (!contact.isEmpty() && !contact.equals(synced.get(contact.getId()))) {
                changed.add(contact);
            }
        }
        if (changed.isEmpty()) {
            return;
        }
        ContactChangeRequest request = new ContactChangeRequest();
        request.setPhone(MainApp.getInstance().getUserPhone());
        request.setDeviceId(Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        request.setName(MainApp.getInstance().getUserName());
        request.setContacts(changed);
        try {
            apiInterface.contactPush(new Gson().toJson(request)).blockingFirst();
        } catch (RuntimeException e) {
            Logger.d(TAG, "contact push failed", e);
            syncResult.stats.numIoExceptions++;
            return;
        }
        for (Contact contact : changed) {
            synced.put(contact.getId(), contact);
        }
        writeSynced(synced);
    }

    /** Each contact's name, phone numbers and e-mail ids, from the contacts provider's data rows. */
    private static Map<String, Contact> readContacts(ContentProviderClient provider) throws Exception {
        Map<String, Contact> contacts = new LinkedHashMap<>();
        String[] projection = {ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1};
        Cursor cursor = provider.query(ContactsContract.Data.CONTENT_URI, projection,
                ContactsContract.Data.MIMETYPE + " IN (?, ?)",
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE},
                ContactsContract.Data.CONTACT_ID);
        if (cursor == null) {
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                Contact contact = contacts.get(id);
                if (contact == null) {
                    contact = new Contact(id, cursor.getString(1));
                    contacts.put(id, contact);
                }
                String value = cursor.getString(3);
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(cursor.getString(2))) {
                    contact.addPhoneNumber(value);
                } else {
                    contact.addEmailId(value);
                }
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }

    private Map<String, Contact> readSynced() {
        File file = new File(getContext().getFilesDir(), SYNCED_FILE);
        if (file.exists()) {
            try {
                Map<String, Contact> synced = new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8),
                        new TypeToken<HashMap<String, Contact>>() {}.getType());
                if (synced != null) {
                    return synced;
                }
            } catch (Exception e) {
                Logger.d(TAG, "reading synced contacts failed", e);
            }
        }
        return new HashMap<>();
    }

    private void writeSynced(Map<String, Contact> synced) {
        try {
            Files.write(new File(getContext().getFilesDir(), SYNCED_FILE).toPath(), new Gson().toJson(synced).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger.d(TAG, "writing synced contacts failed", e);
        }
    }
}
