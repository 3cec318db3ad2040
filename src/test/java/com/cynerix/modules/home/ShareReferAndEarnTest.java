package com.cynerix.modules.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.deeplink.DeepLinkBuilder;
import com.cynerix.modules.exam.ExamDataHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Refer-and-earn share sheet: with no share app installed, a shared link goes to the system chooser. */
@RunWith(RobolectricTestRunner.class)
public class ShareReferAndEarnTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Test
    public void sharedLinkGoesToTheChooser() {
        ExamDataHelper.getInstance().pull();
        Host.idle();
        ExamDataHelper.getInstance().saveExamAndLanguageId("1", "ENGLISH");
        MainApp.getInstance().saveString("cptoken", "token");
        HomeActivity home = (HomeActivity) Host.launch();

        String link = DeepLinkBuilder.build("PKG", "42");
        new ShareBottomSheetReferAndEarnDialogFragment("", "Mock test pack", null, Uri.parse(link))
                .show(home.getSupportFragmentManager(), "share");
        Host.idle();
        DeepLinkBuilder.share(home, link, "Join me", null, "Mock test pack", "PKG", "42", "order", "share", "paid", "");
        Host.idle();

        Intent chooser = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join me\n" + link, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
