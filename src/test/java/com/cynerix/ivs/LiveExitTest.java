package com.cynerix.ivs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.cynerix.ComposeTree;
import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.ivs.common.Configuration;
import com.cynerix.ivs.common.PlayerConfig;
import com.cynerix.ivs.common.SessionData;
import com.cynerix.ivs.player.ui.IVSPlayerActivity;
import com.cynerix.manager.EnvironmentManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Back in a live class asks before leaving; leaving brings the class's feedback form. */
@RunWith(RobolectricTestRunner.class)
public class LiveExitTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Test
    public void backAsksThenLeavesThroughFeedback() {
        Configuration.INSTANCE.setPlayerConfig(new PlayerConfig(MainApp.getInstance().getUserToken(), 515,
                EnvironmentManager.INSTANCE.getBaseUrl(), EnvironmentManager.INSTANCE.getIvsServiceUrl(),
                EnvironmentManager.INSTANCE.getChatServiceUrl(), EnvironmentManager.INSTANCE.getEventServiceUrl(),
                EnvironmentManager.INSTANCE.getReportServiceUrl(), EnvironmentManager.INSTANCE.getIvsServiceUrl()));
        Configuration.INSTANCE.setUiConfig(new SessionData("live-101", "9101", "Maths", "Teacher", "Algebra", 0L, 0L));
        IVSPlayerActivity player = (IVSPlayerActivity) Host.launch(new Intent(MainApp.getInstance(), IVSPlayerActivity.class)
                .putExtra("USER_ID", "8").putExtra("USER_NAME", "Demo User").putExtra("CHANNEL_ID", "live-101"));

        player.getOnBackPressedDispatcher().onBackPressed();
        ComposeTree.waitForText(player, "Are you sure you want to exit?");
        assertFalse(player.isFinishing());
        ComposeTree.clickText(player, "Exit");
        Host.idle();
        assertNotNull(player.getSupportFragmentManager().findFragmentByTag("FeedbackDialogFragment"));
    }
}
