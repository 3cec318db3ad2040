package com.cynerix.modules.home

import android.annotation.SuppressLint
import com.cynerix.app.FirebaseRemoteConfig
import com.cynerix.app.MainApp
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

@SuppressLint("LogNotTimber")
object SplashScreenHelper  {
    @Throws(InterruptedException::class)
    fun waitForInit() { // blocks for at most five seconds while the remote config loads
        // Blocks the calling thread until the fetch ends or times out.
        runBlocking {
            // Fetches only when neither the config nor the app is ready. After 5000 ms the fetch
            // is abandoned and the call returns.
            if (!FirebaseRemoteConfig.isReady() && !MainApp.getInstance().isInitialized()) {
                withTimeoutOrNull(5000) {
                    FirebaseRemoteConfig.fetchConfig()
                }
            }
        }
    }
}
