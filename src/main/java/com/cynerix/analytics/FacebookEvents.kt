/*
 * Sends registration and checkout analytics events to the Facebook app events SDK, each on a
 * background coroutine. Both nested objects share a single logger, created lazily from the app
 * instance when the first event runs, and one Default-dispatcher scope. Each send method returns
 * the launched Job so callers can join or cancel it, but nothing waits for delivery.
 */
package com.cynerix.analytics

import androidx.core.os.bundleOf
import com.cynerix.app.MainApp
import com.facebook.appevents.AppEventsLogger
import java.math.BigDecimal
import java.util.Currency
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

object FacebookEvents {

    /**
     * Built on first use inside a coroutine, so MainApp must have an instance by then.
     */
    private val logger = lazy {
        AppEventsLogger.newLogger(MainApp.getInstance())
    }

    private val scope = CoroutineScope(Dispatchers.Default)

    private fun getLogger() = logger.value

    object RegistrationEvents {

        /**
         * Any code other than these three gives null, which sendRegistrationCompleteEvent then
         * drops without logging.
         */
        fun fromProviderName(providerName: String): RegistrationMethod? =
            when (providerName) {
                "g" -> RegistrationMethod.GOOGLE
                "f" -> RegistrationMethod.FACEBOOK
                "email" -> RegistrationMethod.EMAIL
                else -> null
            }


        fun sendRegistrationCompleteEvent(method: RegistrationMethod?): Job =
            scope.launch {
                if (method == null)
                    return@launch

                getLogger().logEvent(
                    "fb_mobile_complete_registration",
                    bundleOf("fb_registration_method" to method.name)
                )
            }

        enum class RegistrationMethod {
            EMAIL, GOOGLE, FACEBOOK
        }
    }

    object CheckOutEvents {

        fun buyNowButtonClickedEvent(packageId: String): Job =
            scope.launch {
                getLogger().logEvent(
                    "fb_mobile_add_to_cart",
                    bundleOf("fb_content_id" to packageId)
                )
            }

        fun continueButtonClickedEvent(packageId: String): Job =
            scope.launch {
                getLogger().logEvent(
                    "fb_mobile_initiated_checkout",
                    bundleOf("fb_content_id" to packageId)
                )
            }

        fun purchasedEvent(packageId: String, orderId: String, amount: Double): Job =
            scope.launch {
                getLogger().logPurchase(
                    BigDecimal(amount.toString()),
                    Currency.getInstance("INR"),
                    bundleOf("fb_content_id" to packageId)
                )
            }
    }

}
