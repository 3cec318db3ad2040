package com.cynerix.workmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.bookmark.sync.BookMarkSyncHelper;
import com.cynerix.modules.paidcontent.PaidContentManager;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.PaidContentRoutes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.LocalDate;

/** Quiz sync worker, queued at Home's signed-in start: it checks the activated paid course's validity and sends the bookmarks kept offline. */
@RunWith(RobolectricTestRunner.class)
public class QuizSyncTaskTest {
    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Test
    public void validityIsCheckedAndOfflineBookmarksAreSent() throws Exception {
        LocalDate validTill = LocalDate.now().plusDays(30);
        PaidContentRoutes.issueCourse("UID-7", validTill);
        // What the course's activation leaves on the device.
        MainApp.getInstance().getSharedPref().edit().putString("paid_content_current_uid", "UID-7")
                .putString("paid_content_user_data_UID-7", "{\"ui\":\"UID-7\",\"pk\":\"5103\",\"activated\":true}").commit();
        ContentDatabase.getInstance().saveBookmarkData("ca1", BookMarkSyncHelper.currentAffairType, false);
        // Home's start queues the sync (the worker prunes its own work when done)
        StoreSession.homeAs(Host.server(), "demo@example.com", "demo1234");

        for (int i = 0; i < 40 && (PaidContentManager.getValidityState().getExtraInfo() == null || !serverList().contains("\"ca1\"")); i++) {
            Host.idle();
        }
        assertEquals("validTill=" + validTill, PaidContentManager.getValidityState().getExtraInfo());
        assertTrue(serverList().contains("\"ca1\""));
    }

    private static String serverList() throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(Host.server().baseUrl() + "/api/api/v1/bookmarks?contentType=CA"))
                .header("X-JWT-Token", MainApp.getInstance().getUserToken()).build(), HttpResponse.BodyHandlers.ofString()).body();
    }
}
