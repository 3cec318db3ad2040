package com.cynerix.modules.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ViewModelProvider;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.db.AppDatabase;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.modules.videos.internal.Resource2;
import com.cynerix.modules.videos.pojos.PackageDetail;
import com.cynerix.modules.videos.pojos.PackageWithDetail;
import com.cynerix.modules.videos.viewmodels.CourseDetailViewModel;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job J40, a course's chapters: the course screen's view model loads a recorded course's subjects and chapters
 * from the server; the course counts as bought only after a grant, and a bought course's detail is cached.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void chaptersLoadAndPurchaseComesOnlyFromAGrant() throws Exception {
        StoreSession.homeAs(server, "demo@example.com", "demo1234");
        CourseDetailViewModel viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(MainApp.getInstance())
                .create(CourseDetailViewModel.class);

        PackageDetail unpaid = load(viewModel, false);
        assertEquals("Quantitative Aptitude", unpaid.getData().getSubjects().get(0).getName());
        assertEquals("Ratios", unpaid.getData().getSubjects().get(0).getChapters().get(1).getName());
        assertEquals("Missing terms", unpaid.getData().getSubjects().get(1).getChapters().get(0).getVideos().get(0).getTitle());
        assertFalse(unpaid.isPurchased());

        StubServer.grantPackage("demo@example.com", "9101");
        PackageDetail bought = load(viewModel, true);
        assertTrue(bought.isPurchased());
        assertTrue(AppDatabase.getInstance().getPackageDetail(9101).isPurchased());
    }

    /** Asks for course 9101 and waits for the server's answer (status 0) after the cached one (status 2). */
    private static PackageDetail load(CourseDetailViewModel viewModel, boolean saveToDb) {
        viewModel.loadPackageDetail(9101, saveToDb);
        Resource2<PackageWithDetail> served = null;
        for (int i = 0; i < 40 && (served == null || served.getStatus() != 0); i++) {
            Host.idle();
            served = viewModel.getDetails().getValue();
        }
        assertEquals(0, served.getStatus());
        return served.getData().getPackageDetail();
    }
}
