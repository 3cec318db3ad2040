package com.cynerix.modules.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.Host;
import com.cynerix.app.R;
import com.cynerix.app.MainApp;
import com.cynerix.db.AppDatabase;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.modules.videos.internal.Resource2;
import com.cynerix.modules.videos.pojos.PackageDetail;
import com.cynerix.modules.videos.pojos.PackageWithDetail;
import com.cynerix.modules.videos.ui.CourseDetailActivity;
import com.cynerix.modules.videos.ui.VideoActivity;
import com.cynerix.modules.videos.viewmodels.CourseDetailViewModel;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A course's chapters: the course screen's view model loads a recorded course's subjects and chapters
 * from the server; the course counts as bought only after a grant, and a bought course's detail is cached.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void chaptersLoadAndPurchaseComesOnlyFromAGrant() throws Exception {
        StoreSession.homeAs(server, "demo@example.com", "demo1234");
        CourseDetailViewModel viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(MainApp.getInstance())
                .create(CourseDetailViewModel.class);

        PackageDetail unpaid = load(viewModel, false);
        assertEquals("Quantitative Aptitude", unpaid.getData().getSubjects().get(0).getName());
        assertEquals("Ratios", unpaid.getData().getSubjects().get(0).getChapters().get(1).getName());
        assertEquals("Missing terms", unpaid.getData().getSubjects().get(1).getChapters().get(0).getVideos().get(0).getTitle());
        assertFalse(unpaid.isPurchased());

        StubServer.grantPackage("demo@example.com", "9101");
        PackageDetail bought = load(viewModel, true);
        assertTrue(bought.isPurchased());
        assertTrue(AppDatabase.getInstance().getPackageDetail(9101).isPurchased());
    }

    /** A bought course opened on its course screen (as the product page opens it) lists its first subject's chapters. */
    @Test
    public void courseScreenShowsTheChaptersOfABoughtCourse() throws Exception {
        StoreSession.homeAs(server, "second@example.com", "second1234");
        StubServer.grantPackage("second@example.com", "9101");
        Activity screen = Host.launch(new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class)
                .putExtra("INTENT_PACKAGE_ID", 9101).putExtra("contentType", false).putExtra("already_purchased", true));
        RecyclerView chapters = loadedChapters(screen);
        assertEquals(2, chapters.getAdapter().getItemCount());
        assertEquals("Ratios", ((TextView) chapters.getChildAt(1).findViewById(R.id.video_course_title_head)).getText().toString());
    }

    /** The course screen's chapter list once its chapters are in, laid out. */
    public static RecyclerView loadedChapters(Activity screen) {
        RecyclerView chapters = screen.findViewById(R.id.chapter_list);
        for (int i = 0; i < 40 && (chapters.getAdapter() == null || chapters.getAdapter().getItemCount() == 0); i++) {
            Host.idle();
        }
        chapters.measure(0, 0);
        chapters.layout(0, 0, 1080, 1920);
        return chapters;
    }

    /** The player's row of the video with this title, once its list shows it (null if it never does). */
    public static TextView videoRow(VideoActivity player, String title) {
        RecyclerView videos = player.findViewById(R.id.recycler_view);
        TextView row = null;
        for (int i = 0; i < 40 && row == null; i++) {
            Host.idle();
            videos.measure(0, 0);
            videos.layout(0, 0, 1080, 1920);
            row = Host.findText(videos, title);
        }
        return row;
    }

    /** A new user who bought course 9101 opens its course screen and taps its second chapter: the intent it starts. */
    private static Intent tapSecondChapterOfBoughtCourse(String email) throws Exception {
        StoreSession.homeAsNewUser(server, email);
        StubServer.grantPackage(email, "9101");
        Activity screen = Host.launch(new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class)
                .putExtra("INTENT_PACKAGE_ID", 9101).putExtra("contentType", false).putExtra("already_purchased", true));
        RecyclerView chapters = loadedChapters(screen);
        chapters.getChildAt(1).performClick();
        Host.idle();
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A chapter tapped on a bought course's screen starts the video player (declared) on that course. */
    @Test
    public void chapterTapOpensThePlayerOnItsVideo() throws Exception {
        Intent started = tapSecondChapterOfBoughtCourse("player@example.com");
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(9101, started.getIntExtra("PACKAGE_ID", 0));
        assertEquals(VideoActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }

    /** A bought course's chapter opens the player on its list; its video tapped plays under its title; left, the player keeps it. */
    @Test
    public void chapterVideoPlaysInThePlayerAndIsKeptOnLeaving() throws Exception {
        Intent started = tapSecondChapterOfBoughtCourse("watcher@example.com");
        org.robolectric.android.controller.ActivityController<VideoActivity> player =
                org.robolectric.Robolectric.buildActivity(VideoActivity.class, started).setup();
        TextView row = videoRow(player.get(), "Ratio and proportion");
        assertTrue(row != null);
        row.performClick();
        TextView playing = player.get().findViewById(R.id.playing_video_title);
        for (int i = 0; i < 40 && !"Ratio and proportion".contentEquals(playing.getText()); i++) {
            Host.idle();
        }
        assertEquals("Ratio and proportion", playing.getText().toString());
        // Laid out on the screen, the player, its quality control and the chapter's list have room a user sees.
        android.view.View screen = player.get().getWindow().getDecorView();
        screen.measure(android.view.View.MeasureSpec.makeMeasureSpec(screen.getWidth(), android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(screen.getHeight(), android.view.View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        android.graphics.Rect seen = new android.graphics.Rect();
        assertTrue(player.get().findViewById(R.id.video_view).getGlobalVisibleRect(seen) && seen.height() > 0);
        assertTrue(player.get().findViewById(R.id.recycler_view).getGlobalVisibleRect(seen) && seen.height() > 0);
        android.widget.ImageView quality = player.get().findViewById(R.id.txt_stream_option);
        assertTrue(quality.getGlobalVisibleRect(seen) && quality.getDrawable() != null);
        player.pause().stop();
        // Left, the player keeps in the stored course which of the chapter's videos was playing (the list's second row).
        int kept = -1;
        for (int i = 0; i < 40 && kept != 1; i++) {
            Host.idle();
            PackageDetail stored = com.cynerix.db.ContentDatabase.getInstance().getPackageDetail(9101);
            kept = stored == null ? -1 : stored.getData().getSubjects().get(0).getChapters().get(1).getLastPlayedIndex();
        }
        assertEquals(1, kept);
        player.destroy();
    }

    /** A class tapped in the player that only loads, never playing, is kept with no watch time when left. */
    @Test
    public void aClassThatOnlyLoadsKeepsNoWatchTime() throws Exception {
        Intent started = tapSecondChapterOfBoughtCourse("loader@example.com");
        org.robolectric.android.controller.ActivityController<VideoActivity> player =
                org.robolectric.Robolectric.buildActivity(VideoActivity.class, started).setup();
        videoRow(player.get(), "Ratio and proportion").performClick();
        Host.idle();
        player.pause().stop();
        PackageDetail stored = null;
        for (int i = 0; i < 40 && (stored == null || stored.getData().getSubjects().get(0).getChapters().get(1).getLastPlayedIndex() != 1); i++) {
            Host.idle();
            stored = com.cynerix.db.ContentDatabase.getInstance().getPackageDetail(9101);
        }
        com.cynerix.modules.videos.pojos.VideoItem kept = null;
        for (com.cynerix.modules.videos.pojos.VideoItem video : stored.getData().getSubjects().get(0).getChapters().get(1).getVideos()) {
            kept = "Ratio and proportion".equals(video.getTitle()) ? video : kept;
        }
        assertEquals(0L, kept.getWatchTime());
        player.destroy();
    }

    /** A player paused, resumed and closed leaves no loop of its own ticking on the main thread. */
    @Test
    public void aClosedPlayerLeavesNoTickingLoop() throws Exception {
        Intent started = tapSecondChapterOfBoughtCourse("closer@example.com");
        org.robolectric.android.controller.ActivityController<VideoActivity> player =
                org.robolectric.Robolectric.buildActivity(VideoActivity.class, started).setup();
        org.robolectric.shadows.ShadowLooper main = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper());
        main.idleFor(java.time.Duration.ofSeconds(2));
        player.pause().resume();
        main.idleFor(java.time.Duration.ofSeconds(2));
        player.pause().stop().destroy();
        main.idleFor(java.time.Duration.ofMinutes(2));
        // Nothing of it comes due again within a second (its loops tick every half second).
        long next = main.getNextScheduledTaskTime().toMillis();
        assertTrue(next == 0 || next - android.os.SystemClock.uptimeMillis() > 1000);
    }

    /**
     * A class of a bought course, opened in the player, asks for its rating when it is picked again; the two
     * star ratings reach the server with the class's faculty, which takes them, and the sheet gives way to the reward.
     */
    @Test
    public void aWatchedClassAsksForItsRatingWhichReachesTheServer() throws Exception {
        Intent started = tapSecondChapterOfBoughtCourse("rater@example.com");
        org.robolectric.android.controller.ActivityController<VideoActivity> controller =
                org.robolectric.Robolectric.buildActivity(VideoActivity.class, started).setup();
        VideoActivity player = controller.get();
        TextView row = videoRow(player, "Ratio and proportion");
        row.performClick();
        Host.idle();
        // The player asks whether the class was rated, and two seconds on settles its rating widget.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        row.performClick();
        androidx.fragment.app.Fragment sheet = null;
        for (int i = 0; i < 10 && sheet == null; i++) {
            Host.idle();
            for (androidx.fragment.app.Fragment f : player.getSupportFragmentManager().getFragments()) {
                if (f instanceof com.cynerix.modules.videos.ui.LiveClassRatingBottomSheetFragment) {
                    sheet = f;
                }
            }
        }
        assertTrue(sheet != null);

        pressStars(sheet, 4);
        com.cynerix.ComposeTree.clickText(player, player.getString(R.string.submit));
        for (int i = 0; i < 20 && StubServer.classRating("rv103", "rater@example.com") == null; i++) {
            Host.idle();
        }
        com.google.gson.JsonObject kept = StubServer.classRating("rv103", "rater@example.com");
        assertEquals(301, kept.get("rating1").getAsInt());
        assertEquals(5, kept.get("rating2").getAsInt());
        assertEquals(5, kept.get("rating3").getAsInt());
        Host.idle();
        assertFalse(sheet.isAdded());
        assertTrue(player.getSupportFragmentManager().findFragmentByTag("reward") != null);
        controller.pause().stop().destroy();
    }

    /** A low rating of a class that has no faculty list opens the feedback form under the player. */
    @Test
    public void lowRatingOfAClassWithoutFacultiesOpensTheFeedbackForm() throws Exception {
        org.robolectric.android.controller.ActivityController<VideoActivity> controller =
                org.robolectric.Robolectric.buildActivity(VideoActivity.class, tapSecondChapterOfBoughtCourse("lowrater@example.com")).setup();
        videoRow(controller.get(), "Ratio and proportion").performClick();
        Host.idle();
        java.lang.reflect.Field list = VideoActivity.class.getDeclaredField("videoList");
        java.lang.reflect.Field index = VideoActivity.class.getDeclaredField("currentIndex");
        list.setAccessible(true);
        index.setAccessible(true);
        ((java.util.List<com.cynerix.modules.videos.pojos.VideoItem>) list.get(controller.get()))
                .get(index.getInt(controller.get())).setFaculties(null);
        controller.get().onRatingSubmitted(2, 2);
        Host.idle();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.rating_fl)
                instanceof com.cynerix.modules.videos.ui.LiveClassFeedbackFragment);
        controller.pause().stop().destroy();
    }

    /** The reward sheet, shown again after a rotation, credits its ten coins once. */
    @Test
    public void rewardSheetRestoredAfterRotationCreditsItsCoinsOnce() {
        org.robolectric.android.controller.ActivityController<androidx.appcompat.app.AppCompatActivity> controller =
                org.robolectric.Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup();
        float before = MainApp.getInstance().getSharedPref().getFloat("cpusercoin", 0f);
        new com.cynerix.modules.videos.ui.LiveClassRewardBottomSheetFragment()
                .show(controller.get().getSupportFragmentManager(), "reward");
        Host.idle();
        controller.recreate();
        Host.idle();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("reward") != null);
        assertEquals(before + 10f, MainApp.getInstance().getSharedPref().getFloat("cpusercoin", 0f), 0f);
        controller.pause().stop().destroy();
    }

    /** Presses the star of that place (0 to 4) in each of the rating sheet's two rows, as a finger does: they read raw touches. */
    private static void pressStars(androidx.fragment.app.Fragment sheet, int star) {
        android.view.ViewGroup compose = (android.view.ViewGroup) sheet.getView();
        androidx.compose.ui.node.RootForTest root = (androidx.compose.ui.node.RootForTest) compose.getChildAt(0);
        java.util.List<androidx.compose.ui.semantics.SemanticsNode> stars = new java.util.ArrayList<>();
        collectStars(root.getSemanticsOwner().getUnmergedRootSemanticsNode(), stars);
        for (int row = 0; row < 2; row++) {
            androidx.compose.ui.geometry.Rect bounds = stars.get(row * 5 + star).getBoundsInRoot();
            float x = (bounds.getLeft() + bounds.getRight()) / 2;
            float y = (bounds.getTop() + bounds.getBottom()) / 2;
            long now = android.os.SystemClock.uptimeMillis();
            for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
                android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
                ((android.view.View) root).dispatchTouchEvent(event);
                event.recycle();
            }
            Host.idle();
        }
    }

    /** The star icons (described with an empty text) under the node, in order. */
    private static void collectStars(androidx.compose.ui.semantics.SemanticsNode node,
                                     java.util.List<androidx.compose.ui.semantics.SemanticsNode> stars) {
        androidx.compose.ui.semantics.SemanticsConfiguration config = node.getConfig();
        if (config.contains(androidx.compose.ui.semantics.SemanticsProperties.INSTANCE.getContentDescription())
                && config.get(androidx.compose.ui.semantics.SemanticsProperties.INSTANCE.getContentDescription()).contains("")) {
            stars.add(node);
        }
        for (androidx.compose.ui.semantics.SemanticsNode child : node.getChildren()) {
            collectStars(child, stars);
        }
    }

    /** Asks for course 9101 and waits for the server's answer (status 0) after the cached one (status 2). */
    private static PackageDetail load(CourseDetailViewModel viewModel, boolean saveToDb) {
        viewModel.loadPackageDetail(9101, saveToDb);
        Resource2<PackageWithDetail> served = null;
        for (int i = 0; i < 40 && (served == null || served.getStatus() != 0); i++) {
            Host.idle();
            served = viewModel.getDetails().getValue();
        }
        assertEquals(0, served.getStatus());
        return served.getData().getPackageDetail();
    }
}
