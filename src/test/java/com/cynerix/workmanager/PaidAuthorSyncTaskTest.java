package com.cynerix.workmanager;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.modules.paidcontent.PaidContentHomeActivity;
import com.cynerix.modules.paidcontent.PaidContentManager;
import com.cynerix.modules.paidcontent.storage.PaidContentStorage;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.PaidContentRoutes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;

/**
 * Paid-course authorisation worker, queued when the course's home resumes: a course whose
 * subscription ran out is marked invalid by the server's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidAuthorSyncTaskTest {
    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Test
    public void anExpiredCourseIsMarkedInvalid() throws Exception {
        StoreSession.homeAs(Host.server(), "demo@example.com", "demo1234");
        PaidContentRoutes.issueCourse("UID-OLD", LocalDate.now().minusDays(1));
        // What the course's activation leaves on the device.
        MainApp.getInstance().getSharedPref().edit().putString("paid_content_current_uid", "UID-OLD")
                .putString("paid_content_user_data_UID-OLD", "{\"ui\":\"UID-OLD\",\"pk\":\"5103\",\"name\":\"Asha Rao\","
                        + "\"emailId\":\"asha@example.com\",\"mobileNumber\":\"9876543210\",\"activated\":true}").commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = PaidContentStorage.getCourseDir();
        assertTrue(dir.isDirectory() || dir.mkdirs());
        Files.write(new File(dir, "manifest.json").toPath(), ("{\"ver\":\"1\",\"course\":{\"courseName\":\"SSC CGL\","
                + "\"validity\":\"180\",\"video\":{\"subjects\":[]},\"pdf\":{\"subjects\":[]}}}").getBytes(StandardCharsets.UTF_8));

        // The home's resume queues the check (the worker prunes its own work when done).
        Host.launch(new Intent(RuntimeEnvironment.getApplication(), PaidContentHomeActivity.class));
        for (int i = 0; i < 40 && !PaidContentManager.getValidityState().isSubscriptionInvalid(); i++) {
            Host.idle();
        }

        assertTrue(PaidContentManager.getValidityState().isSubscriptionInvalid());
    }
}
