package com.cynerix.modules.storefront;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.cynerix.Host;
import com.cynerix.modules.nativestore.ProductDetailActivity;
import com.cynerix.modules.storefront.ui.StorefrontQuizActivityForDPL;
import com.cynerix.quiz.core.models.QuizInitDetails;
import com.cynerix.quiz.ui.activity.QuizActivity;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * A deep link to one test of a test series: a bought package's test is fetched from the server, kept and started in
 * the quiz engine; an unbought package's link opens its product page instead.
 */
@RunWith(RobolectricTestRunner.class)
public class StorefrontQuizDeepLinkTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    /** The intent a test's deep link builds: its package, mapping and child ids. */
    private static Intent nextStarted() throws Exception {
        // Launched here rather than through Host.launch, which would also start the screen it routes to.
        Robolectric.buildActivity(StorefrontQuizActivityForDPL.class, new Intent(RuntimeEnvironment.getApplication(),
                StorefrontQuizActivityForDPL.class).putExtra("INTENT_PACKAGE_ID", "7301").putExtra("INTENT_QUIZ_MAPPING_ID", "7301")
                .putExtra("INTENT_QUIZ_CHILD_ID", "73011").putExtra("source_screen", "deeplink")).setup();
        Intent next = null;
        for (int i = 0; i < 60 && next == null; i++) {
            Host.idle();
            next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(next);
        return next;
    }

    @Test
    public void boughtTestStartsInTheQuizEngine() throws Exception {
        StoreSession.homeAsNewUser(server, "deeplink-test@example.com");
        StubServer.grantPackage("deeplink-test@example.com", "7301");
        Intent next = nextStarted();

        assertEquals(QuizActivity.class.getName(), next.getComponent().getClassName());
        QuizInitDetails quiz = next.getParcelableExtra("quiz_init");
        assertEquals(7301L, quiz.getMappingId());
        assertEquals("Engine Mock 1", quiz.getTitle());
    }

    @Test
    public void unboughtTestOpensItsProductPage() throws Exception {
        StoreSession.homeAsNewUser(server, "deeplink-unpaid@example.com");
        Intent next = nextStarted();

        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7301, next.getIntExtra("INTENT_PACKAGE_ID", 0));
        assertEquals("TEST_SERIES", next.getStringExtra("deep_link_product_category"));
    }
}
