package com.cynerix.ivs;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cynerix.Host;
import com.cynerix.app.R;
import com.cynerix.ivs.player.ui.IVSPlayerActivity;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job J35: the teacher removes a student from the class's chat; their chat says so and offers only to leave. */
@RunWith(RobolectricTestRunner.class)
public class LiveChatRemovedTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void removedStudentCanNoLongerChat() throws Exception {
        String token = LivePlayer.demoToken(server);
        StubServer.grantPackage("demo@example.com", "5101");
        IVSPlayerActivity player = LivePlayer.open(token, "live-103");
        ViewFlipper flipper = player.findViewById(R.id.flipper);
        for (int i = 0; i < 10 && flipper.getDisplayedChild() != 0; i++) {
            Host.idle();
        }
        TextView title = player.findViewById(R.id.tv_title);
        String removed = player.getString(R.string.you_were_removed);

        for (int i = 0; i < 10 && !removed.equals(title.getText().toString()); i++) {
            StubServer.teacherRemovesFromChat("live-103", "1");
            Host.idle();
        }
        assertEquals(removed, title.getText().toString());
        assertEquals(2, flipper.getDisplayedChild());
    }
}
