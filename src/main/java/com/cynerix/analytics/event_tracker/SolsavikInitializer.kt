/*
 * Sets up the Solsavik SDK in the background, then forwards events and user details to it.
 * initialise builds the config with the environment, secret and deep-link listener, and
 * initializes the SDK. It then pushes the user's details if they are logged in and stores the
 * install id in a string preference. trackEvent and setUserDetails call the SDK straight away and
 * do not wait for that coroutine.
 */
package com.cynerix.analytics.event_tracker

import android.content.Context
import com.cynerix.analytics.AnalyticsTracker
import com.cynerix.app.AppConfig
import com.cynerix.app.MainApp
import com.solsavik.sdk.SolsavikEvent
import com.solsavik.sdk.SolsavikSDK
import com.solsavik.sdk.SolsavikSDKConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object SolsavikInitializer {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later launches still
     * run.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    fun initialise(context: Context) {

        // Setup runs on the IO dispatcher, so initialise returns before SolsavikSDK.initialize has
        // run.
        scope.launch {
            val env = if (AppConfig.isTestingEnvironment()) "testing" else "production"

            val config =
                SolsavikSDKConfig(context, "YOUR_SOLSAVIK_APP_TOKEN", env).also {

                    it.setAppSecret("YOUR_SOLSAVIK_SECRET_ID", "YOUR_SOLSAVIK_SECRET_KEY")

                    //register a deep link listener.
                    it.setDeepLinkListener(SolsavikDeepLinkListener(context))
                }

            //Initialize the SDK
            SolsavikSDK.initialize(config)

            // Users who are not logged in get no details pushed at this point.
            if (MainApp.getInstance().isLoggedIn()) setUserDetails()

            MainApp.getInstance()
                .putStringPref("solsavik_install_id", SolsavikSDK.getInstallId())
        }
    }

    fun trackEvent(event: SolsavikEvent) {
        SolsavikSDK.trackEvent(event)
    }

    fun setUserDetails() {
        // the e-mail address is used as the Solsavik user id as well
        val userId = MainApp.getInstance().getUserEmail()
        // Each field is sent only when MainApp returns it non-null.
        if (userId != null) {
            SolsavikSDK.setUserId(userId)
            SolsavikSDK.setUserEmail(userId)
        }
        val userName = MainApp.getInstance().getUserName()
        if (userName != null) {
            SolsavikSDK.setUserName(userName)
        }
        val userMobileNumber = MainApp.getInstance().getUserPhone()
        if (userMobileNumber != null) {
            SolsavikSDK.setUserPhone(userMobileNumber)
        }
        AnalyticsTracker.updateUserProfile()
    }
}
