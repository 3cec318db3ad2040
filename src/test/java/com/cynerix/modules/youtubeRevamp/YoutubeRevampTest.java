package com.cynerix.modules.youtubeRevamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.youtubeRevamp.model.YoutubeVideoData;
import com.cynerix.modules.youtubeRevamp.player.YouTubeVideoListPlayerActivityRevamp;
import com.cynerix.modules.youtubeRevamp.viewholder.VideoListAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The revamped YouTube screens: the exam's videos from the search service, the filter, the list player
 * and the store search's video mode.
 */
@RunWith(RobolectricTestRunner.class)
public class YoutubeRevampTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    /** The SSC exam's videos are listed (not the banking-only one); the English subject narrows them to one. */
    @Test
    public void listsTheExamsVideosAndAFilterNarrowsThem() {
        YoutubeActivity videos = openVideos();
        assertEquals(2, videoCount(videos));
        assertNotNull(Host.waitForText(videos, "Percentages in ten minutes"));
        assertNull(Host.findText(videos.getWindow().getDecorView(), "Reading a bar chart"));

        // A row's menu and the toolbar's filter show their icons; the filter is opened by a tap on it.
        RecyclerView list = videos.findViewById(R.id.recyclerView);
        assertNotNull(((ImageView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.yt_video_menu)).getDrawable());
        ImageView filterIcon = videos.findViewById(R.id.action_filter);
        assertNotNull(filterIcon.getDrawable());
        filterIcon.performClick();
        Host.idle();
        DialogFragment filter = (DialogFragment) videos.getSupportFragmentManager().findFragmentByTag("Filter");
        TextView english = null;
        for (int i = 0; i < 40 && english == null; i++) {
            Host.idle();
            english = Host.findText(filter.getDialog().getWindow().getDecorView(), "English");
        }
        english.performClick();
        filter.getDialog().findViewById(R.id.btn_apply).performClick();

        for (int i = 0; i < 40 && videoCount(videos) != 1; i++) {
            Host.idle();
        }
        assertEquals(1, videoCount(videos));
        assertNotNull(Host.waitForText(videos, "Synonyms drill"));
    }

    /** A tapped video opens the list player with the video's title, its exams' reads and the exam's next videos. */
    @Test
    public void aTappedVideoOpensThePlayer() {
        YoutubeActivity videos = openVideos();
        RecyclerView list = videos.findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(YouTubeVideoListPlayerActivityRevamp.class.getName(), opened.getComponent().getClassName());

        Activity player = Host.launch(opened);
        assertEquals("Percentages in ten minutes", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
        assertNotNull(Host.waitForText(player, "How to prepare for the interest chapter"));
        // The list goes on from the video after the tapped one.
        RecyclerView next = player.findViewById(R.id.recyclerView);
        VideoListAdapter adapter = (VideoListAdapter) next.getAdapter();
        for (int i = 0; i < 40 && adapter.getItems().isEmpty(); i++) {
            Host.idle();
        }
        assertEquals(1, adapter.getItems().size());
        assertEquals("Synonyms drill", ((YoutubeVideoData.Hit) adapter.getItems().get(0)).getSource().getTitle());
    }

    /** A bookmark tapped in the player stays shown as set. */
    @Test
    public void aBookmarkTappedInThePlayerStaysSet() {
        YoutubeActivity videos = openVideos();
        ((RecyclerView) videos.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity player = Host.launch(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        View bookmark = player.findViewById(R.id.bookmark_button);
        assertFalse(bookmark.isSelected());
        bookmark.performClick();
        try {
            Host.idle();
            assertTrue(bookmark.isSelected());
        } finally {
            bookmark.performClick();
        }
    }

    /** The store search opened from the videos screen finds the exam's videos by title. */
    @Test
    public void theStoreSearchFindsVideos() {
        YoutubeActivity videos = openVideos();
        videos.findViewById(R.id.search_bar).performClick();
        Activity search = Host.launch(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("synonyms", false);

        assertNotNull(Host.waitForText(search, "Synonyms drill"));
        assertNull(Host.findText(search.getWindow().getDecorView(), "Percentages in ten minutes"));
    }

    private static YoutubeActivity openVideos() {
        ExamDataHelper.getInstance().pull();
        Host.idle();
        ExamDataHelper.getInstance().saveExamAndLanguageId("2", "ENGLISH");
        MainApp.getInstance().saveString("cptoken", "token");
        Activity shown = Host.launch(new Intent(RuntimeEnvironment.getApplication(), YoutubeActivity.class)
                .putExtra("in_ex_id", "2"));
        assertTrue(shown instanceof YoutubeActivity);
        YoutubeActivity videos = (YoutubeActivity) shown;
        for (int i = 0; i < 40 && videoCount(videos) == 0; i++) {
            Host.idle();
        }
        return videos;
    }

    private static int videoCount(YoutubeActivity videos) {
        RecyclerView list = videos.findViewById(R.id.recyclerView);
        return list == null || list.getAdapter() == null ? 0 : ((VideoListAdapter) list.getAdapter()).getItems().size();
    }
}
