package com.cynerix.modules.youtubevideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.youtubevideos.player.YouTubeVideoListPlayerActivity;
import com.cynerix.modules.youtubevideos.player.YoutubeVideosListPlayerFragment;
import com.cynerix.ui.BookmarkActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * The exam's YouTube playlists and their videos (stub YouTubeRoutes), the list player, and the
 * bookmark tabs' videos.
 */
@RunWith(RobolectricTestRunner.class)
public class YouTubeVideoListsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    private static void selectExam(String examId) {
        ExamDataHelper.getInstance().pull();
        Host.idle();
        ExamDataHelper.getInstance().saveExamAndLanguageId(examId, "ENGLISH");
        MainApp.getInstance().saveString("cptoken", "token");
    }

    /** The list's row showing the text, once the list shows it. */
    private static View row(Activity activity, String text) {
        TextView title = Host.waitForText(activity, text);
        assertNotNull(text, title);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        return list.findContainingItemView(title);
    }

    @Test
    public void playlistScreenListsThePlaylistsAndOpensOne() {
        selectExam("2");
        YoutubeVideoHelper.initialize();
        for (int i = 0; i < 50 && ContentDatabase.getInstance().getYoutubePlaylists("2", "ENGLISH").size() < 2; i++) {
            Host.idle();
        }
        Activity playlists = Host.launch(new Intent(RuntimeEnvironment.getApplication(), YoutubePlaylistListActivity.class));
        assertNotNull(Host.waitForText(playlists, "English drills"));
        TextView quant = Host.waitForText(playlists, "Quant in minutes");
        ((View) quant.getParent()).performClick();

        Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("pl-quant", open.getStringExtra("in_playlist_id"));
        Activity videos = Host.launch(open);
        assertTrue(videos instanceof YouTubeVideoListActivity);
        assertEquals("Quant in minutes", ((YouTubeVideoListActivity) videos).getSupportActionBar().getTitle().toString());
        assertNotNull(row(videos, "Percentages in ten minutes"));
        assertNull(Host.findText(videos.getWindow().getDecorView(), "Synonyms drill"));
    }

    @Test
    public void listPlayerShowsTheVideoAndTheList() {
        selectExam("2");
        Activity videos = Host.launch(new Intent(RuntimeEnvironment.getApplication(), YouTubeVideoListActivity.class));
        assertNotNull(row(videos, "Synonyms drill"));
        row(videos, "Percentages in ten minutes").performClick();

        Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity player = Host.launch(open);
        assertTrue(player instanceof YouTubeVideoListPlayerActivity);
        RecyclerView list = player.findViewById(R.id.recyclerView);
        for (int i = 0; i < 40 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 3); i++) {
            Host.idle();
        }
        // The playing video's header, then the exam's videos.
        assertEquals(3, list.getAdapter().getItemCount());
        assertNotNull(Host.waitForText(player, "Synonyms drill"));
        TextView header = list.getChildAt(0).findViewById(R.id.title);
        assertEquals("Percentages in ten minutes", header.getText().toString());
        for (int control : new int[]{R.id.yt_header_share, R.id.yt_header_bookmark}) {
            assertNotNull(((ImageView) list.getChildAt(0).findViewById(control)).getDrawable());
        }
    }

    @Test
    public void backIsNotSwallowedByTheListPlayerAfterARotation() {
        selectExam("2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YouTubeVideoListPlayerActivity.class)
                .putExtra("in_ex_id", "2").putExtra("in_pos", 0);
        ActivityController<YouTubeVideoListPlayerActivity> player =
                Robolectric.buildActivity(YouTubeVideoListPlayerActivity.class, intent).setup();
        Host.idle();
        player.recreate();
        Host.idle();
        // The list restored with the screen has started its player too, so back (in portrait) leaves it.
        int lists = 0;
        for (Fragment fragment : player.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof YoutubeVideosListPlayerFragment) {
                lists++;
                assertFalse(((YoutubeVideosListPlayerFragment) fragment).onBackPressed());
            }
        }
        assertTrue(lists > 0);
    }

    @Test
    public void bookmarkTabsShowTheBookmarkedItems() {
        selectExam("1");
        Activity videos = Host.launch(new Intent(RuntimeEnvironment.getApplication(), YouTubeVideoListActivity.class));
        assertNotNull(row(videos, "Percentages in ten minutes"));
        ImageView more = row(videos, "Reading a bar chart").findViewById(R.id.yt_video_more);
        assertNotNull(more.getDrawable());
        more.performClick();
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.lay_bookmark).performClick();
        for (int i = 0; i < 40 && ContentDatabase.getInstance().getYoutubeVideos("1", "ENGLISH", null, true).isEmpty(); i++) {
            Host.idle();
        }

        // A current affair bookmarked on its page (what its bookmark button stores), once Home's start has synced it.
        Host.launch();
        for (int i = 0; i < 40 && ContentDatabase.getInstance().getSyncList("t_ca", "1", "ENGLISH").size() < 2; i++) {
            Host.idle();
        }
        ContentDatabase.getInstance().setBookmark("t_ca", "ca1", true);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookmarkActivity.class).putExtra("in_pos", 4);
        Activity bookmarks = Host.launch(intent);
        assertNotNull(Host.waitForText(bookmarks, "Reading a bar chart"));
        assertNull(Host.findText(bookmarks.getWindow().getDecorView(), "Percentages in ten minutes"));
        ((ViewPager2) bookmarks.findViewById(R.id.viewPager)).setCurrentItem(1);
        assertNotNull(Host.waitForText(bookmarks, "Central bank keeps the repo rate unchanged"));
        assertNull(Host.findText(bookmarks.getWindow().getDecorView(), "New satellite launched for weather data"));
    }
}
