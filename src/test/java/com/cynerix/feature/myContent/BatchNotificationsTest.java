package com.cynerix.feature.myContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.feature.myContent.ui.core.activity.BatchNotificationActivity;
import com.cynerix.feature.myContent.ui.core.activity.PurchaseActivity;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The dashboard's bell counts a batch's announcements and opens them; opening one marks it read. */
@RunWith(RobolectricTestRunner.class)
public class BatchNotificationsTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void bellOpensTheAnnouncementsAndOneIsRead() throws Exception {
        StoreSession.homeAsNewUser(server, "batchnews@example.com");
        StubServer.grantPackage("batchnews@example.com", "5001");
        Activity dashboard = Host.launch(new Intent(MainApp.getInstance(), PurchaseActivity.class)
                .putExtra("PARENT_PACKAGE_ID", 5001)
                .putExtra("PARENT_PACKAGE_NAME", "Banking Foundation Batch"));
        assertEquals("2", ((TextView) dashboard.findViewById(R.id.notificationCount)).getText().toString());

        dashboard.findViewById(R.id.notificationLayout).performClick();
        Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BatchNotificationActivity.class.getName(), open.getComponent().getClassName());
        Activity news = Host.launch(open);
        TextView first = Host.waitForText(news, "Mock test on Sunday");
        assertNotNull(Host.waitForText(news, "New live class added"));
        assertFalse(isRead(9001));

        ((View) first.getParent().getParent()).performClick();
        Host.idle();
        assertTrue(isRead(9001));
    }

    private static boolean isRead(int notificationId) {
        try (Cursor c = MainApp.getInstance().getAppComponent().goldAddaDatabase().getOpenHelper().getReadableDatabase()
                .query("SELECT isRead FROM BatchNotificationEntity WHERE notificationId = ?", new Object[]{notificationId})) {
            return c.moveToFirst() && c.getInt(0) == 1;
        }
    }
}
