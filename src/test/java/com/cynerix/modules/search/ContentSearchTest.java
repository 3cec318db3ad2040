package com.cynerix.modules.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.feature.myContent.ui.comingsoonsection.ComingSoonSectionActivity;
import com.cynerix.modules.nativestore.ProductDetailActivity;
import com.cynerix.modules.search.content.ContentSearchActivity;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Content search from the coming-soon screen: typed words find packages, a tap opens the package's page. */
@RunWith(RobolectricTestRunner.class)
public class ContentSearchTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void searchFromComingSoonListsMatchesAndOpensTheTappedOne() throws Exception {
        StoreSession.homeAs(server, "demo@example.com", "demo1234");
        MainApp.getInstance().getSharedPref().edit().putLong("cpuserid", 1L).commit();
        Settings.Secure.putString(MainApp.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        Activity comingSoon = Host.launch(ComingSoonSectionActivity.Companion.newIntent(MainApp.getInstance(),
                "Banking Foundation Batch", 5001, false, null));
        comingSoon.findViewById(R.id.ivSearch).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContentSearchActivity.class.getName(), started.getComponent().getClassName());

        Activity search = Host.launch(started);
        ((EditText) search.findViewById(R.id.searchEditText)).setText("banking course");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TextView result = Host.waitForText(search, "Banking Exams Complete Course");
        assertNotNull(result);

        ((View) result.getParent()).performClick();
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(7101, opened.getIntExtra("INTENT_PACKAGE_ID", 0));
    }

    @Test
    public void recentSearchesListTheNewestFirstAndKeepTheFirstSpelling() {
        Activity search = Host.launch(new Intent(MainApp.getInstance(), ContentSearchActivity.class));
        for (String query : new String[]{"Banking", "course", "BANKING"}) {
            ((EditText) search.findViewById(R.id.searchEditText)).setText(query);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            Host.idle();
            search.findViewById(R.id.clearButton).performClick();
            Host.idle();
        }
        RecyclerView recent = search.findViewById(R.id.recentSearchList);
        assertEquals(2, recent.getAdapter().getItemCount());
        assertEquals("Banking", ((TextView) recent.getLayoutManager().findViewByPosition(0)).getText().toString());
        assertEquals("course", ((TextView) recent.getLayoutManager().findViewByPosition(1)).getText().toString());
    }

    @Test
    public void voiceInputPutsTheSpokenWordsInTheSearchBox() {
        Activity search = Host.launch(new Intent(MainApp.getInstance(), ContentSearchActivity.class));
        search.findViewById(R.id.micButton).performClick();
        Intent speech = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        shadowOf(search).receiveResult(speech, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("banking", "baking"))));
        Host.idle();
        assertEquals("banking", ((EditText) search.findViewById(R.id.searchEditText)).getText().toString());
    }
}
