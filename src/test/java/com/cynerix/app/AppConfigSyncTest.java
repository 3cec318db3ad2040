package com.cynerix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.widget.Toolbar;

import com.cynerix.Host;
import com.cynerix.modules.myorder.MyOrdersListActivity;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.modules.webview.WebViewActivity;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Home's start pulls the server's app config at most once a day and merges it; the merged help page is
 * what help and support opens (from My Orders' menu).
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigSyncTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void configIsPulledOnceADayAndItsHelpPageOpens() throws Exception {
        StubServer.adminSetsConfig("helpUrl", "https://app.example/help");
        try {
            StoreSession.homeAs(server, "demo@example.com", "demo1234");
            for (int i = 0; i < 40 && !"https://app.example/help".equals(AppConfig.getInstance().getHelpUrl()); i++) {
                Host.idle();
            }
            assertEquals("https://app.example/help", AppConfig.getInstance().getHelpUrl());

            // Home again the same day: the config is not asked for, so the admin's newer page is not taken
            StubServer.adminSetsConfig("helpUrl", "https://app.example/help-2");
            Host.launch();
            for (int i = 0; i < 3; i++) {
                Host.idle();
            }
            assertEquals("https://app.example/help", AppConfig.getInstance().getHelpUrl());

            Activity orders = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MyOrdersListActivity.class)
                    .putExtra("in_navigation_id", R.id.ebooks)
                    .putExtra("source_id", true));
            assertNotNull(((Toolbar) orders.findViewById(R.id.toolbar)).getMenu().findItem(R.id.help_view));
            Shadows.shadowOf(orders).clickMenuItem(R.id.help_view);
            Intent help = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
            assertEquals("https://app.example/help", help.getStringExtra("intent_webpage_url"));
        } finally {
            StubServer.adminSetsConfig("helpUrl", (String) null);
        }
    }
}
