package com.cynerix.modules.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.cynerix.Host;
import com.cynerix.app.R;
import com.cynerix.deeplink.DeepLinkBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The score-card share sheet: its WhatsApp share sends the card with the test's link. */
@RunWith(RobolectricTestRunner.class)
public class ShareRankTest {

    @Test
    public void theScoreCardIsSharedOnWhatsAppWithTheTestsLink() throws Exception {
        Host.server();
        Activity host = Host.launch();
        Bitmap card = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        ShareRankFragment sheet = ShareRankFragment.newInstance("TS", "0", "7103", null,
                "Engine Practice Set 3", "I ranked 1st", card);
        sheet.show(((FragmentActivity) host).getSupportFragmentManager(), "share_rank");
        Host.idle();

        sheet.getView().findViewById(R.id.whatsapp_share).performClick();
        Intent sent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(DeepLinkBuilder.build("TS", "7103")));
        Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(image);
        assertTrue(new java.io.File(image.getPath()).length() > 0);
    }
}
