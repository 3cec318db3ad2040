package com.cynerix.feature.myContent

import android.app.Application
import androidx.work.Configuration
import androidx.work.WorkManager
import com.cynerix.Host
import com.cynerix.app.MainApp
import com.cynerix.modules.storefront.StoreSession
import com.cynerix.stubserver.StubServer
import com.cynerix.feature.myContent.data.db.entity.ContentListingParams
import com.cynerix.feature.myContent.domain.entities.ContentQuery
import com.cynerix.feature.myContent.domain.entities.MyContentEntry
import com.cynerix.manager.BackgroundWorkManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The MyContentUseCase that other parts inject lists the user's purchases from the server. */
@RunWith(RobolectricTestRunner::class)
class MyContentUseCaseTest {
    companion object {
        private lateinit var server: StubServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = Host.server()
        }
    }

    @Test
    fun purchasedPackagesComeFromTheServer() {
        StoreSession.homeAsNewUser(server, "mycontent@example.com")
        val useCase = MainApp.getInstance().appComponent.myContentUseCase
        assertEquals(emptyList<String>(), runBlocking { useCase.getMyContentItems() }.map { it.title })
        StubServer.grantPackage("mycontent@example.com", "5001")
        assertEquals(listOf("Banking Foundation Batch"), runBlocking { useCase.getMyContentItems() }.map { it.title })
    }

    @Test
    fun todayLiveClassesAreStoredOnlyForAnOwnedPackage() {
        StoreSession.homeAsNewUser(server, "liveclasses@example.com")
        val useCase = MainApp.getInstance().appComponent.myContentUseCase
        runBlocking { useCase.syncTodayLiveClasses(5001) }
        assertEquals(0, runBlocking { useCase.getTodayLiveClassesContentSize(5001, true).first() })
        StubServer.grantPackage("liveclasses@example.com", "5001")
        runBlocking { useCase.syncTodayLiveClasses(5001) }
        assertEquals(1, runBlocking { useCase.getTodayLiveClassesContentSize(5001, true).first() })
    }

    @Test
    fun aViewedPackageIsKeptInRecentlyViewed() {
        StoreSession.homeAsNewUser(server, "viewed@example.com")
        StubServer.grantPackage("viewed@example.com", "5001")
        val useCase = MainApp.getInstance().appComponent.myContentUseCase
        val sent = useCase.addRecentlyViewed(ContentQuery(5102, 5001, "Bank PO Test Series", null, 1L, "TEST_SERIES", 0L))
        var taken: Boolean? = null
        sent.observeForever { taken = it }
        for (i in 0 until 20) {
            if (taken != null) break
            Host.idle()
        }
        assertEquals(true, taken)
        assertEquals(1, runBlocking { useCase.getCountOfRecentlyViewedSyncData().first() })
    }

    @Test
    fun contentTakenOutLeavesTheServerAndTheDevice() {
        StoreSession.homeAsNewUser(server, "removed@example.com")
        StubServer.grantPackage("removed@example.com", "5001")
        val useCase = MainApp.getInstance().appComponent.myContentUseCase
        val query = ContentQuery(5102, 5001, "Bank PO Test Series", null, 1L, "TEST_SERIES", 0L)
        assertEquals(true, await(useCase.addContent(query)))
        assertEquals(true, await(useCase.removeContent(query)))
        assertEquals(0, runBlocking { useCase.getCountOfRecentlyViewedSyncData().first() })
    }

    /** A course viewed offline (kept unsynced, as the video screen keeps it) goes up with the scheduled sync. */
    @Test
    fun theScheduledSyncUploadsWhatWasViewedOffline() {
        StoreSession.homeAsNewUser(server, "offline@example.com")
        StubServer.grantPackage("offline@example.com", "5001")
        val useCase = MainApp.getInstance().appComponent.myContentUseCase
        assertEquals(true, await(useCase.saveContent(MyContentEntry(5102, 5001, 0L, "Bank PO Test Series", null, java.util.Date(), "TEST_SERIES", false))))
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(MainApp.getInstance(), Configuration.Builder().setDefaultProcessName(Application.getProcessName()).build())
        }
        BackgroundWorkManager().scheduleWork()

        val db = MainApp.getInstance().appComponent.goldAddaDatabase().openHelper.readableDatabase
        val synced = { db.query("SELECT isSyncedToServer FROM RecentlyViewedPackagesEntity WHERE packageId = ?", arrayOf<Any>(5102))
            .use { it.moveToFirst() && it.getInt(0) == 1 } }
        for (i in 0 until 60) {
            if (synced()) break
            Host.networkConnected()
            Host.idle()
        }
        assertTrue(synced())
        val onServer = java.net.http.HttpClient.newHttpClient().send(java.net.http.HttpRequest.newBuilder(
            java.net.URI.create(server.baseUrl() + "/api/api/v1/my-content/recently-viewed"))
            .header("Authorization", "Bearer " + MainApp.getInstance().getString("cptoken", null)).build(),
            java.net.http.HttpResponse.BodyHandlers.ofString()).body()
        assertTrue(onServer, onServer.contains("\"packageId\":5102"))
    }

    private fun <T> await(data: androidx.lifecycle.LiveData<T>): T? {
        var value: T? = null
        data.observeForever { value = it }
        for (i in 0 until 20) {
            if (value != null) break
            Host.idle()
        }
        return value
    }

    @Test
    fun aStoredPackageTheServerNoLongerListsIsDropped() {
        StoreSession.homeAsNewUser(server, "stale@example.com")
        StubServer.grantPackage("stale@example.com", "5001")
        val useCase = MainApp.getInstance().appComponent.myContentUseCase
        useCase.saveContentListing(ContentListingParams(parentPackageId = 9999, title = "Old Package"))
        assertEquals(listOf("Banking Foundation Batch"), runBlocking { useCase.getMyContentItems() }.map { it.title })
    }
}
