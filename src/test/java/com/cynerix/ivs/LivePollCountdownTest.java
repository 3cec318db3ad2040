package com.cynerix.ivs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.cynerix.Host;
import com.cynerix.ivs.player.ui.IVSPlayerActivity;
import com.cynerix.ivs.player.ui.viewModel.IVSPlayerViewModel;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Job J34, poll countdown: the open poll's time runs down on screen and closes the poll when it is out. */
@RunWith(RobolectricTestRunner.class)
public class LivePollCountdownTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void pollClosesWhenItsTimeIsOut() throws Exception {
        String token = LivePlayer.demoToken(server);
        StubServer.grantPackage("demo@example.com", "5101");
        IVSPlayerActivity player = LivePlayer.open(token, "live-103");
        IVSPlayerViewModel viewModel = player.getViewModel();
        StubServer.teacherStartsPoll("live-103", 301, 30);
        for (int i = 0; i < 10 && viewModel.getPollQuestion().getValue() == null; i++) {
            Host.idle();
        }

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("00:28", player.binding.z1.getText().toString());

        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("00:00", player.binding.z1.getText().toString());
        assertTrue(viewModel.getPollQuestion().getValue().isSubmitted());
        LinearLayout options = player.binding.pollOptions;
        assertFalse(options.getChildAt(0).isEnabled());
    }
}
