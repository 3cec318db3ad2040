package com.cynerix.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.Host;
import com.cynerix.app.R;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.modules.veeksha.ui.VeekshaListingActivity;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Share sheets: a 3D model's share button builds its link (FirebaseDeeplinkShareHandler, through the
 * Dynamic Links stand-in) and the share sheet hands it to the share intent (the system chooser, no share app being
 * installed).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void modelShareHandsItsLinkToTheShareIntent() throws Exception {
        StoreSession.homeAsNewUser(server, "sharelink@example.com");
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 6L * 1024 * 1024 * 1024;
        Shadows.shadowOf(am).setMemoryInfo(memory);
        Activity screen = Host.launch(VeekshaListingActivity.Companion.createIntent(RuntimeEnvironment.getApplication(),
                "7301", "Human Anatomy in 3D", false, "test", null, null, null));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        for (int i = 0; i < 40 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            Host.idle();
        }
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        list.getChildAt(0).findViewById(R.id.modelShare).performClick();
        Intent chooser = null;
        for (int i = 0; i < 20 && chooser == null; i++) {
            Host.idle();
            chooser = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Human Anatomy in 3D\nhttps://dl.learnhub.example/?link="
                        + Uri.encode("http://app.learnhub.example/install?link=3d-learning/CPkg_7301/MID_730101"),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
