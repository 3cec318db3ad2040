package com.cynerix.modules.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cynerix.Host;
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
