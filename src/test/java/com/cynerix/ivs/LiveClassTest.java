package com.cynerix.ivs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.amazonaws.ivs.player.Player;
import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.ivs.common.Configuration;
import com.cynerix.ivs.common.PlayerConfig;
import com.cynerix.ivs.player.ui.IVSPlayerActivity;
import com.cynerix.manager.EnvironmentManager;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Watch a live class; the teacher's block keeps a user out. */
@RunWith(RobolectricTestRunner.class)
public class LiveClassTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    /** The intent and configuration a launcher of the player (a course's live item) builds. */
    private static Intent liveClass(String userId, String channelId) {
        Configuration.INSTANCE.setPlayerConfig(new PlayerConfig(MainApp.getInstance().getUserToken(), 515,
                EnvironmentManager.INSTANCE.getBaseUrl(), EnvironmentManager.INSTANCE.getIvsServiceUrl(),
                EnvironmentManager.INSTANCE.getChatServiceUrl(), EnvironmentManager.INSTANCE.getEventServiceUrl(),
                EnvironmentManager.INSTANCE.getReportServiceUrl(), EnvironmentManager.INSTANCE.getIvsServiceUrl()));
        return new Intent(MainApp.getInstance(), IVSPlayerActivity.class)
                .putExtra("USER_ID", userId)
                .putExtra("USER_NAME", "Demo User")
                .putExtra("CHANNEL_ID", channelId);
    }

    @Test
    public void watchLiveClassUnlessBlocked() {
        IVSPlayerActivity watching = (IVSPlayerActivity) Host.launch(liveClass("1", "live-101"));
        assertEquals(Player.State.PLAYING, watching.getViewModel().getPlayerState().getValue());
        assertEquals(server.baseUrl() + "/files/live/live-101.m3u8", watching.getViewModel().getStreamUrl());
        assertEquals(View.GONE, watching.binding.statusText.getVisibility());

        // The seed's teacher blocked user 2 from this class.
        IVSPlayerActivity blocked = (IVSPlayerActivity) Host.launch(liveClass("2", "live-101"));
        assertTrue(blocked.getViewModel().isBlockedByTeacher());
        assertNull(blocked.getViewModel().getStreamUrl());
        assertEquals(blocked.getString(R.string.ivs_user_blocked), blocked.binding.statusText.getText().toString());
    }
}
