package com.cynerix.workmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;

import androidx.work.WorkManager;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.modules.gold.shared.io.db.GoldAddaDatabase;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Content sync worker, scheduled at Home's signed-in start: the user's bought content, with its categories and filter values, is cached for search. */
@RunWith(RobolectricTestRunner.class)
public class ContentSyncTaskTest {
    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Test
    public void boughtContentIsCachedWithItsFilters() throws Exception {
        StubServer.grantPackage("demo@example.com", "5001");
        // what the sign-in screen keeps of the account
        MainApp.getInstance().getSharedPref().edit().putString("cpuseremail", "demo@example.com").commit();
        // Home's start schedules the sync
        StoreSession.homeAs(Host.server(), "demo@example.com", "demo1234");
        assertFalse(WorkManager.getInstance(MainApp.getInstance())
                .getWorkInfosForUniqueWork(WorkManagerHelper.CONTENT_SYNC_WORK_NAME).get().isEmpty());
        GoldAddaDatabase db = MainApp.getInstance().getAppComponent().goldAddaDatabase();
        for (int i = 0; i < 40 && rows(db, "SELECT title FROM Content ORDER BY id").size() < 2; i++) {
            Host.idle();
        }

        // the bought course's two items; the package not bought (9900) is not sent
        assertEquals(List.of("Bank Clerk Video Course", "Bank Clerk Quant E-book"), rows(db, "SELECT title FROM Content ORDER BY id"));
        assertEquals(List.of("Banking"), rows(db, "SELECT DISTINCT name FROM ContentFilter WHERE filterTypeId = 1"));
        assertEquals(List.of("6"), rows(db, "SELECT subCategoryId FROM ContentCategoryMapping WHERE contentId = 5103"));
    }

    private static List<String> rows(GoldAddaDatabase db, String sql) {
        List<String> out = new ArrayList<>();
        try (Cursor c = db.getOpenHelper().getReadableDatabase().query(sql)) {
            while (c.moveToNext()) {
                out.add(c.getString(0));
            }
        }
        return out;
    }
}
