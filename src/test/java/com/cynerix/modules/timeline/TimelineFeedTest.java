package com.cynerix.modules.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cynerix.Host;
import com.cynerix.app.R;
import com.cynerix.modules.currentaffair.CurrentAffairDetailActivity;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.modules.sync.BaseSyncData;
import com.cynerix.modules.timeline.ui.CustomYouTubePlayer;
import com.cynerix.modules.timeline.ui.TimeLineFragment;
import com.cynerix.retrofit.APIInterface;
import com.cynerix.stubserver.StubServer;
import com.cynerix.utils.Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.List;

/**
 * The feed (the timeline tab a newer Home hosts; this Home gets it added): the feed lists
 * the server's cards (an ad card among them shows nothing without the ad network); tapping a news card opens that news item's page, and a video or live-video card plays in the feed.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineFeedTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void feedCardOpensItsNewsPage() throws Exception {
        FragmentActivity home = (FragmentActivity) StoreSession.homeAsNewUser(server, "feed-reader@example.com");
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TimeLineFragment()).commitNow();

        View list = null;
        for (int i = 0; i < 40 && (list == null || Host.findText(list, "RBI keeps the repo rate at 6.5%") == null); i++) {
            Host.idle();
            list = layOut(home.findViewById(R.id.recycler_view));
        }
        assertNotNull("the feed lists the server's news card", Host.findText(list, "RBI keeps the repo rate at 6.5%"));
        assertNotNull("and its job alert", Host.findText(list, "Bank clerk recruitment: 4,500 posts announced"));
        assertNotNull("and its video", Host.findText(list, "Reasoning: syllogism in 10 minutes"));
        // A video card's time is the video's publishing time, not the epoch.
        assertEquals(Utils.formatTimeAgo(home, 1765700000000L),
                ((TextView) card(Host.findText(list, "Reasoning: syllogism in 10 minutes")).findViewById(R.id.time_status)).getText().toString());
        // The ad card holds its place and shows nothing until the ad network answers with an ad.
        android.view.ViewGroup ad = list.findViewById(R.id.ad_layout);
        assertNotNull("the feed keeps its ad card", ad);
        assertEquals(0, ad.getChildCount());

        Host.findText(list, "RBI keeps the repo rate at 6.5%").performClick();
        Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CurrentAffairDetailActivity.class.getName(), open.getComponent().getClassName());
        List<BaseSyncData> shown = (List<BaseSyncData>) open.getSerializableExtra("com.cynerix.app.base_sync_data_list_serializable");
        assertEquals("ca-901", shown.get(0).getId());

        Host.idle();
        Host.findText(list, "Reasoning: syllogism in 10 minutes").performClick();
        Host.idle();
        CustomYouTubePlayer player = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof CustomYouTubePlayer) {
                player = (CustomYouTubePlayer) f;
            }
        }
        assertNotNull("a video card plays in the feed's player", player);
        assertEquals("sylg10min01", player.videoId);

        // The live-video card plays in the same player, which is showing.
        assertNotNull("the feed lists its live video", Host.findText(list, "Live Video"));
        Host.findText(list, "Live now: banking awareness marathon").performClick();
        Host.idle();
        assertEquals("bnkaware0lv", player.videoId);
    }

    /** A swipe refresh keeps the feed's cards, whether the server sends the same cards again or can't be reached. */
    @Test
    public void refreshKeepsTheFeedsCards() throws Exception {
        FragmentActivity home = (FragmentActivity) StoreSession.homeAsNewUser(server, "feed-refresher@example.com");
        TimeLineFragment feed = new TimeLineFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        View list = null;
        for (int i = 0; i < 40 && (list == null || Host.findText(list, "RBI keeps the repo rate at 6.5%") == null); i++) {
            Host.idle();
            list = layOut(home.findViewById(R.id.recycler_view));
        }
        assertNotNull(Host.findText(list, "RBI keeps the repo rate at 6.5%"));

        refresh(feed);
        assertNotNull("a refresh shows the cards the server sends again", Host.findText(layOut(list), "RBI keeps the repo rate at 6.5%"));

        // No network: the feed's request fails.
        feed.timelineApi = (APIInterface) Proxy.newProxyInstance(APIInterface.class.getClassLoader(), new Class<?>[]{APIInterface.class},
                (api, method, args) -> Proxy.newProxyInstance(retrofit2.Call.class.getClassLoader(), new Class<?>[]{retrofit2.Call.class},
                        (call, m, a) -> {
                            throw new IOException("no network");
                        }));
        refresh(feed);
        assertNotNull("a failed refresh leaves the cards shown", Host.findText(layOut(list), "RBI keeps the repo rate at 6.5%"));
    }

    /** What a swipe refresh does, waited out. */
    private static void refresh(TimeLineFragment feed) {
        feed.fetchFeed(true, false, false);
        for (int i = 0; i < 40 && feed.loading; i++) {
            Host.idle();
        }
        Host.idle();
    }

    /** The list's row that holds the view. */
    private static View card(View view) {
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The list laid out at a phone's size (the test window gives it no height). */
    private static View layOut(View list) {
        if (list != null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
        }
        return list;
    }
}
