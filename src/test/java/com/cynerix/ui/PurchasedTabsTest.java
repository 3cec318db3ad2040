package com.cynerix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.modules.storefront.ui.StorefrontEBookListActivity;
import com.cynerix.modules.storefront.ui.StorefrontQuizListActivity;
import com.cynerix.modules.videos.ui.CourseDetailActivity;
import com.cynerix.modules.videos.ui.VideoActivity;
import com.cynerix.modules.videos.ui.VideoCourseActivity;
import com.cynerix.stubserver.StubServer;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * The older purchased screen (ui/PurchaseActivity, by its manifest entry): each of its tabs (live class, test
 * series, video course, e-books) shows its empty view to a user who bought nothing, and the bought item of its
 * kind once the user holds one; a row of each opens its screen, the live class's player playing its recorded class.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchasedTabsTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void eachTabListsTheBoughtItemOfItsKindAndOpensIt() throws Exception {
        StoreSession.homeAsNewUser(server, "purchased-tabs@example.com");
        // The login screen keeps the user's id (the e-book packages are kept per user): signed in again for it.
        HttpResponse<String> login = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.baseUrl() + "/user/login"))
                .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(
                        "{\"email\":\"purchased-tabs@example.com\",\"providerName\":\"email\",\"sec\":\"pass1234\"}")).build(),
                HttpResponse.BodyHandlers.ofString());
        MainApp.getInstance().saveLong("cpuserid", JsonParser.parseString(login.body()).getAsJsonObject()
                .getAsJsonObject("userInfo").get("id").getAsLong());
        Activity none = Host.launch(new Intent(RuntimeEnvironment.getApplication(), PurchaseActivity.class));
        int[] empty = {R.string.empty_live_class_message_title, R.string.empty_store_package_message_title,
                R.string.empty_video_course_message_title, R.string.empty_store_ebook_package_message_title};
        for (int tab = 0; tab < 4; tab++) {
            assertNotNull(shown(none, tab, none.getString(empty[tab])));
        }

        for (String id : new String[]{"9102", "7331", "9101", "5104"}) {
            StubServer.grantPackage("purchased-tabs@example.com", id);
        }
        Activity bought = Host.launch(new Intent(RuntimeEnvironment.getApplication(), PurchaseActivity.class));
        String[] titles = {"Banking awareness live classes", "Download Mock Series", "Quant and reasoning video course",
                "Bank Clerk Quant E-book"};
        Class<?>[] opens = {VideoActivity.class, StorefrontQuizListActivity.class, CourseDetailActivity.class,
                StorefrontEBookListActivity.class};
        for (int tab = 0; tab < 4; tab++) {
            View row = shown(bought, tab, titles[tab]);
            assertNotNull(titles[tab], row);
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            row.performClick();
            Host.idle();
            Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(opens[tab].getName(), started.getComponent().getClassName());
            if (tab == 0) {
                // The live class's player lists its chapter's classes: one not yet recorded keeps a toast, the recorded one plays.
                VideoActivity player = org.robolectric.Robolectric.buildActivity(VideoActivity.class, started).setup().get();
                com.cynerix.modules.videos.CourseDetailTest.videoRow(player, "Monetary policy tools").performClick();
                Host.idle();
                assertEquals(player.getString(R.string.recorded_video_will_be_comming_soon), ShadowToast.getTextOfLatestToast());
                com.cynerix.modules.videos.CourseDetailTest.videoRow(player, "Repo and reverse repo").performClick();
                TextView playing = player.findViewById(R.id.playing_video_title);
                for (int i = 0; i < 40 && !"Repo and reverse repo".contentEquals(playing.getText()); i++) {
                    Host.idle();
                }
                assertEquals("Repo and reverse repo", playing.getText().toString());
            }
        }
        // The live class is also in the other list of live classes.
        Activity live = Host.launch(new Intent(RuntimeEnvironment.getApplication(), VideoCourseActivity.class)
                .putExtra("INTENT_SCREEN_TYPE", true));
        assertNotNull(Host.waitForText(live, titles[0]));
    }

    /** Selects the tab (as a user taps it) and waits until its page shows the text; the text's view, or null. */
    private static TextView shown(Activity screen, int tab, String text) {
        ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        View page = ((PurchaseActivity) screen).tabItems[tab].getFragment().getView();
        TextView found = null;
        for (int i = 0; i < 40 && (found == null || !found.isShown()); i++) {
            Host.idle();
            page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            page.layout(0, 0, 1080, 1920);
            found = Host.findText(page, text);
        }
        return found != null && found.isShown() ? found : null;
    }
}
