package com.cynerix.modules.storefront;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.storefront.bridge.CPAndroidJSBridge;
import com.cynerix.modules.storefront.ui.StorefrontBuyPackageActivity;
import com.cynerix.modules.storefront.ui.StorefrontPackageListActivity;
import com.cynerix.modules.storefront.ui.StorefrontQuizListActivity;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** From Home's drawer: "purchased tests" lists the user's bought test series; "buy" opens the web store. */
@RunWith(RobolectricTestRunner.class)
public class StorefrontDrawerTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    static Activity homeAs(String email, String password) throws Exception {
        return StoreSession.homeAs(server, email, password);
    }

    private static Activity clickDrawer(Activity home, int itemId) {
        home.findViewById(itemId).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        return Host.launch(next);
    }

    @Test
    public void freshUserHasNoPurchasedTestsAndIsOfferedTheStore() throws Exception {
        Activity list = clickDrawer(homeAs("second@example.com", "second1234"), R.id.nav_home_purchased_tests);
        assertTrue(list instanceof StorefrontPackageListActivity);
        Host.idle();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        assertTrue(rv.getAdapter() == null || rv.getAdapter().getItemCount() == 0);
        list.findViewById(R.id.emptyViewBuy).performClick();
        Intent buy = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StorefrontBuyPackageActivity.class.getName(), buy.getComponent().getClassName());
    }

    @Test
    public void grantedPackageIsListed() throws Exception {
        StubServer.grantPackage("demo@example.com", "ts-102");
        Activity list = clickDrawer(homeAs("demo@example.com", "demo1234"), R.id.nav_home_purchased_tests);
        Host.idle();
        assertEquals(List.of("Quantitative Aptitude Test Series"), titles(list.findViewById(R.id.recyclerView), R.id.title));
    }

    @Test
    public void tappingABoughtPackageListsItsTests() throws Exception {
        Activity home = StoreSession.homeAsNewUser(server, "buyer@example.com");
        StubServer.grantPackage("buyer@example.com", "ts-101");
        Activity list = clickDrawer(home, R.id.nav_home_purchased_tests);
        Host.idle();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        Activity quizzes = Host.launch(tap(list, rv));
        assertTrue(quizzes instanceof StorefrontQuizListActivity);
        Host.idle();
        Host.idle();
        assertEquals(List.of("Reasoning Mock 1", "Reasoning Mock 2"), titles(quizzes.findViewById(R.id.recyclerView), R.id.bl_title));

        // Filtered to the completed tests, none is left, and the empty state's "View all" lists them all again.
        filterIcon(quizzes.getWindow().getDecorView()).performClick();
        Host.idle();
        RadioButton completed = ShadowDialog.getLatestDialog().findViewById(R.id.radioButton_filter_complete);
        assertEquals("Completed", completed.getText().toString());
        completed.performClick();
        Host.idle();
        TextView viewAll = quizzes.findViewById(R.id.emptyViewAll);
        assertTrue(viewAll.isShown() && viewAll.getText().length() > 0);
        viewAll.performClick();
        Host.idle();
        assertEquals(List.of("Reasoning Mock 1", "Reasoning Mock 2"), titles(quizzes.findViewById(R.id.recyclerView), R.id.bl_title));
    }

    private static View filterIcon(View v) {
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null
                && Shadows.shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.ic_filter) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = filterIcon(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static Intent tap(Activity list, RecyclerView rv) {
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i).findViewById(R.id.title) != null) {
                rv.getChildAt(i).performClick();
                break;
            }
        }
        return Shadows.shadowOf(list).getNextStartedActivity();
    }

    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }

    private static List<String> titles(RecyclerView rv, int titleId) {
        layout(rv);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView title = rv.getChildAt(i).findViewById(titleId);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    @Test
    public void buyOpensTheWebStoreWithTheBridge() throws Exception {
        Activity buy = clickDrawer(homeAs("demo@example.com", "demo1234"), R.id.nav_home_storefront);
        assertTrue(buy instanceof StorefrontBuyPackageActivity);
        WebView web = buy.findViewById(R.id.webview);
        assertEquals(server.baseUrl() + "/store/#/testseries/mlist", Shadows.shadowOf(web).getLastLoadedUrl());
        CPAndroidJSBridge bridge = (CPAndroidJSBridge) Shadows.shadowOf(web).getJavascriptInterface("cpandroidjsbridge");
        assertEquals(MainApp.getInstance().getUserToken(), bridge.getUserToken());
        bridge.openMyTestSeries();
        Host.idle();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StorefrontPackageListActivity.class.getName(), next.getComponent().getClassName());
    }
}
