package com.cynerix.modules.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.cynerix.Host;
import com.cynerix.app.ContentDownloaderService;
import com.cynerix.app.ContentType;
import com.cynerix.app.MainApp;
import com.cynerix.db.ContentDatabase;
import com.cynerix.db.DBConstants;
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

/**
 * Home's resume syncs the lists into ContentDatabase and the downloader service fetches their pages; past 60
 * cached pages the service prunes the older ones.
 *
 * Both tests run in one sandbox: the ContentDatabase singleton (and its rows) outlives a test, while each test's files
 * are in its own data folder, and the service's threads resolve their folders through the current MainApp, so a
 * thread still running after its test works on the next test's files. The pruning test therefore uses its own ids
 * under its own exam, waits until the service has pruned, and deletes its rows (with their exam links) and files.
 */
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
    public void cachedPagesPastSixtyArePrunedButTheNewestAndBookmarkedStay() throws Exception {
        // Newer than any page a sync downloads, so these come first in the service's list whatever else is stored.
        long newest = System.currentTimeMillis() + 86_400_000L;
        List<ContentValues> pages = new ArrayList<>();
        List<ContentValues> exams = new ArrayList<>();
        Set<String> kept = new TreeSet<>();
        for (int i = 0; i < 62; i++) {
            String id = PRUNE_ID + i;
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
            exam.put("c_examId", PRUNE_ID);
            exams.add(exam);
            if (i < 59 || i == 61) {
                kept.add(id);
            }
        }
        try {
            ContentDatabase.getInstance().replaceOrInsertTableDataForSyncList(pages, "t_ca", exams);
            for (ContentValues page : pages) {
                Files.write(ContentTypeUtils.getContentFile(ContentType.CURRENT_AFFAIRS, page.getAsString("_id")).toPath(),
                        "<html></html>".getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(62, prunePages().size());

            ContentDownloaderService.deleteExtraContent();
            Host.runServices();
            long end = System.currentTimeMillis() + 60_000;
            while (!prunePages().equals(kept) && System.currentTimeMillis() < end) {
                Host.idle();
            }
            assertEquals(kept, prunePages());
            // The two pruned pages are pending again, so a list's next download fetches them anew.
            Set<String> pending = new TreeSet<>();
            List<BaseSyncData> rows = ContentDatabase.getInstance().getSyncListArrayListForDownloadedNotStarted("t_ca", 0);
            for (BaseSyncData row : rows == null ? List.<BaseSyncData>of() : rows) {
                if (row.getId().startsWith(PRUNE_ID)) {
                    pending.add(row.getId());
                }
            }
            assertEquals(Set.of(PRUNE_ID + 59, PRUNE_ID + 60), pending);
        } finally {
            for (ContentValues page : pages) {
                String id = page.getAsString("_id");
                ContentTypeUtils.getContentFile(ContentType.CURRENT_AFFAIRS, id).delete();
                ContentDatabase.getInstance().deleteRows("t_ca", id);
                ContentDatabase.getInstance().getDB().delete(DBConstants.getExamRelationTable("t_ca"), "c_id=?", new String[]{id});
            }
        }
    }

    private static final String PRUNE_ID = "prunetest-";

    /** This test's pages that are marked downloaded and have their file. */
    private static Set<String> prunePages() {
        Set<String> ids = new TreeSet<>();
        for (String id : downloaded(ContentType.CURRENT_AFFAIRS)) {
            if (id.startsWith(PRUNE_ID)) {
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
