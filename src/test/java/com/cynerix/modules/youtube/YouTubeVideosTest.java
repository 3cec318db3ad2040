package com.cynerix.modules.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

/** Job J44: the drawer's "Videos" lists the playlist that the sync pulls from the server. */
@RunWith(RobolectricTestRunner.class)
public class YouTubeVideosTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void drawerVideosListsThePlaylist() {
        ExamDataHelper.getInstance().pull();
        Host.idle();
        ExamDataHelper.getInstance().saveExamAndLanguageId("1", "ENGLISH");
        MainApp.getInstance().saveString("cptoken", "token");
        Activity home = Host.launch();

        home.findViewById(R.id.nav_home_videos).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity videos = Host.launch(next);
        assertTrue(videos instanceof YouTubeVideosActivity);

        RecyclerView list = videos.findViewById(R.id.recyclerView);
        for (int i = 0; i < 20 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 4); i++) {
            Host.idle();
        }
        // The toolbar spacer row, then the playlist's rows, last position first.
        assertEquals(3, ((YouTubeVideosCursorAdapter) list.getAdapter()).getCursor().getCount());
        YouTubeVideosViewHolder top = (YouTubeVideosViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("Synonyms drill", top.title.getText().toString());
    }
}
