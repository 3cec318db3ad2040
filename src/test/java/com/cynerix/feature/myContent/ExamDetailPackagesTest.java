package com.cynerix.feature.myContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.feature.myContent.ui.examdetailpackages.ExamDetailPackagesListingActivity;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.StubServer;
import com.google.android.material.tabs.TabLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J25: one exam's packages within a bought bundle, tabbed by category (the intent the dashboard's exam list builds). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class ExamDetailPackagesTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void examPackagesAreListedByCategory() throws Exception {
        StoreSession.homeAsNewUser(server, "examdetail@example.com");
        StubServer.grantPackage("examdetail@example.com", "5001");
        Activity exam = Host.launch(new Intent(MainApp.getInstance(), ExamDetailPackagesListingActivity.class)
                .putExtra("PARENT_PACKAGE_ID", 5001)
                .putExtra("INTENT_MAIN_PARENT_PACKAGE_NAME", "Banking Foundation Batch")
                .putExtra("EXAM_ID", 301)
                .putExtra("EXAM_NAME", "Bank PO"));
        TextView course = null;
        for (int i = 0; i < 20 && course == null; i++) {
            Host.idle();
            course = PurchaseListingTest.findText(exam.getWindow().getDecorView(), "Bank PO Live Classes");
        }
        assertNotNull(course);
        TabLayout tabs = exam.findViewById(R.id.tlExamDetailsPackage);
        assertEquals(exam.getString(R.string.live_classes_title), tabs.getTabAt(0).getText().toString());
    }
}
