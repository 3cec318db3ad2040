package com.cynerix.ivs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.Host;
import com.cynerix.app.R;
import com.cynerix.ivs.chat.repository.models.ChatMessageResponse;
import com.cynerix.ivs.chat.ui.adapter.ChatAdapter;
import com.cynerix.ivs.player.ui.IVSPlayerActivity;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The teacher's moderation of a class's chat: removing a student (their chat says so and
 * offers only to leave), switching the chat, private mode and hand raising, pinning and deleting
 * messages.
 */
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

    /** The demo student in the free class live-101, once its chat is open. */
    private static IVSPlayerActivity openChat() throws Exception {
        IVSPlayerActivity player = LivePlayer.open(LivePlayer.demoToken(server), "live-101");
        ViewFlipper flipper = player.findViewById(R.id.flipper);
        for (int i = 0; i < 10 && flipper.getDisplayedChild() != 0; i++) {
            Host.idle();
        }
        assertEquals(0, flipper.getDisplayedChild());
        return player;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 10 && !done.getAsBoolean(); i++) {
            Host.idle();
        }
    }

    @Test
    public void teacherSwitchesChatPrivateModeAndHandRaising() throws Exception {
        IVSPlayerActivity player = openChat();
        View disabled = player.findViewById(R.id.chatDisableBG);
        View privateTitle = player.findViewById(R.id.title_private_message);
        View raise = player.findViewById(R.id.btn_raise);
        // This class opens with hand raising off.
        assertFalse(raise.isEnabled());

        StubServer.teacherSetsChat("live-101", "chatOn", false);
        waitFor(() -> disabled.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, disabled.getVisibility());
        assertEquals(player.getString(R.string.teacher_turned_off_chats),
                ((EditText) player.findViewById(R.id.et_message)).getHint().toString());

        StubServer.teacherSetsChat("live-101", "privateMode", true);
        waitFor(() -> privateTitle.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, privateTitle.getVisibility());
        assertTrue(player.isPrivateChat());

        StubServer.teacherSetsChat("live-101", "handRaiseOn", true);
        waitFor(raise::isEnabled);
        assertTrue(raise.isEnabled());
        assertEquals(player.getString(R.string.you_can_speak_to_your_teacher),
                ((TextView) player.findViewById(R.id.feedback)).getText().toString());

        StubServer.teacherSetsChat("live-101", "chatOn", true);
        waitFor(() -> disabled.getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, disabled.getVisibility());
        StubServer.teacherSetsChat("live-101", "privateMode", false);
        StubServer.teacherSetsChat("live-101", "handRaiseOn", false);
        waitFor(() -> !raise.isEnabled());
        assertEquals(player.getString(R.string.teacher_has_not_allowed),
                ((TextView) player.findViewById(R.id.feedback)).getText().toString());
        assertFalse(player.isPrivateChat());
    }

    private static ChatMessageResponse send(IVSPlayerActivity player, ChatAdapter shown, String text) {
        EditText input = player.findViewById(R.id.et_message);
        for (char c : text.toCharArray()) {
            input.append(String.valueOf(c));
        }
        player.findViewById(R.id.btn_send).performClick();
        waitFor(() -> shown.getItems().stream().anyMatch(m -> text.equals(m.getContent())));
        return shown.getItems().stream().filter(m -> text.equals(m.getContent())).findFirst().orElseThrow();
    }

    @Test
    public void teacherPinsOneMessageAndDeletesAnother() throws Exception {
        IVSPlayerActivity player = openChat();
        ChatAdapter shown = (ChatAdapter) ((RecyclerView) player.findViewById(R.id.rv_chat)).getAdapter();
        TextView pinCount = player.findViewById(R.id.tv_pin_count);

        ChatMessageResponse pinned = send(player, shown, "Repo rate is 6.5%");
        StubServer.teacherPinsMessage("live-101", pinned.getId());
        waitFor(() -> "1".equals(pinCount.getText().toString()));
        assertEquals("1", pinCount.getText().toString());

        ChatMessageResponse deleted = send(player, shown, "spam spam");
        StubServer.teacherDeletesMessage("live-101", deleted.getId());
        waitFor(() -> shown.getItems().stream().noneMatch(m -> deleted.getId().equals(m.getId())));
        assertTrue(shown.getItems().stream().noneMatch(m -> deleted.getId().equals(m.getId())));
    }
}
