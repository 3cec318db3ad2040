package com.cynerix.ivs;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ViewFlipper;

import com.amazonaws.ivs.player.Player;
import com.cynerix.Host;
import com.cynerix.app.R;
import com.cynerix.ivs.chat.repository.models.BookmarksResponse;
import com.cynerix.ivs.player.ui.IVSPlayerActivity;
import com.cynerix.ivs.player.ui.viewModel.IVSPlayerViewModel;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rewind: the class's recording so far loads beside the live stream; -10s plays it, "back to live" the
 * stream; a key moment the teacher marks joins the class's key moments.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveDvrTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void rewindPlaysTheRecordingAndBackToLiveTheStream() throws Exception {
        IVSPlayerActivity player = LivePlayer.open(LivePlayer.demoToken(server), "live-101");
        IVSPlayerViewModel viewModel = player.getViewModel();
        Player recording = viewModel.getVodPlayer().getPlayer();
        for (int i = 0; i < 10 && recording.getDuration() == 0L; i++) {
            Host.idle();
        }
        // The seed's recording of live-101 is 120 s long.
        assertEquals(120000L, recording.getDuration());
        assertEquals(Boolean.TRUE, viewModel.getAutoQualityLive().getValue());

        player.binding.dvrControls.getRewind().performClick();
        Host.idle();
        assertEquals(Boolean.FALSE, viewModel.isLive().getValue());
        assertEquals(110000L, recording.getPosition());
        assertEquals(View.VISIBLE, player.binding.vodPlayerView.getVisibility());
        // The recording's view gets back the surface that was parked while live.
        assertEquals(1, player.binding.vodPlayerView.getChildCount());
        assertEquals(View.VISIBLE, player.binding.dvrControls.getBackToLive().getVisibility());

        player.binding.dvrControls.getBackToLive().performClick();
        Host.idle();
        assertEquals(Boolean.TRUE, viewModel.isLive().getValue());
        assertEquals(View.VISIBLE, player.binding.livePlayerView.getVisibility());
        assertEquals(View.GONE, player.binding.vodPlayerView.getVisibility());
        assertEquals(0, player.binding.vodPlayerView.getChildCount());
    }

    @Test
    public void teachersKeyMomentJoinsTheClasssKeyMoments() throws Exception {
        IVSPlayerActivity player = LivePlayer.open(LivePlayer.demoToken(server), "live-101");
        IVSPlayerViewModel viewModel = player.getViewModel();
        ViewFlipper chat = player.findViewById(R.id.flipper);
        for (int i = 0; i < 10 && chat.getDisplayedChild() != 0; i++) {
            Host.idle();
        }
        StubServer.teacherBookmarks("live-101", "Repo rate", true);
        StubServer.teacherBookmarks("live-101", "Repo rate", false);
        for (int i = 0; i < 10 && viewModel.getBookmarksLiveData().getValue() == null; i++) {
            Host.idle();
        }
        BookmarksResponse moments = viewModel.getBookmarksLiveData().getValue();
        assertEquals(1, moments.getBookmarksDataList().size());
        assertEquals("Repo rate", moments.getBookmarksDataList().get(0).getName());
        assertEquals(Boolean.TRUE, viewModel.isBookmarkVisible().getValue());
    }
}
