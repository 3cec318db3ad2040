package com.cynerix.ivs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cynerix.ComposeTree;
import com.cynerix.Host;
import com.cynerix.ivs.player.ui.IVSPlayerActivity;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Already logged in: a student in a live class opens it on a second device; the second
 * asks whether to leave or continue there, and continuing there closes the first.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveLogoutTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void secondDeviceContinuesAndFirstCloses() throws Exception {
        String token = LivePlayer.demoToken(server);

        IVSPlayerActivity first = LivePlayer.open(token, "live-101");
        IVSPlayerActivity second = LivePlayer.open(token, "live-101");
        for (int i = 0; i < 10 && second.getSupportFragmentManager().findFragmentByTag("IVSLogoutDialog") == null; i++) {
            Host.idle();
        }
        assertNotNull(second.getSupportFragmentManager().findFragmentByTag("IVSLogoutDialog"));

        ComposeTree.waitForText(second, "CONTINUE");
        ComposeTree.clickText(second, "CONTINUE");
        for (int i = 0; i < 10 && !first.isFinishing(); i++) {
            Host.idle();
        }
        assertTrue(first.isFinishing());
        assertFalse(second.isFinishing());
    }
}
