package com.cynerix.analytics.event_tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.modules.home.HomeActivity;
import com.solsavik.sdk.SolsavikSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.Map;

/** Attribution deep link: the SDK that the app starts hands an install's link to the app, which opens Home with it. */
@RunWith(RobolectricTestRunner.class)
public class SolsavikDeepLinkTest {

    @Test
    public void attributedLinkOpensHome() throws Exception {
        // the app's start set the SDK up (in the background): it keeps the SDK's install id
        for (int i = 0; i < 300 && MainApp.getInstance().getPrefString("solsavik_install_id", null) == null; i++) {
            Host.idle();
            Thread.sleep(10);
        }
        assertNotNull(MainApp.getInstance().getPrefString("solsavik_install_id", null));

        Map<String, Object> payload = new HashMap<>();
        payload.put("deep_link", "https%3A%2F%2Fexample.com%2Fquiz%3Fid%3D5");
        payload.put("dcat", "quiz");
        SolsavikSDK.attributeInstall(payload);

        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://example.com/quiz?id=5", started.getData().toString());
        assertEquals("quiz", started.getStringExtra("dcat"));
    }
}
