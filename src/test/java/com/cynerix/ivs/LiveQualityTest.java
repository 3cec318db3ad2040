package com.cynerix.ivs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Button;
import android.widget.LinearLayout;

import com.cynerix.Host;
import com.cynerix.ivs.common.Configuration;
import com.cynerix.ivs.player.ui.IVSPlayerActivity;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Quality: the stream's renditions are offered after Auto; a pick switches the player to it. */
@RunWith(RobolectricTestRunner.class)
public class LiveQualityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void pickedQualityPlays() throws Exception {
        IVSPlayerActivity player = LivePlayer.open(LivePlayer.demoToken(server), "live-103");
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        LinearLayout qualities = player.binding.qualityOptions;
        // Auto and the stub stream's three renditions.
        assertEquals(4, qualities.getChildCount());
        assertEquals("Auto", ((Button) qualities.getChildAt(0)).getText().toString());
        assertEquals("480", ((Button) qualities.getChildAt(2)).getText().toString());

        qualities.getChildAt(2).performClick();
        Host.idle();
        assertEquals("480p", player.getViewModel().getPlayerView().getPlayer().getQuality().getName());
        assertFalse(player.getViewModel().getPlayerView().getPlayer().isAutoQualityMode());
        assertEquals("480p", Configuration.INSTANCE.getSavedQualityName());
        assertFalse(qualities.getChildAt(2).isEnabled());
    }
}
