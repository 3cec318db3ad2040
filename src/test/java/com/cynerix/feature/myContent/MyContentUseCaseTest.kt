package com.cynerix.feature.myContent

import com.cynerix.Host
import com.cynerix.app.MainApp
import com.cynerix.modules.storefront.StoreSession
import com.cynerix.stubserver.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J27: the MyContentUseCase that other parts inject lists the user's purchases from the server. */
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
}
