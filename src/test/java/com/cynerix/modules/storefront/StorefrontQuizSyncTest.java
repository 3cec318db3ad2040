package com.cynerix.modules.storefront;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.db.ContentDatabase;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/** At the program's start, StorefrontQuizSynTask sends a finished test's answers the server lacks and marks them synced. */
@RunWith(RobolectricTestRunner.class)
public class StorefrontQuizSyncTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void unsyncedResultIsSentAtStartAndMarkedSynced() throws Exception {
        StoreSession.homeAsNewUser(server, "quizsync@example.com");
        ContentDatabase db = ContentDatabase.getInstance();
        // A test finished while offline: completed on the device, its answers kept but not yet on the server.
        keepUnsyncedResult(db);
        try {
            // The program starts again.
            Host.launch();
            assertEquals(1, awaitSynced());
            HttpResponse<String> kept = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                    URI.create(server.baseUrl() + "/store/api/v1/test-series/view-submitted-state?mappingId=7109"))
                    .header("X-JWT-Token", MainApp.getInstance().getString("cptoken", "")).build(), HttpResponse.BodyHandlers.ofString());
            assertEquals(200, kept.statusCode());
            assertTrue(kept.body(), kept.body().contains("\"questionMapping\":\"71091\""));
        } finally {
            db.removeUserAttemptedStorefrontQuizState("7109", "7109");
            db.getDB().delete("t_p_child", "m_id=? AND p_id=?", new String[]{"7109", "7109"});
        }
    }

    /** A finished test with no kept answers is passed over: a later unsynced test is still sent at the start. */
    @Test
    public void testWithoutKeptAnswersDoesNotHoldBackLaterOnes() throws Exception {
        StoreSession.homeAsNewUser(server, "quizsync-gap@example.com");
        ContentDatabase db = ContentDatabase.getInstance();
        // Listed first: completed, but no answers kept on the device.
        db.getDB().execSQL("INSERT INTO t_p_child (m_id, p_id, c_id, _title) VALUES (?, ?, ?, ?)", new Object[]{7108, 7108, 71081, "Engine Gap Set"});
        db.updateStorefrontQuizStatus("7108", "7108", "COMPLETED");
        keepUnsyncedResult(db);
        try {
            Host.launch();
            assertEquals(1, awaitSynced());
        } finally {
            db.removeUserAttemptedStorefrontQuizState("7109", "7109");
            db.getDB().delete("t_p_child", "m_id=? AND p_id=?", new String[]{"7108", "7108"});
            db.getDB().delete("t_p_child", "m_id=? AND p_id=?", new String[]{"7109", "7109"});
        }
    }

    private static void keepUnsyncedResult(ContentDatabase db) {
        db.getDB().execSQL("INSERT INTO t_p_child (m_id, p_id, c_id, _title) VALUES (?, ?, ?, ?)", new Object[]{7109, 7109, 71091, "Engine Report Set"});
        db.updateStorefrontQuizStatus("7109", "7109", "COMPLETED");
        db.keepTestState("7109", "7109", "[{\"questionMapping\":\"71091\",\"selectedAns\":1,\"timeTaken\":30000}]", false);
    }

    private static int awaitSynced() {
        for (int i = 0; i < 60 && synced() != 1; i++) {
            Host.idle();
        }
        return synced();
    }

    private static int synced() {
        Cursor cursor = ContentDatabase.getInstance().getQuizStateCursor("7109", "7109");
        try {
            return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("synced")) : -1;
        } finally {
            cursor.close();
        }
    }
}
