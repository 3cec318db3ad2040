package com.cynerix.modules.flutterVideoConsumption;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.flutter_embed.FlutterEmbedManager;
import com.cynerix.modules.flutter_embed.FlutterMyContentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The screen that hosts the Flutter "my content" page: the page shows in it, and its channel is served. */
@RunWith(RobolectricTestRunner.class)
public class FlutterNavigationTest {

    @Test
    public void hostsTheMyContentPage() {
        FragmentActivity activity = (FragmentActivity) Host.launch(new Intent(MainApp.getInstance(), FlutterNavigationActivity.class));

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flutterFragment) instanceof FlutterMyContentFragment);
        assertSame(activity, FlutterEmbedManager.getInstance().getActivity());
        assertNotNull(FlutterEmbedManager.getInstance().getChannel());
    }
}
