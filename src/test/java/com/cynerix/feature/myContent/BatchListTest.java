package com.cynerix.feature.myContent;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.feature.myContent.ui.core.activity.BatchActivity;
import com.cynerix.feature.myContent.ui.core.activity.BatchListActivity;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/**
 * From an exam's batch page, all its batches are listed; the star marks one as favourite on the server, and on a
 * starred one, once confirmed, removes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class BatchListTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void starMarksBatchAsFavouriteAndRemoveUnmarksIt() throws Exception {
        StoreSession.homeAsNewUser(server, "batches@example.com");
        StubServer.grantPackage("batches@example.com", "5001");
        Activity landing = Host.launch(new Intent(MainApp.getInstance(), BatchActivity.class)
                .putExtra("PARENT_PACKAGE_ID", 5001)
                .putExtra("EXAM_ID", 301)
                .putExtra("EXAM_NAME", "Bank PO")
                .putExtra("ONLINE_LIVE_CLASSES", 2)
                .putExtra("SUB_PARENT", 2));
        landing.findViewById(R.id.btnViewAllBatches).performClick();
        Activity list = Host.launch(Shadows.shadowOf(landing).getNextStartedActivity());
        assertTrue(list instanceof BatchListActivity);
        TextView batch = null;
        for (int i = 0; i < 20 && batch == null; i++) {
            Host.idle();
            batch = PurchaseListingTest.findText(list.getWindow().getDecorView(), "Bank PO Morning Batch");
        }
        assertNotNull(batch);

        ((View) batch.getParent().getParent()).findViewById(R.id.ivFavourite).performClick();
        String favourites = "";
        for (int i = 0; i < 20 && !favourites.contains("\"favouriteBatches\":[{"); i++) {
            Host.idle();
            favourites = favourites();
        }
        assertTrue(favourites, favourites.contains("\"favouriteBatches\":[{\"packageId\":5301"));

        // The star again asks first; the confirmed "Remove" takes the favourite off the server.
        ((View) batch.getParent().getParent()).findViewById(R.id.ivFavourite).performClick();
        Host.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 20 && favourites.contains("\"favouriteBatches\":[{"); i++) {
            Host.idle();
            favourites = favourites();
        }
        assertTrue(favourites, favourites.contains("\"favouriteBatches\":[]"));
    }

    private static String favourites() throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                        URI.create(server.baseUrl() + "/api/api/v1/my-content/batches/favourite?packageId=5001"))
                .header("X-JWT-Token", MainApp.getInstance().getString("cptoken", null)).build(),
                HttpResponse.BodyHandlers.ofString()).body();
    }
}
