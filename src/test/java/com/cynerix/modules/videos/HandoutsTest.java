package com.cynerix.modules.videos;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

import com.cynerix.ComposeTree;
import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.di.AppComponent;
import com.cynerix.modules.videos.recordedvideos.RecordedVideosUseCase;
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutDao;
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem;
import com.cynerix.modules.videos.recordedvideos.handouts.ui.HandoutsDialog;
import com.cynerix.modules.videos.recordedvideos.handouts.ui.HandoutsLandscapeDialog;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Executors;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * A recorded class's handouts: the handouts sheet (which the video screen opens for a class) fetches the
 * class's handouts from the server, keeps them in GoldAddaDatabase and lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class HandoutsTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void handoutsSheetListsTheClassHandoutsAndKeepsThem() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HandoutsDialog.Companion.newInstance("rv101", "", "").show(host.getSupportFragmentManager(), "HandoutsDialog_Tag");
        Host.idle();

        ComposeTree.waitForText(host, server.baseUrl() + "/files/handouts/percentage-formulas.pdf");
        List<HandoutItem> kept = Executors.newSingleThreadExecutor().submit(() ->
                MainApp.getInstance().getAppComponent().goldAddaDatabase().getHandoutDao().getHandouts("rv101")).get();
        assertEquals(2, kept.size());
        // An untitled handout is named by its place in the list.
        assertEquals("Handout 2", kept.get(1).getFileName());
    }

    /** The sheet the video screen opens in landscape lists the class's handouts by title. */
    @Test
    public void landscapeSheetListsTheClassHandouts() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HandoutsLandscapeDialog.Companion.newInstance("rv101", "", "").show(host.getSupportFragmentManager(), "HandoutsLandscapeDialog_Tag");
        Host.idle();

        ComposeTree.waitForText(host, "Percentage formula sheet");
    }

    /** A handout fetched again keeps its download state; its title and link come from the server. */
    @Test
    public void refetchedHandoutKeepsItsDownload() throws Exception {
        AppComponent component = MainApp.getInstance().getAppComponent();
        RecordedVideosUseCase useCase = new RecordedVideosUseCase(component.getGoldApi(), component.goldAddaDatabase());
        HandoutDao dao = component.goldAddaDatabase().getHandoutDao();
        HandoutItem kept = Executors.newSingleThreadExecutor().submit(() -> {
            dao.insertHandout(new HandoutItem("ho-1", "rv101", "Old title", "old-link", 100, 42L));
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> useCase.getHandOutMessages("rv101", done));
            return dao.getHandout("ho-1", "rv101");
        }).get();
        assertEquals("Percentage formula sheet", kept.getFileName());
        assertEquals(server.baseUrl() + "/files/handouts/percentage-formulas.pdf", kept.getUrl());
        assertEquals(100, kept.getProgress());
        assertEquals(42L, kept.getDownloadId());
    }
}
