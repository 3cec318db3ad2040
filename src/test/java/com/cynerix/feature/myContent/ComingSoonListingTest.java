package com.cynerix.feature.myContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.feature.myContent.ui.comingsoonsection.ComingSoonSectionActivity;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The coming-soon listing of a package shows its upcoming classes; "notify me" turns the notice on. */
@RunWith(RobolectricTestRunner.class)
public class ComingSoonListingTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void upcomingClassIsListedAndNotifyMeTurnsOn() throws Exception {
        StoreSession.homeAsNewUser(server, "comingsoon@example.com");
        StubServer.grantPackage("comingsoon@example.com", "5001");
        Activity list = Host.launch(ComingSoonSectionActivity.Companion.newIntent(MainApp.getInstance(),
                "Banking Foundation Batch", 5001, false, null));
        TextView upcoming = Host.waitForText(list, "Bank PO Interview Live Classes");
        assertNotNull(upcoming);

        ((View) upcoming.getParent().getParent()).findViewById(R.id.tvNotifyMe).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(1, ContentDatabase.getInstance().getNotifyMeStatus("5105"));
    }
}
