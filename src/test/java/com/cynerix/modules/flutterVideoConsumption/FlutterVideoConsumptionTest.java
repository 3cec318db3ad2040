package com.cynerix.modules.flutterVideoConsumption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.feature.myContent.helper.MyContentChannelTest;
import com.cynerix.modules.flutter_embed.FlutterMyContentFragment;
import com.cynerix.modules.videos.internal.DrmHelper;
import com.cynerix.stubserver.StubServer;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.ui.PlayerView;

import io.flutter.plugin.common.MethodChannel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.Map;

/**
 * The Flutter video screen: the "my content" page's "open this video" call reaches MyContentHelper, which opens
 * FlutterVideoConsumptionActivity; the screen shows the video the server gives for a bought course.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterVideoConsumptionTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    /** Before the course is bought the server gives the screen no video: nothing is shown; once bought, the video is. */
    @Test
    public void theFlutterPageOpensABoughtCoursesVideo() throws Exception {
        signUp("flutvid-buyer@example.com");

        Activity screen = openVideo();
        // The package's other-content counts are asked for after the video: once they are in, so is the refusal.
        TextView counts = screen.findViewById(R.id.tvVideoContentCoursesSkip);
        for (int i = 0; i < 100 && counts.getText().length() == 0; i++) {
            Host.idle();
            Thread.sleep(50);
        }
        assertTrue(counts.getText().length() > 0);
        Host.idle();
        assertEquals("", ((TextView) screen.findViewById(R.id.videoTitle)).getText().toString());
        screen.finish();

        StubServer.grantPackage("flutvid-buyer@example.com", "9401");
        Activity bought = openVideo();
        TextView title = bought.findViewById(R.id.videoTitle);
        for (int i = 0; i < 100 && title.getText().length() == 0; i++) {
            Host.idle();
            Thread.sleep(50);
        }
        assertEquals("Simple interest in ten minutes", title.getText().toString());
        // Its controls show an image or a word: the player's forward and mini-player buttons, the handouts row.
        assertTrue(((android.widget.ImageView) bought.findViewById(R.id.forwardButton)).getDrawable() != null);
        assertTrue(((android.widget.ImageView) bought.findViewById(R.id.playerCardButton)).getDrawable() != null);
        android.view.View handouts = bought.findViewById(R.id.handoutLay);
        assertTrue(handouts.isShown() && Host.findText(handouts, bought.getString(R.string.video_ui_handouts)) != null);
    }

    /**
     * A downloaded DRM video whose licence has under 300 s left (the device holds none the server granted) is not
     * played offline: the expired dialog shows and the player gets nothing.
     */
    @Test
    public void offlineADownloadWhoseLicenceRunsOutShowsTheExpiredDialog() throws Exception {
        MyContentChannelTest.signUp("flutvid-offline@example.com");
        StubServer.grantPackage("flutvid-offline@example.com", "5103");
        FragmentActivity page = MyContentChannelTest.page();
        String url = MyContentChannelTest.download(page, "rv501", "BODMAS in practice");
        // The offline licence fetched for it is kept with the download (its key set id), as the screen keeps a
        // renewed one; the device's DRM finds no time left on it.
        Download download = DrmHelper.getInstance(page).getDownload(Uri.parse(url));
        DrmHelper.getInstance(page).redownload(download.request.copyWithKeySetId("licence-rv501".getBytes()));
        for (int i = 0; i < 60 && (download.request.keySetId == null || download.state != Download.STATE_COMPLETED); i++) {
            Host.idle();
            Host.runServices();
            download = DrmHelper.getInstance(page).getDownload(Uri.parse(url));
        }
        assertEquals(Download.STATE_COMPLETED, download.state);

        ConnectivityManager connectivity = page.getApplicationContext().getSystemService(ConnectivityManager.class);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        Map<String, String> video = new HashMap<>();
        video.put("packageId", "5103");
        video.put("videoCourseId", "0");
        video.put("videoCourseName", "BODMAS in practice");
        video.put("videoCourseUrl", url);
        video.put("andDrmEnabled", "true");
        video.put("drmProviderId", "1");
        video.put("isFromLiveClass", "false");
        MyContentChannelTest.dart(page).invokeMethod("navigateToVideoConsumption", video);
        Host.idle();
        Activity screen = Host.launch(Shadows.shadowOf(page).getNextStartedActivity());
        Host.idle();

        Dialog expired = ShadowDialog.getLatestDialog();
        assertTrue(expired != null && expired.isShowing());
        assertEquals(screen.getString(R.string.downloaded_video_expired),
                ((TextView) expired.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, ((PlayerView) screen.findViewById(R.id.playerView)).getPlayer().getMediaItemCount());

        DrmHelper.getInstance(page).removeDownload(Uri.parse(url));
        for (int i = 0; i < 40 && DrmHelper.getInstance(page).getDownload(Uri.parse(url)) != null; i++) {
            Host.idle();
            Host.runServices();
        }
    }

    /** A new user of the stub server, signed in on the app (its token kept as the login keeps it). */
    private static void signUp(String email) throws Exception {
        HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(Host.server().baseUrl() + "/user/register"))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("{\"email\":\"" + email + "\",\"providerName\":\"email\",\"sec\":\"pass1234\"}"))
                .build(), HttpResponse.BodyHandlers.ofString());
        MainApp.getInstance().saveString("cptoken", JsonParser.parseString(r.body()).getAsJsonObject().get("jwtToken").getAsString());
    }

    /** Opens the recorded video 94011 of package 9401 from the Flutter page, as its Dart side asks; the video screen. */
    private static Activity openVideo() {
        FragmentActivity page = (FragmentActivity) Host.launch(new Intent(MainApp.getInstance(), FlutterNavigationActivity.class));
        FlutterMyContentFragment fragment = (FlutterMyContentFragment) page.getSupportFragmentManager().findFragmentById(R.id.flutterFragment);
        // The Dart side's end of the page's channel.
        MethodChannel dart = new MethodChannel(fragment.provideFlutterEngine(page).getDartExecutor().getBinaryMessenger(), "native_activity");
        Map<String, String> video = new HashMap<>();
        video.put("packageId", "9401");
        video.put("syllabusId", "1");
        video.put("videoCourseId", "94011");
        video.put("videoCourseName", "Simple interest in ten minutes");
        video.put("isFromLiveClass", "false");
        video.put("expiryDate", String.valueOf(System.currentTimeMillis() + 86_400_000L));
        dart.invokeMethod("navigateToVideoConsumption", video);
        Host.idle();

        Intent started = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(FlutterVideoConsumptionActivity.class.getName(), started.getComponent().getClassName());
        return Host.launch(started);
    }
}
