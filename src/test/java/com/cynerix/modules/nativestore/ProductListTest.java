package com.cynerix.modules.nativestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.Host;
import com.cynerix.app.R;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Browse the store: a product page whose package the store no longer has sends the buyer to its
 * category's product list, which the filter sheet narrows and sorts, and whose rows open the product page.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductListTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    private static Activity videosList() throws Exception {
        StoreSession.homeAsNewUser(server, "list" + System.nanoTime() + "@example.com");
        Activity list = Host.launch(new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("INTENT_PACKAGE_ID", 7999).putExtra("cat", "VIDEOS"));
        assertTrue(list instanceof ProductListActivity);
        assertNotNull(Host.waitForText(list, "Quantitative Aptitude Video Lessons"));
        return list;
    }

    private static TextView text(Activity activity, String text) {
        return Host.findText(activity.getWindow().getDecorView(), text);
    }

    private static String firstTitle(Activity list) {
        View row = ((RecyclerView) list.findViewById(R.id.product_list)).getLayoutManager().findViewByPosition(0);
        return ((TextView) row.findViewById(R.id.product_title)).getText().toString();
    }

    @Test
    public void categoryListShowsItsProductsNewestFirstAndOpensTheTappedOne() throws Exception {
        Activity list = videosList();

        assertEquals("Quantitative Aptitude Video Lessons", firstTitle(list));
        assertNull(text(list, "General Awareness Book"));
        ((View) text(list, "Banking Exams Complete Course").getParent()).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(7101, opened.getIntExtra("INTENT_PACKAGE_ID", 0));
    }

    @Test
    public void aLanguageChosenInTheFilterLeavesOnlyItsProducts() throws Exception {
        Activity list = videosList();

        list.findViewById(R.id.filter_button).performClick();
        Host.idle();
        ((View) text(list, "Hindi").getParent()).performClick();
        list.findViewById(R.id.apply_button).performClick();
        Host.idle();

        assertNotNull(Host.waitForText(list, "Quantitative Aptitude Video Lessons"));
        assertNull(text(list, "Banking Exams Complete Course"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.filter_indicator).getVisibility());
    }

    @Test
    public void sortingByPriceHighToLowPutsTheDearestFirst() throws Exception {
        Activity list = videosList();

        list.findViewById(R.id.filter_button).performClick();
        Host.idle();
        text(list, "Price : High to Low").performClick();
        list.findViewById(R.id.apply_button).performClick();
        Host.idle();
        Host.waitForText(list, "Banking Exams Complete Course");

        assertEquals("Banking Exams Complete Course", firstTitle(list));
    }

    @Test
    public void theMenusSearchListsTheProductsATypedSearchMatches() throws Exception {
        Activity list = videosList();

        shadowOf(list).clickMenuItem(R.id.action_search);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals("com.cynerix.modules.nativestore.search.SearchActivity", opened.getComponent().getClassName());
        Activity search = Host.launch(opened);
        // The trending searches show; the ad banner row above them stays hidden, as the ads SDK serves no ad here.
        assertNotNull(Host.waitForText(search, "General Awareness"));
        android.view.ViewGroup content = search.findViewById(R.id.content_container);
        assertTrue(content.getChildAt(0) instanceof com.cynerix.modules.nativestore.search.RecommendedLayout);
        assertEquals(View.GONE, content.getChildAt(0).getVisibility());
        ((androidx.appcompat.widget.SearchView) search.findViewById(R.id.search_view)).setQuery("aptitude", false);

        assertNotNull(Host.waitForText(search, "Quantitative Aptitude Video Lessons"));
        assertNull(text(search, "Banking Exams Complete Course"));

        // The back button shows its image and leaves the search.
        ImageView back = search.findViewById(R.id.back_button);
        assertTrue(back.isShown() && back.getWidth() > 0 && back.getDrawable() != null);
        back.performClick();
        assertTrue(search.isFinishing());
    }
}
