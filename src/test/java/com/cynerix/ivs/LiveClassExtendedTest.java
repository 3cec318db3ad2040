package com.cynerix.ivs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cynerix.Host;
import com.cynerix.app.R;
import com.cynerix.ivs.player.dialog.ui.IVSClassExtendedDialog;
import com.cynerix.ivs.player.ui.IVSPlayerActivity;
import com.cynerix.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import androidx.appcompat.app.AppCompatActivity;

import java.time.Duration;

/** The teacher extends or closes the class and the student's player says so (and, closed, asks for feedback). */
@RunWith(RobolectricTestRunner.class)
public class LiveClassExtendedTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("cynerix.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("cynerix.server");
    }

    @Test
    public void teacherExtendsClass() throws Exception {
        String token = LivePlayer.demoToken(server);
        StubServer.grantPackage("demo@example.com", "5101");
        IVSPlayerActivity player = LivePlayer.open(token, "live-103");
        ViewFlipper chat = player.findViewById(R.id.flipper);
        for (int i = 0; i < 10 && chat.getDisplayedChild() != 0; i++) {
            Host.idle();
        }

        StubServer.teacherExtendsClass("live-103", 15);
        IVSClassExtendedDialog notice = null;
        for (int i = 0; i < 10 && notice == null; i++) {
            Host.idle();
            notice = (IVSClassExtendedDialog) player.getSupportFragmentManager().findFragmentByTag("IVSClassExtendedDialog");
        }
        assertTrue(notice != null && notice.isAdded());
        assertEquals("15", notice.requireArguments().getString("Minutes"));
    }

    @Test
    public void teacherClosesClass() throws Exception {
        IVSPlayerActivity player = LivePlayer.open(LivePlayer.demoToken(server), "live-104");
        ViewFlipper chat = player.findViewById(R.id.flipper);
        for (int i = 0; i < 20 && chat.getDisplayedChild() != 0; i++) {
            Host.idle();
        }
        assertEquals(0, chat.getDisplayedChild());

        StubServer.teacherEndsClass("live-104");
        TextView status = player.findViewById(R.id.status_text);
        String ended = player.getString(R.string.ivs_class_has_ended);
        for (int i = 0; i < 20 && !ended.contentEquals(status.getText()); i++) {
            Host.idle();
        }
        assertEquals(ended, status.getText().toString());
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.chat_container).getVisibility());

        // The class's end event follows; this class had no polls, so the feedback form opens.
        for (int i = 0; i < 20 && player.getSupportFragmentManager().findFragmentByTag("FeedbackDialogFragment") == null; i++) {
            Host.idle();
        }
        assertTrue(player.getSupportFragmentManager().findFragmentByTag("FeedbackDialogFragment") != null);
    }

    @Test
    public void extendedNoticeClosesItselfInTheBackground() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        IVSClassExtendedDialog.Companion.newInstance("15").show(host.get().getSupportFragmentManager(), "IVSClassExtendedDialog");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        host.pause().stop();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(host.get().getSupportFragmentManager().findFragmentByTag("IVSClassExtendedDialog"));
    }
}
