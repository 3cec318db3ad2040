package com.cynerix.modules.storefront;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cynerix.Host;
import com.cynerix.app.ContentType;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A bought test that is not on the device yet: the quiz screen's download step lists the package's tests, keeps
 * them, downloads the test and shows its details.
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
    public void aBoughtTestIsListedDownloadedAndShown() throws Exception {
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
    }
}
