package com.cynerix.modules.storefront;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.cynerix.Host;
import com.cynerix.app.ContentType;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.storefront.ui.StorefrontQuizActivity;
import com.cynerix.modules.sync.contentdownloader.ContentDownloadManager;
import com.cynerix.modules.sync.contentdownloader.DownloadStatus;
import com.cynerix.stubserver.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * A bought test that is not on the device yet: the quiz screen's download step lists the package's tests, keeps
 * them, downloads the test and shows its details, from which the test starts.
 */
@RunWith(RobolectricTestRunner.class)
public class StorefrontQuizDownloadTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @After
    public void removeTheTest() {
        ContentDownloadManager.getInstance().deleteDownloadedFile(ContentType.STOREFRONT_PACKAGE_TEST_SERIES, "7331");
        ContentDatabase.getInstance().removeStorefrontQuiz("73311", "7331");
    }

    @Test
    public void aBoughtTestIsListedDownloadedShownAndStarted() throws Exception {
        StoreSession.homeAsNewUser(server, "storequiz-download@example.com");
        StubServer.grantPackage("storequiz-download@example.com", "7331");
        // The intent the package's quiz list builds for one of its tests.
        FragmentActivity quiz = (FragmentActivity) Host.launch(new Intent(RuntimeEnvironment.getApplication(),
                StorefrontQuizActivity.class).putExtra("INTENT_QUIZ_CHILD_ID", "73311")
                .putExtra("INTENT_QUIZ_MAPPING_ID", "7331").putExtra("INTENT_PACKAGE_ID", "7331"));
        Fragment details = null;
        for (int i = 0; i < 60 && details == null; i++) {
            Host.idle();
            details = quiz.getSupportFragmentManager().findFragmentByTag("sqi");
        }

        assertNotNull(details);
        assertNotNull(ContentDatabase.getInstance().getStorefrontQuizData("73311", "7331", "7331"));
        assertEquals(DownloadStatus.DOWNLOAD_SUCCESS, ContentDownloadManager.getInstance()
                .getDownloadStatus(ContentType.STOREFRONT_PACKAGE_TEST_SERIES, "7331"));
        assertEquals("Download Mock 1", ((TextView) details.getView().findViewById(R.id.ti_title)).getText().toString());

        // Started from its details, the test's first page shows the question and its options, and takes a tap.
        TextView start = details.getView().findViewById(R.id.start_test);
        assertEquals("Start test", start.getText().toString());
        start.performClick();
        Host.idle();
        ViewPager pager = quiz.findViewById(R.id.pager);
        for (int i = 0; i < 60 && pager.getChildCount() == 0; i++) {
            Host.idle();
        }
        assertNull(quiz.getSupportFragmentManager().findFragmentByTag("sqi"));
        ListView options = pager.getChildAt(0).findViewById(R.id.list);
        assertTrue(options.getHeight() > 0 && options.getChildCount() > 2);
        TextView letter = options.getChildAt(2).findViewById(R.id.option_index);
        assertEquals(R.drawable.circle_gray, Shadows.shadowOf(letter.getBackground()).getCreatedFromResId());
        options.performItemClick(options.getChildAt(2), 2, 0);
        Host.idle();
        letter = options.getChildAt(2).findViewById(R.id.option_index);
        assertEquals(R.drawable.circle_orange_option, Shadows.shadowOf(letter.getBackground()).getCreatedFromResId());
    }

    @Test
    public void aResumedTestOpensOnceThoughOtherTestsDownload() throws Exception {
        StoreSession.homeAsNewUser(server, "storequiz-resume@example.com");
        StubServer.grantPackage("storequiz-resume@example.com", "7331");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), StorefrontQuizActivity.class)
                .putExtra("INTENT_QUIZ_CHILD_ID", "73311").putExtra("INTENT_QUIZ_MAPPING_ID", "7331")
                .putExtra("INTENT_PACKAGE_ID", "7331");
        FragmentActivity first = (FragmentActivity) Host.launch(open);
        for (int i = 0; i < 60 && first.getSupportFragmentManager().findFragmentByTag("sqi") == null; i++) {
            Host.idle();
        }
        // Begun before, its file since gone: the download step fetches it again and resumes it.
        ContentDatabase.getInstance().updateStorefrontQuizStatus("7331", "7331", "INCOMPLETE");
        ContentDownloadManager.getInstance().deleteDownloadedFile(ContentType.STOREFRONT_PACKAGE_TEST_SERIES, "7331");
        Robolectric.buildActivity(StorefrontQuizActivity.class, open).setup();
        Intent resumed = null;
        for (int i = 0; i < 60 && resumed == null; i++) {
            Host.idle();
            resumed = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(resumed);

        // Another test's download goes on: the resumed test isn't opened again.
        MainApp.getInstance().getPubSub().publish("storefront_quiz_download_progress", "7301");
        Host.idle();
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
