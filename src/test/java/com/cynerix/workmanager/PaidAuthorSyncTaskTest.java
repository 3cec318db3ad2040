package com.cynerix.workmanager;

import static org.junit.Assert.assertTrue;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.modules.paidcontent.PaidContentManager;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.PaidContentRoutes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** Job J13, paid-course authorisation worker: a course whose subscription ran out is marked invalid by the server's answer. */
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
                .putString("paid_content_user_data_UID-OLD", "{\"ui\":\"UID-OLD\",\"pk\":\"5103\",\"activated\":true}").commit();

        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(MainApp.getInstance(), new androidx.work.Configuration.Builder().setDefaultProcessName(android.app.Application.getProcessName()).build());
        }
        WorkManager.getInstance(MainApp.getInstance()).enqueue(OneTimeWorkRequest.from(PaidAuthorSyncTask.class));
        for (int i = 0; i < 40 && !PaidContentManager.getValidityState().isSubscriptionInvalid(); i++) {
            Host.idle();
        }

        assertTrue(PaidContentManager.getValidityState().isSubscriptionInvalid());
    }
}
