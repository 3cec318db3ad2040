package com.cynerix.ivs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.ivs.common.Configuration;
import com.cynerix.ivs.common.PlayerConfig;
import com.cynerix.ivs.common.SessionData;
import com.cynerix.ivs.player.dialog.ui.CumulativeLeaderBoardDialogFragment;
import com.cynerix.ivs.player.ui.IVSPlayerActivity;
import com.cynerix.manager.EnvironmentManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** A class with polls ends on its cumulative leaderboard, ranked by the server from the answers. */
@RunWith(RobolectricTestRunner.class)
public class LiveLeaderBoardTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    private static void answer(String userId, String name, int pollId, int option, long seconds) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(EnvironmentManager.INSTANCE.getIvsServiceUrl()
                + "liveclass/poll/submit").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        String body = "{\"userId\":\"" + userId + "\",\"scheduleId\":\"live-103\",\"pollId\":" + pollId
                + ",\"pollStartTime\":1000,\"submittedAt\":" + (1000 + seconds * 1000) + ",\"optionId\":" + option
                + ",\"userInfo\":{\"userName\":\"" + name + "\",\"userId\":\"" + userId + "\"}}";
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void classEndsOnRankedLeaderBoard() throws Exception {
        answer("41", "Slow Right", 301, 2, 9);
        answer("42", "Fast Right", 301, 2, 3);
        answer("42", "Fast Right", 302, 1, 4);
        answer("43", "Wrong", 301, 3, 1);
        Configuration.INSTANCE.setPlayerConfig(new PlayerConfig(MainApp.getInstance().getUserToken(), 515,
                EnvironmentManager.INSTANCE.getBaseUrl(), EnvironmentManager.INSTANCE.getIvsServiceUrl(),
                EnvironmentManager.INSTANCE.getChatServiceUrl(), EnvironmentManager.INSTANCE.getEventServiceUrl(),
                EnvironmentManager.INSTANCE.getReportServiceUrl(), EnvironmentManager.INSTANCE.getIvsServiceUrl()));
        Configuration.INSTANCE.setUiConfig(new SessionData("live-103", "9103", "Banking", "Teacher One", "RBI", 0L, 0L));
        IVSPlayerActivity player = (IVSPlayerActivity) Host.launch(new Intent(MainApp.getInstance(), IVSPlayerActivity.class)
                .putExtra("USER_ID", "7").putExtra("USER_NAME", "Demo User").putExtra("CHANNEL_ID", "live-103"));

        player.onClassEnded();
        Host.idle();
        CumulativeLeaderBoardDialogFragment board = (CumulativeLeaderBoardDialogFragment) player.getSupportFragmentManager()
                .findFragmentByTag("CumulativeLeaderBoardDialogFragment");
        RecyclerView list = board.requireView().findViewById(R.id.leaderBoardList);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(3, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("Fast Right", ((TextView) first.itemView.findViewById(R.id.tvName)).getText().toString());
    }
}
