package com.cynerix.modules.storefront.videosol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;

import com.cynerix.Host;
import com.cynerix.app.R;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowVideoView;

/**
 * A test's video solution: when its address no longer plays, the screen asks the server for the test's
 * solutions again and plays the question's solution in the user's language from the new address.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSolTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    /** The intent a question's video-solution button builds: the test, its package, the language, the question. */
    private static Activity openSolution() {
        Activity screen = Host.launch(new Intent(RuntimeEnvironment.getApplication(), VideoSolActivity.class)
                .putExtra("INTENT_QUIZ_MAPPING_ID", "m-1011").putExtra("INTENT_PACKAGE_ID", "ts-101")
                .putExtra("INTENT_LANGUAGE_ID", "hindi").putExtra("INTENT_QUESTION_POSITION", 0)
                .putExtra("INTENT_VIDEO_SOL_URL", "https://cdn.invalid/expired/1.mp4"));
        Host.idle();
        return screen;
    }

    private static ShadowVideoView failPlayback(Activity screen) {
        VideoView video = screen.findViewById(R.id.videoView);
        ShadowVideoView player = Shadows.shadowOf(video);
        player.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        return player;
    }

    private static Object awaitErrorDialog(Activity screen) throws InterruptedException {
        Object dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Host.idle();
            Thread.sleep(20);
            dialog = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("ERROR_DIALOG_TAG");
        }
        return dialog;
    }

    private static String awaitPlayback(ShadowVideoView player, String address) throws InterruptedException {
        for (int i = 0; i < 100 && !address.equals(player.getVideoURIString()); i++) {
            Host.idle();
            Thread.sleep(20);
        }
        return player.getVideoURIString();
    }

    @Test
    public void expiredAddressIsFetchedAgainAndPlays() throws Exception {
        StoreSession.homeAsNewUser(server, "videosol@example.com");
        StubServer.grantPackage("videosol@example.com", "ts-101");
        Activity screen = openSolution();
        ShadowVideoView player = failPlayback(screen);

        String fresh = server.baseUrl() + "/files/solutions/m-1011/hindi/1.mp4";
        assertEquals(fresh, awaitPlayback(player, fresh));
        assertEquals("Url Updated, Please wait...", ((TextView) screen.findViewById(R.id.pause_video_test)).getText().toString());
    }

    @Test
    public void unboughtTestOffersRetry() throws Exception {
        StoreSession.homeAsNewUser(server, "videosol-unpaid@example.com");
        Activity screen = openSolution();
        ShadowVideoView player = failPlayback(screen);

        assertNotNull(awaitErrorDialog(screen));
        assertEquals("https://cdn.invalid/expired/1.mp4", player.getVideoURIString());
    }

    @Test
    public void errorAfterAFailedFetchFetchesAgain() throws Exception {
        StoreSession.homeAsNewUser(server, "videosol-later@example.com");
        Activity screen = openSolution();
        failPlayback(screen);

        assertNotNull(awaitErrorDialog(screen));

        StubServer.grantPackage("videosol-later@example.com", "ts-101");
        ShadowVideoView player = failPlayback(screen);
        String fresh = server.baseUrl() + "/files/solutions/m-1011/hindi/1.mp4";
        assertEquals(fresh, awaitPlayback(player, fresh));
    }
}
