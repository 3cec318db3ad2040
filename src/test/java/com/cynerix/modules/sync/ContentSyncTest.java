package com.cynerix.modules.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.cynerix.Host;
import com.cynerix.app.ContentDownloaderService;
import com.cynerix.app.ContentType;
import com.cynerix.app.MainApp;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.utils.ContentTypeUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** Job J11: Home's resume syncs the lists into ContentDatabase and the downloader service fetches their pages. */
@RunWith(RobolectricTestRunner.class)
public class ContentSyncTest {
    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Test
    public void homeResumeStoresTheItemsAndDownloadsTheirPages() throws Exception {
        ExamDataHelper.getInstance().pull();
        Host.idle();
        ExamDataHelper.getInstance().saveExamAndLanguageId("1", "ENGLISH");
        MainApp.getInstance().saveString("cptoken", "token");
        assertTrue(Host.launch() instanceof HomeActivity);

        for (int i = 0; i < 120 && (downloaded(ContentType.CURRENT_AFFAIRS).size() < 2 || downloaded(ContentType.JOB_ALERTS).isEmpty()); i++) {
            Host.runServices();
            Host.idle();
        }
        // The seed's English items of exam 1, in the list the screens read.
        Set<String> listed = new TreeSet<>();
        for (BaseSyncData item : ContentDatabase.getInstance().<BaseSyncData>getSyncList("t_ca", "1", "ENGLISH")) {
            listed.add(item.getId());
        }
        assertEquals(Set.of("ca1", "ca2"), listed);
        // Their pages are on disk and marked downloaded.
        assertEquals(Set.of("ca1", "ca2"), downloaded(ContentType.CURRENT_AFFAIRS));
        assertEquals(Set.of("ja1"), downloaded(ContentType.JOB_ALERTS));
        String page = new String(Files.readAllBytes(ContentTypeUtils.getContentFile(ContentType.CURRENT_AFFAIRS, "ca1").toPath()), StandardCharsets.UTF_8);
        assertTrue(page.contains("Repo rate unchanged"));
    }

    /** Past 60 cached pages the older downloaded ones lose their file and their downloaded mark; the newest 59 and bookmarked ones stay. */
    @Test
    public void pruningKeepsTheNewestPagesAndTheBookmarkedOnes() throws Exception {
        long newest = System.currentTimeMillis() + 86_400_000L; // newer than any page a sync of this sandbox downloaded
        List<ContentValues> pages = new ArrayList<>();
        List<ContentValues> exams = new ArrayList<>();
        Set<String> kept = new TreeSet<>();
        for (int i = 0; i < 62; i++) {
            String id = "old" + i;
            ContentValues page = new ContentValues();
            page.put("_id", id);
            page.put("_title", "Page " + i);
            page.put("_published", 1);
            page.put("ds", -19);
            page.put("downloadedAt", newest - i);
            page.put("favourite", i == 61 ? newest : 0);
            pages.add(page);
            ContentValues exam = new ContentValues();
            exam.put("c_id", id);
            exam.put("c_examId", "1");
            exams.add(exam);
            Files.write(ContentTypeUtils.getContentFile(ContentType.CURRENT_AFFAIRS, id).toPath(), "<html></html>".getBytes(StandardCharsets.UTF_8));
            if (i < 59 || i == 61) {
                kept.add(id);
            }
        }
        ContentDatabase.getInstance().replaceOrInsertTableDataForSyncList(pages, "t_ca", exams);
        try {
            ContentDownloaderService.deleteExtraContent();
            Host.runServices();
            long end = System.currentTimeMillis() + 20_000;
            while (!oldPages().equals(kept) && System.currentTimeMillis() < end) {
                Host.idle();
            }
            assertEquals(kept, oldPages());
        } finally {
            // the sandbox keeps the database and files: leave the other tests the synced items only
            for (ContentValues page : pages) {
                String id = page.getAsString("_id");
                ContentTypeUtils.getContentFile(ContentType.CURRENT_AFFAIRS, id).delete();
                ContentDatabase.getInstance().deleteRows("t_ca", id);
            }
        }
    }

    private static Set<String> oldPages() {
        Set<String> ids = new TreeSet<>();
        for (String id : downloaded(ContentType.CURRENT_AFFAIRS)) {
            if (id.startsWith("old")) {
                ids.add(id);
            }
        }
        return ids;
    }

    private static Set<String> downloaded(ContentType type) {
        Set<String> ids = new TreeSet<>();
        List<BaseSyncData> rows = ContentDatabase.getInstance().getSyncListArrayListForDownloaded(ContentTypeUtils.getDatabaseTableName(type));
        for (BaseSyncData row : rows == null ? List.<BaseSyncData>of() : rows) {
            if (ContentTypeUtils.getContentFile(type, row.getId()).exists()) {
                ids.add(row.getId());
            }
        }
        return ids;
    }
}
