package com.cynerix.ivs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.Host;
import com.cynerix.app.R;
import com.cynerix.ivs.player.ui.IVSPlayerActivity;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Handouts: the teacher shares a handout in the class's chat; the student sees it listed and opens it. */
@RunWith(RobolectricTestRunner.class)
public class LiveHandoutTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void teacherSharesHandoutStudentOpensIt() throws Exception {
        String token = LivePlayer.demoToken(server);
        StubServer.grantPackage("demo@example.com", "5101");
        IVSPlayerActivity player = LivePlayer.open(token, "live-103");

        String link = server.baseUrl() + "/files/live/rbi-notes.pdf";
        StubServer.teacherPostsHandout("live-103", "RBI notes", link);
        for (int i = 0; i < 10 && !player.getHasNewHandouts(); i++) {
            Host.idle();
        }
        assertTrue(player.getHasNewHandouts());
        RecyclerView handouts = player.findViewById(R.id.rv_handouts);
        handouts.measure(0, 0);
        handouts.layout(0, 0, 1000, 2000);
        assertEquals(1, handouts.getAdapter().getItemCount());

        handouts.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getDataString());
    }
}
