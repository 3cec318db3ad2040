package com.cynerix.modules.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.epubreader.EPubReaderActivity;
import com.cynerix.modules.exam.ExamDataHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

/** The drawer's magazines list downloads a magazine; a second tap opens it in the EPUB reader. */
@RunWith(RobolectricTestRunner.class)
public class MagazinesTest {
    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Test
    public void drawerMagazineDownloadsAndOpensInTheReader() {
        ExamDataHelper.getInstance().pull();
        Host.idle();
        ExamDataHelper.getInstance().saveExamAndLanguageId("1", "ENGLISH");
        MainApp.getInstance().saveString("cptoken", "token");
        Activity home = Host.launch();

        home.findViewById(R.id.nav_home_magazines).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity list = Host.launch(next);
        assertTrue(list instanceof MagazineListActivity);

        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        for (int i = 0; i < 20 && recycler.getAdapter() == null; i++) {
            Host.idle();
        }
        MagazineViewHolder row = row(recycler);
        assertEquals("Monthly digest May 2024", row.title.getText().toString());

        row.itemView.performClick();
        Intent reader = null;
        for (int i = 0; i < 40 && reader == null; i++) {
            Host.idle();
            row = row(recycler);
            if (row.progressBar.getVisibility() != android.view.View.VISIBLE) {
                row.itemView.performClick();
                reader = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        Activity book = Host.launch(reader);
        assertTrue(book instanceof EPubReaderActivity);
        assertEquals("Monthly digest May 2024", book.getTitle().toString());
        ViewPager pages = book.findViewById(R.id.viewPager);
        assertEquals(1, pages.getAdapter().getCount());
    }

    /** The first magazine row, below the list's toolbar spacer. */
    private static MagazineViewHolder row(RecyclerView recycler) {
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 2000);
        for (int p = 0; p < recycler.getAdapter().getItemCount(); p++) {
            if (recycler.findViewHolderForAdapterPosition(p) instanceof MagazineViewHolder row) {
                return row;
            }
        }
        return null;
    }
}
