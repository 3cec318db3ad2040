package com.cynerix.ivs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.cynerix.Host;
import com.cynerix.app.R;
import com.cynerix.ivs.player.entity.PollQuestionModel;
import com.cynerix.ivs.player.ui.IVSPlayerActivity;
import com.cynerix.ivs.player.ui.viewModel.IVSPlayerViewModel;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Polls: the teacher starts a poll in the class's chat and gives it more time; the student
 * answers it in the player, and the published result brings the poll's leaderboard.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePollTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    /** The demo student in class live-103, where the teacher has just started poll 301 (30 s). */
    private static IVSPlayerActivity playerWithOpenPoll() throws Exception {
        String token = LivePlayer.demoToken(server);
        StubServer.grantPackage("demo@example.com", "5101");
        IVSPlayerActivity player = LivePlayer.open(token, "live-103");
        IVSPlayerViewModel viewModel = player.getViewModel();
        StubServer.teacherStartsPoll("live-103", 301, 30);
        for (int i = 0; i < 10 && viewModel.getPollQuestion().getValue() == null; i++) {
            Host.idle();
        }
        return player;
    }

    @Test
    public void teacherPollReachesThePlayer() throws Exception {
        IVSPlayerActivity player = playerWithOpenPoll();
        IVSPlayerViewModel viewModel = player.getViewModel();
        PollQuestionModel poll = viewModel.getPollQuestion().getValue();
        assertNotNull(poll);
        assertEquals(301, poll.getId());
        assertEquals(4, poll.getOptions().size());
        assertEquals(30000, poll.getTimeout());
        assertEquals(Boolean.TRUE, viewModel.getShowPollQuestion().getValue());

        StubServer.teacherExtendsPollTime("live-103", 20);
        for (int i = 0; i < 10 && !Boolean.TRUE.equals(viewModel.isPollTimeExtended().getValue()); i++) {
            Host.idle();
        }
        assertEquals(Boolean.TRUE, viewModel.isPollTimeExtended().getValue());

        // The student answers B (the seed's right option of poll 301); the server keeps it.
        LinearLayout options = player.findViewById(R.id.poll_options);
        assertEquals(4, options.getChildCount());
        options.getChildAt(1).performClick();
        Host.idle();
        assertFalse(options.getChildAt(0).isEnabled());

        StubServer.teacherPublishesPollResult("live-103", 301);
        for (int i = 0; i < 10 && player.getSupportFragmentManager().findFragmentByTag("LeaderBoardDialogFragment") == null; i++) {
            Host.idle();
        }
        assertNotNull(player.getSupportFragmentManager().findFragmentByTag("LeaderBoardDialogFragment"));
        assertTrue(viewModel.getPollQuestion().getValue().getOptions().get(1).isCorrect());
        assertEquals(100.0, viewModel.getPollQuestion().getValue().getOptions().get(1).getOption_percentage(), 0.01);
    }

    /** The poll countdown: the open poll's time runs down on screen and closes the poll when it is out. */
    @Test
    public void pollClosesWhenItsTimeIsOut() throws Exception {
        IVSPlayerActivity player = playerWithOpenPoll();
        IVSPlayerViewModel viewModel = player.getViewModel();

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("00:28", player.binding.z1.getText().toString());

        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("00:00", player.binding.z1.getText().toString());
        assertTrue(viewModel.getPollQuestion().getValue().isSubmitted());
        LinearLayout options = player.binding.pollOptions;
        assertFalse(options.getChildAt(0).isEnabled());
    }
}
