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
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.youtube.model.VideosItemsResponse;
import com.cynerix.modules.youtube.sync.YouTubeDataSyncHelper;
import com.cynerix.stubserver.StubServer;
import com.cynerix.volley.CPGsonRequest;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.HashMap;

/** The drawer's "Videos" lists the playlist that the sync pulls from the server. */
@RunWith(RobolectricTestRunner.class)
public class YouTubeVideosTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void drawerVideosListsThePlaylist() {
        RecyclerView list = openVideosFromDrawer().findViewById(R.id.recyclerView);
        // The toolbar spacer row, then the playlist's rows, last position first.
        assertEquals(3, ((YouTubeVideosCursorAdapter) list.getAdapter()).getCursor().getCount());
        YouTubeVideosViewHolder top = (YouTubeVideosViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("Synonyms drill", top.title.getText().toString());
    }

    /** The toolbar's favourites filter narrows the list to the videos the user starred. */
    @Test
    public void favouritesFilterNarrowsTheList() {
        Activity videos = openVideosFromDrawer();
        RecyclerView list = videos.findViewById(R.id.recyclerView);
        YouTubeVideosViewHolder top = (YouTubeVideosViewHolder) list.findViewHolderForAdapterPosition(1);
        String starred = top.id;
        assertTrue(top.favourite.getDrawable() != null);
        try {
            top.favourite.performClick();
            videos.findViewById(R.id.action_bookmark).performClick();
            YouTubeVideosCursorAdapter adapter = (YouTubeVideosCursorAdapter) list.getAdapter();
            for (int i = 0; i < 50 && adapter.getCursor().getCount() != 1; i++) {
                Host.idle();
            }
            assertEquals(1, adapter.getCursor().getCount());
            Host.idle();
            YouTubeVideosViewHolder only = (YouTubeVideosViewHolder) list.findViewHolderForAdapterPosition(1);
            assertEquals(starred, only.id);
            assertEquals("Synonyms drill", only.title.getText().toString());
        } finally {
            ContentDatabase.getInstance().setBookmark("t_youtube_videos", starred, false);
        }
    }

    /** A page with no next page token ends the pass, even when its top position isn't total - 1. */
    @Test
    public void lastPageEndsTheSyncPass() throws Exception {
        CPGsonRequest<VideosItemsResponse> request = new CPGsonRequest<>(RuntimeEnvironment.getApplication(),
                "http://127.0.0.1/videos", null, VideosItemsResponse.class, new HashMap<>());
        request.setTag(new YouTubeDataSyncHelper.CPTagVideoData(null, 0, new HashMap<>()));
        VideosItemsResponse empty = new Gson().fromJson("{\"items\":[]}", VideosItemsResponse.class);
        new YouTubeDataSyncHelper.VideosResultProcessingAsyncTask().execute(request, empty, null).get();
        assertTrue(MainApp.getInstance().getLong(
                YouTubeDataSyncHelper.KEY_LAST_SYNC_TIME_NEWEST_PLAYLIST, 0) > 0);
    }

    private static Activity openVideosFromDrawer() {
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
        return videos;
    }
}
