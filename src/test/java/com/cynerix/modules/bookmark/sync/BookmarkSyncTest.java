package com.cynerix.modules.bookmark.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.currentaffair.model.CurrentAffairData;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;

/** Bookmark sync: a bookmark saved through BookMarkSyncHelper reaches the server, comes back on a fetch, and a removal leaves it. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkSyncTest {
    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Test
    public void aBookmarkReachesTheServerAndComesBack() throws Exception {
        StubServer server = Host.server();
        StoreSession.homeAs(server, "demo@example.com", "demo1234");
        MainApp.getInstance().getSharedPref().edit().putLong("cpuserid", 1L).commit();
        for (int i = 0; i < 40 && ContentDatabase.getInstance().getSyncList("t_ca", "1", "ENGLISH").size() < 2; i++) {
            Host.idle();
        }

        BookMarkSyncHelper.getInstance().saveBookmark(BookMarkSyncHelper.currentAffairType, "ca1", false);
        for (int i = 0; i < 40 && !serverList().contains("\"ca1\""); i++) {
            Host.idle();
        }
        assertTrue(serverList().contains("\"ca1\""));

        // The fetch marks the item bookmarked in the local list.
        BookMarkSyncHelper.getInstance().syncTable("t_ca");
        for (int i = 0; i < 40 && bookmarked().isEmpty(); i++) {
            Host.idle();
        }
        assertEquals(List.of("ca1"), bookmarked());

        BookMarkSyncHelper.getInstance().saveBookmark(BookMarkSyncHelper.currentAffairType, "ca1", true);
        for (int i = 0; i < 40 && serverList().contains("\"ca1\""); i++) {
            Host.idle();
        }
        assertTrue(!serverList().contains("\"ca1\""));
    }

    private static List<String> bookmarked() {
        List<String> ids = new ArrayList<>();
        List<CurrentAffairData> rows = ContentDatabase.getInstance().getSyncListBookmarkCursor("t_ca");
        for (int i = 0; rows != null && i < rows.size(); i++) {
            ids.add(rows.get(i).getId());
        }
        return ids;
    }

    private static String serverList() throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(Host.server().baseUrl() + "/api/api/v1/bookmarks?contentType=CA"))
                .header("X-JWT-Token", MainApp.getInstance().getUserToken()).build(), HttpResponse.BodyHandlers.ofString()).body();
    }
}
