package com.cynerix.modules.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cynerix.Host;
import com.cynerix.app.ContentType;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.magazine.MagazineViewHolder;
import com.cynerix.modules.sync.SyncDataHelper;
import com.cynerix.utils.ContentTypeUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The drawer's downloads list the magazines whose files were downloaded. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Test
    public void downloadedMagazineIsListed() {
        ExamDataHelper.getInstance().pull();
        Host.idle();
        ExamDataHelper.getInstance().saveExamAndLanguageId("1", "ENGLISH");
        MainApp.getInstance().saveString("cptoken", "token");
        Activity home = Host.launch();
        // The magazine sync (as the magazine list or a magazine push runs it), then what the content downloader
        // records when the magazine's file is on disk.
        SyncDataHelper.sync(MainApp.getInstance(), 4, true, false, 1000);
        String table = ContentTypeUtils.getDatabaseTableName(ContentType.MAGAZINES);
        for (int i = 0; i < 40 && ContentDatabase.getInstance().getSyncListArrayListForDownloadedNotStarted(table, 0) == null; i++) {
            Host.idle();
        }
        ContentDatabase.getInstance().setDownloadStatus(ContentType.MAGAZINES, "mz1", -19);

        home.findViewById(R.id.nav_home_my_downloads).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Activity downloads = Host.launch(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(downloads instanceof DownloadListsActivity);

        // The magazines tab.
        ViewPager pager = downloads.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        RecyclerView list = pager.getChildAt(1).findViewById(R.id.recyclerView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 20 && titles.isEmpty(); i++) {
            Host.idle();
            if (list.getAdapter() == null) {
                continue;
            }
            list.measure(0, 0);
            list.layout(0, 0, 480, 2000);
            for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
                if (list.findViewHolderForAdapterPosition(p) instanceof MagazineViewHolder row) {
                    titles.add(row.title.getText().toString());
                }
            }
        }
        assertEquals(List.of("Monthly digest May 2024"), titles);
    }
}
