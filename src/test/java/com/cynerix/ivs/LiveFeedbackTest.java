package com.cynerix.ivs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cynerix.Host;
import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.ivs.common.Configuration;
import com.cynerix.ivs.common.PlayerConfig;
import com.cynerix.ivs.common.SessionData;
import com.cynerix.ivs.common.views.RatingBar;
import com.cynerix.ivs.player.dialog.ui.FeedbackDialogFragment;
import com.cynerix.ivs.player.ui.IVSPlayerActivity;
import com.cynerix.manager.EnvironmentManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** At the end of a live class the student rates it, and the rating reaches the class's server. */
@RunWith(RobolectricTestRunner.class)
public class LiveFeedbackTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Test
    public void feedbackAfterClassReachesServer() throws Exception {
        Configuration.INSTANCE.setPlayerConfig(new PlayerConfig(MainApp.getInstance().getUserToken(), 515,
                EnvironmentManager.INSTANCE.getBaseUrl(), EnvironmentManager.INSTANCE.getIvsServiceUrl(),
                EnvironmentManager.INSTANCE.getChatServiceUrl(), EnvironmentManager.INSTANCE.getEventServiceUrl(),
                EnvironmentManager.INSTANCE.getReportServiceUrl(), EnvironmentManager.INSTANCE.getIvsServiceUrl()));
        Configuration.INSTANCE.setUiConfig(new SessionData("live-101", "9101", "Maths", "Teacher", "Algebra", 0L, 0L));
        IVSPlayerActivity player = (IVSPlayerActivity) Host.launch(new Intent(MainApp.getInstance(), IVSPlayerActivity.class)
                .putExtra("USER_ID", "7").putExtra("USER_NAME", "Demo User").putExtra("CHANNEL_ID", "live-101"));

        // No leaderboard for this class, so the class's end brings the feedback form.
        player.onClassEnded();
        Host.idle();
        FeedbackDialogFragment form = (FeedbackDialogFragment) player.getSupportFragmentManager()
                .findFragmentByTag("FeedbackDialogFragment");
        android.view.View root = form.requireView();
        assertEquals("Your class with Teacher on Algebra has ended",
                ((android.widget.TextView) root.findViewById(R.id.classEndedText)).getText().toString());
        ((RatingBar) root.findViewById(R.id.teacherRatingBar)).setRating(5);
        ((RatingBar) root.findViewById(R.id.contentRatingBar)).setRating(4);
        ((RatingBar) root.findViewById(R.id.interfaceRatingBar)).setRating(5);
        root.findViewById(R.id.submitButton).performClick();
        Host.idle();

        assertTrue(player.isFinishing());
        HttpURLConnection status = (HttpURLConnection) new URL(AppConfig.BASE_URL
                + "liveclass/feedback/status?scheduleId=9101&studentId=7").openConnection();
        try (InputStream in = status.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(body, com.google.gson.JsonParser.parseString(body).getAsJsonObject().get("data").getAsBoolean());
        }
    }
}
