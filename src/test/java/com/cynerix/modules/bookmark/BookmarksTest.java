package com.cynerix.modules.bookmark;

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
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.currentaffair.CurrentAffairDetailActivity;
import com.cynerix.modules.exam.ExamDataHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A bookmarked current affair is listed under the drawer's bookmarks and opens its page. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {
    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Test
    public void bookmarkedItemIsListedAndOpens() {
        ExamDataHelper.getInstance().pull();
        Host.idle();
        ExamDataHelper.getInstance().saveExamAndLanguageId("1", "ENGLISH");
        MainApp.getInstance().saveString("cptoken", "token");
        Activity home = Host.launch();
        for (int i = 0; i < 40 && ContentDatabase.getInstance().getSyncList("t_ca", "1", "ENGLISH").size() < 2; i++) {
            Host.idle();
        }
        // What the detail screen's bookmark button stores.
        ContentDatabase.getInstance().setBookmark("t_ca", "ca1", true);

        home.findViewById(R.id.nav_home_my_bookmarks).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Activity bookmarks = Host.launch(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(bookmarks instanceof BookmarkListsActivity);

        // The current affairs tab.
        ViewPager pager = bookmarks.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        Host.idle();
        RecyclerView list = pager.getChildAt(1).findViewById(R.id.recyclerView);
        for (int i = 0; i < 20 && list.getAdapter() == null; i++) {
            Host.idle();
        }
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        BookmarkSyncListViewHolder row = null;
        List<String> listed = new ArrayList<>();
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
            if (holder instanceof BookmarkSyncListViewHolder) {
                row = (BookmarkSyncListViewHolder) holder;
                listed.add(row.id);
            }
        }
        assertEquals(List.of("ca1"), listed);

        row.itemView.performClick();
        Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(open.getBooleanExtra("show_only_bookmarked", false));
        assertTrue(Host.launch(open) instanceof CurrentAffairDetailActivity);
    }
}
