package com.cynerix.modules.currentaffair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.bookmark.sync.BookMarkSyncHelper;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.storefront.StoreSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The drawer's current affairs list shows the synced items; a tap opens the offline page, whose bookmark the
 * sync sends.
 */
@RunWith(RobolectricTestRunner.class)
public class CurrentAffairsTest {
    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Test
    public void drawerListOpensTheOfflinePage() throws Exception {
        ExamDataHelper.getInstance().pull();
        Host.idle();
        ExamDataHelper.getInstance().saveExamAndLanguageId("1", "ENGLISH");
        MainApp.getInstance().saveString("cptoken", "token");
        Activity home = Host.launch();

        home.findViewById(R.id.nav_home_all_current_affairs).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity list = Host.launch(next);
        assertTrue(list instanceof CurrentAffairListActivity);

        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        for (int i = 0; i < 20 && (recycler.getAdapter() == null || recycler.getAdapter().getItemCount() < 2); i++) {
            Host.idle();
        }
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 2000);
        CurrentAffairViewHolder row = null;
        int items = 0;
        for (int p = 0; p < recycler.getAdapter().getItemCount(); p++) {
            RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(p);
            if (holder instanceof CurrentAffairViewHolder) {
                items++;
                if (row == null) row = (CurrentAffairViewHolder) holder;
            }
        }
        // The seed's two English items of exam 1 (the third is in Hindi).
        assertEquals(2, items);

        row.itemView.performClick();
        Activity detail = Host.launch(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(detail instanceof CurrentAffairDetailActivity);

        // The page of the tapped (newest) item: its HTML downloaded from the server, shown from the file.
        ViewPager pager = detail.findViewById(R.id.pager);
        String url = null;
        for (int i = 0; i < 40 && url == null; i++) {
            Host.runServices();
            Host.idle();
            WebView page = pager.getChildCount() == 0 ? null : pager.getChildAt(0).findViewById(R.id.webview);
            url = page == null ? null : Shadows.shadowOf(page).getLastLoadedUrl();
        }
        assertTrue(url, url.startsWith("file:///") && url.endsWith("ca2.html"));
        String html = new String(Files.readAllBytes(new File(url.substring("file://".length())).toPath()), StandardCharsets.UTF_8);
        assertTrue(html.contains("Weather satellite"));
    }

    @Test
    public void aBookmarkOnThePageReachesTheServerOnTheSync() throws Exception {
        StoreSession.homeAsNewUser(Host.server(), "detail-bookmark@example.com");
        for (int i = 0; i < 40 && ContentDatabase.getInstance().getSyncList("t_ca", "1", "ENGLISH").size() < 2; i++) {
            Host.idle();
        }
        // The list's first (newest) item, opened as its row opens it; the toolbar's star bookmarks it.
        Activity detail = Host.launch(new Intent(RuntimeEnvironment.getApplication(), CurrentAffairDetailActivity.class)
                .putExtra("in_pos", 0));
        ViewPager pager = detail.findViewById(R.id.pager);
        for (int i = 0; i < 40 && pager.getAdapter() == null; i++) {
            Host.idle();
        }
        detail.findViewById(R.id.action_bookmark).performClick();

        BookMarkSyncHelper.sync();
        String bookmarks = "";
        for (int i = 0; i < 40 && !bookmarks.contains("\"ca2\""); i++) {
            Host.idle();
            bookmarks = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(Host.server().baseUrl()
                            + "/api/api/v1/bookmarks?contentType=CA")).header("X-JWT-Token", MainApp.getInstance().getUserToken()).build(),
                    HttpResponse.BodyHandlers.ofString()).body();
        }
        assertTrue(bookmarks, bookmarks.contains("\"ca2\""));
    }
}
