package com.cynerix.ivs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CompoundButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import android.widget.ViewFlipper;

import com.amazonaws.ivs.broadcast.AudioLocalStageStream;
import com.amazonaws.ivs.broadcast.BroadcastException;
import com.amazonaws.ivs.broadcast.Device;
import com.amazonaws.ivs.broadcast.DeviceDiscovery;
import com.amazonaws.ivs.broadcast.ImageLocalStageStream;
import com.amazonaws.ivs.broadcast.LocalStageStream;
import com.amazonaws.ivs.broadcast.ParticipantInfo;
import com.amazonaws.ivs.broadcast.Stage;
import com.amazonaws.ivs.broadcast.StageRenderer;
import com.amazonaws.ivs.broadcast.StageStream;
import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.ivs.common.Configuration;
import com.cynerix.ivs.common.PlayerConfig;
import com.cynerix.ivs.player.ui.IVSPlayerActivity;
import com.cynerix.ivs.stages.ParticipantView;
import com.cynerix.manager.EnvironmentManager;
import com.cynerix.stubserver.StubServer;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The teacher brings a student who raised a hand onto the class's stage; the student's
 * player joins it with the microphone, sees the teacher's camera, and leaves when taken off.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStageTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    private static String login(String email, String password) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create(server.baseUrl() + "/user/login"))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(
                        "{\"email\":\"" + email + "\",\"providerName\":\"email\",\"sec\":\"" + password + "\"}"))
                .build();
        HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
        return JsonParser.parseString(response.body()).getAsJsonObject().get("jwtToken").getAsString();
    }

    /** The class's teacher on its stage, on camera and microphone; it notes who publishes to it. */
    private static final class Teacher implements Stage.Strategy, StageRenderer {
        final Set<String> publishing = new HashSet<>();
        final List<LocalStageStream> streams = new ArrayList<>();

        Teacher() {
            for (Device device : new DeviceDiscovery(MainApp.getInstance()).listLocalDevices()) {
                if (device.getDescriptor().type == Device.Descriptor.DeviceType.MICROPHONE) {
                    streams.add(new AudioLocalStageStream(device));
                } else if (device.getDescriptor().position == Device.Descriptor.Position.FRONT) {
                    streams.add(new ImageLocalStageStream(device));
                }
            }
        }

        @Override public Stage.SubscribeType shouldSubscribeToParticipant(Stage s, ParticipantInfo p) { return Stage.SubscribeType.AUDIO_VIDEO; }
        @Override public boolean shouldPublishFromParticipant(Stage s, ParticipantInfo p) { return true; }
        @Override public List<LocalStageStream> stageStreamsToPublishForParticipant(Stage s, ParticipantInfo p) { return streams; }
        @Override public void onConnectionStateChanged(Stage s, Stage.ConnectionState state, BroadcastException e) { }
        @Override public void onError(BroadcastException e) { }
        @Override public void onParticipantJoined(Stage s, ParticipantInfo p) { }
        @Override public void onParticipantLeft(Stage s, ParticipantInfo p) { publishing.remove(p.userInfo.get("userId")); }
        @Override public void onParticipantSubscribeStateChanged(Stage s, ParticipantInfo p, Stage.SubscribeState state) { }
        @Override public void onStreamsAdded(Stage s, ParticipantInfo p, List<StageStream> list) { }
        @Override public void onStreamsRemoved(Stage s, ParticipantInfo p, List<StageStream> list) { }
        @Override public void onStreamsMutedChanged(Stage s, ParticipantInfo p, List<StageStream> list) { }

        @Override
        public void onParticipantPublishStateChanged(Stage s, ParticipantInfo p, Stage.PublishState state) {
            if (p.isLocal) return;
            if (state == Stage.PublishState.PUBLISHED) publishing.add(p.userInfo.get("userId"));
            else publishing.remove(p.userInfo.get("userId"));
        }
    }

    /** The teacher brings the student on once the raised hand has reached the class's chat. */
    private static void bringOnStage() {
        for (int i = 0; ; i++) {
            try {
                StubServer.teacherSetsOnStage("live-103", "1", true);
                return;
            } catch (IllegalStateException handNotUpYet) {
                if (i == 10) throw handNotUpYet;
                Host.idle();
            }
        }
    }

    @Test
    public void teacherBringsStudentOntoStage() throws Exception {
        String token = login("demo@example.com", "demo1234");
        StubServer.grantPackage("demo@example.com", "5101");
        shadowOf(MainApp.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        Teacher teacher = new Teacher();
        Stage teacherStage = new Stage(MainApp.getInstance(), StubServer.teacherStageToken("live-103"), teacher);
        teacherStage.addRenderer(teacher);
        teacherStage.join();

        Configuration.INSTANCE.setPlayerConfig(new PlayerConfig(token, 515,
                EnvironmentManager.INSTANCE.getBaseUrl(), EnvironmentManager.INSTANCE.getIvsServiceUrl(),
                EnvironmentManager.INSTANCE.getChatServiceUrl(), EnvironmentManager.INSTANCE.getEventServiceUrl(),
                EnvironmentManager.INSTANCE.getReportServiceUrl(), EnvironmentManager.INSTANCE.getIvsServiceUrl()));
        IVSPlayerActivity player = (IVSPlayerActivity) Host.launch(new Intent(MainApp.getInstance(), IVSPlayerActivity.class)
                .putExtra("USER_ID", "1").putExtra("USER_NAME", "Demo User").putExtra("CHANNEL_ID", "live-103"));
        for (int i = 0; i < 10 && player.getChatFragment() == null; i++) {
            Host.idle();
        }
        Host.idle();
        assertNull(player.getStagesFragment());

        // The student raises a hand in the class's chat; the teacher brings them onto the stage.
        player.findViewById(R.id.btn_raise).performClick();
        bringOnStage();
        for (int i = 0; i < 20 && !teacher.publishing.contains("1"); i++) {
            Host.idle();
            // The stage shows half a second after the student was brought on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull(player.getStagesFragment());
        // The student publishes to the teacher, and sees the teacher's camera.
        assertTrue(teacher.publishing.contains("1"));
        ViewFlipper state = player.findViewById(R.id.state_flipper);
        assertEquals(1, state.getDisplayedChild());
        assertTrue(((android.view.ViewGroup) player.findViewById(R.id.video_container)).getChildAt(0) instanceof ParticipantView);
        // The teacher moves the student's camera to the top left corner.
        StubServer.teacherSetsCameraPosition("live-103", "top_left");
        ConstraintLayout.LayoutParams corner = null;
        for (int i = 0; i < 10 && (corner == null || corner.startToStart != ConstraintLayout.LayoutParams.PARENT_ID); i++) {
            Host.idle();
            corner = (ConstraintLayout.LayoutParams) player.findViewById(R.id.screen_share_dummy_view).getLayoutParams();
        }
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, corner.startToStart);
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, corner.topToTop);
        // The teacher mutes the student's microphone, then unmutes it.
        CompoundButton mic = player.findViewById(R.id.btn_audio);
        assertFalse(mic.isChecked());
        StubServer.teacherMutesOnStage("live-103", "1", true);
        for (int i = 0; i < 10 && !mic.isChecked(); i++) {
            Host.idle();
        }
        assertTrue(mic.isChecked());
        StubServer.teacherMutesOnStage("live-103", "1", false);
        for (int i = 0; i < 10 && mic.isChecked(); i++) {
            Host.idle();
        }
        assertFalse(mic.isChecked());

        StubServer.teacherSetsOnStage("live-103", "1", false);
        for (int i = 0; i < 20 && player.getStagesFragment() != null; i++) {
            Host.idle();
        }
        Host.idle();
        assertNull(player.getStagesFragment());
        assertTrue(teacher.publishing.isEmpty());
        teacherStage.release();
    }

    @Test
    public void raisedHandWaitsForTheClassThenLowers() throws Exception {
        String token = login("demo@example.com", "demo1234");
        StubServer.grantPackage("demo@example.com", "5101");
        shadowOf(MainApp.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        IVSPlayerActivity player = LivePlayer.open(token, "live-103");
        android.view.View handRaise = player.findViewById(R.id.hand_raise_layout);
        Button raise = handRaise.findViewById(R.id.btn_raise);
        android.view.View spinner = handRaise.findViewById(R.id.progress_bar);

        // Raised: the button waits on the class's chat, then offers to lower the hand.
        raise.performClick();
        for (int i = 0; i < 10 && !player.getString(R.string.lower_hand).equals(raise.getText().toString()); i++) {
            Host.idle();
        }
        assertEquals(player.getString(R.string.lower_hand), raise.getText().toString());
        assertEquals(android.view.View.GONE, spinner.getVisibility());

        // Lowered: the button offers to raise it again, and the teacher can no longer bring the student on.
        raise.performClick();
        for (int i = 0; i < 10 && !player.getString(R.string.raise_hand).equals(raise.getText().toString()); i++) {
            Host.idle();
        }
        assertEquals(player.getString(R.string.raise_hand), raise.getText().toString());
        assertThrows(IllegalStateException.class, () -> StubServer.teacherSetsOnStage("live-103", "1", true));
    }
}
