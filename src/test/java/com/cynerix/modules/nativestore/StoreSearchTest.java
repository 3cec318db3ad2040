package com.cynerix.modules.nativestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynerix.Host;
import com.cynerix.app.R;
import com.cynerix.modules.nativestore.searchNew.ui.StoreSearchActivity;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search the store: the search screen offers trends, lists the products a typed search matches, and a result opens its product page. */
@RunWith(RobolectricTestRunner.class)
public class StoreSearchTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void aTypedSearchListsTheMatchesAndOpensTheTappedOne() throws Exception {
        StoreSession.homeAsNewUser(server, "storesearch@example.com");
        Activity search = Host.launch(new Intent(RuntimeEnvironment.getApplication(), StoreSearchActivity.class));
        assertNull("only its own bar shows", ((androidx.appcompat.app.AppCompatActivity) search).getSupportActionBar());
        assertNotNull(Host.waitForText(search, "Aptitude"));

        ((EditText) search.findViewById(R.id.et_search)).setText("aptitude");
        Thread.sleep(400);
        View results = search.findViewById(R.id.rcv_search_results);
        TextView found = null;
        for (int i = 0; i < 20 && found == null; i++) {
            Host.idle();
            found = Host.findText(results, "Quantitative Aptitude Video Lessons");
        }
        assertNotNull(found);
        assertNull(Host.findText(results, "Banking Exams Complete Course"));

        ((View) found.getParent()).performClick();
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(7103, opened.getIntExtra("INTENT_PACKAGE_ID", 0));
    }
}
