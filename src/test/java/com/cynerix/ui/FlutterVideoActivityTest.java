package com.cynerix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.VideoView;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

/** The plain video screen the Flutter side opens: it plays the URL it is given, and its up arrow closes it. */
@RunWith(RobolectricTestRunner.class)
public class FlutterVideoActivityTest {

    @Test
    public void playsTheGivenUrlAndCloses() throws Exception {
        String url = Host.server().baseUrl() + "/api/videos/media/rv101.mp4";
        Activity activity = Host.launch(new Intent(MainApp.getInstance(), FlutterVideoActivity.class).putExtra("url", url));

        VideoView videoView = activity.findViewById(R.id.videoView);
        assertEquals(url, Shadows.shadowOf(videoView).getVideoURIString());

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
