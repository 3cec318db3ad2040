package com.cynerix.modules.flutter_embed.helpers

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.cynerix.analytics.AnalyticsEvents
import com.cynerix.app.AppState
import com.cynerix.app.MainApp
import com.cynerix.flutter.PurchaseBridgeActivity
import com.cynerix.modules.nativestore.model.StoreProductData
import com.cynerix.modules.nativestore.payment.BuyNowController
import com.cynerix.modules.nativestore.pojo.Pair

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import pw.i_2

/**
 * Helper object for the test pass purchase flow.
 *
 * This object handles the purchase flow by:
 * - Tracking through [isPurchaseFlowActive] and [purchaseFlowActive] whether the current result was handled
 * - Launching the purchase bridge activity
 * - Managing the purchase callback and reporting its result
 */
object TestPassHelper {

    /**
     * Set once the result of the current purchase has been handled, so later results are ignored.
     */
    private var purchaseFlowActive = false

    /**
     * Purchase result callback, called with the coroutine scope and purchase success status.
     */
    private var purchaseCallback: (suspend (CoroutineScope, Boolean) -> Unit)? = null

    /**
     * @return `true` if the result of the current purchase has already been handled, `false` otherwise.
     */
    @JvmStatic
    fun isPurchaseFlowActive(): Boolean = purchaseFlowActive

    /**
     * Sets whether the result of the current purchase has been handled.
     *
     * @param value The new state.
     */
    @JvmStatic
    fun setPurchaseFlowActive(value: Boolean) {
        purchaseFlowActive = value
    }

    /**
     * Navigates to the purchase flow for a test pass.
     *
     * This function:
     * - Resets the purchase flow state
     * - Configures the BuyNowController with product details
     * - Launches the PurchaseBridgeActivity
     * - Sets up a callback to handle the purchase result
     *
     * @param result Receives the purchase outcome
     * @param baseActivity Activity used to launch the purchase bridge
     * @param data Product data for the test pass being purchased
     * @param pair Price data passed to the BuyNowController
     * @param label Passed to the BuyNowController
     * @param index Passed to the BuyNowController
     * @param reference Passed to the BuyNowController
     * @param sourceScreen Source screen identifier passed to the purchase bridge
     */
    @JvmStatic
    fun navigateToPurchaseFlow(
        result: i_2.d_2?,
        baseActivity: FragmentActivity,
        data: StoreProductData,
        pair: Pair<Boolean, Pair<Float, Float>>,
        label: String?,
        index: Int,
        reference: String?,
        sourceScreen: String?
    ) {
        // Reset purchase flow state
        purchaseFlowActive = false

        // Configure payment controller with product details
        val buyNowController = BuyNowController.getInstance()
        buyNowController.resetState()

        // Set up payment configuration
        buyNowController.configurePurchase(
            data,
            label,
            index,
            pair.second.second, // Second value of the nested pair
            pair,
            reference
        )

        // Launch purchase bridge activity
        val intent = Intent(baseActivity, PurchaseBridgeActivity::class.java)
        // These extra keys are the names the receiving activity has to look up.
        intent.putExtra("mainPackageId", data.id)
        intent.putExtra("source_screen", sourceScreen)
        baseActivity.startActivity(intent)

        // Set up purchase result callback
        purchaseCallback = { coroutineScope, isPurchased ->
            // Only the first result is handled
            if (!isPurchaseFlowActive()) {
                // The flag is set before anything is reported, so repeated results for one flow
                // are handled at most once. Each new navigateToPurchaseFlow call clears it again.
                setPurchaseFlowActive(true)

                // Track successful purchase
                if (isPurchased) {
                    // Get user's selected exam ID from preferences
                    val selectedExamId = MainApp.getInstance().getAppPreferences()
                        .getString("pref_selected_exam_id", " ")
                        ?.trim() ?: ""

                    // Only a successful purchase sets this. A failed one leaves it untouched.
                    AppState.Companion.setPurchaseCompleted(true)

                    // Log purchase event for analytics
                    AnalyticsEvents.logEvent(
                        "${selectedExamId}_purchased",
                        Bundle()
                    )
                }

                // Report the purchase result
                result?.success(isPurchased)
            }
        }
    }

    /**
     * Passes the purchase result to the stored callback on the main dispatcher.
     *
     * @param isPurchased `true` if the purchase was successful, `false` otherwise.
     */
    @JvmStatic
    fun updatePurchaseResult(isPurchased: Boolean) {
        // With no callback stored, the result is dropped. Otherwise each call launches a new
        // coroutine on the main dispatcher, so the callback runs on the main thread whichever
        // thread calls this.
        purchaseCallback?.let { callback ->
            CoroutineScope(Dispatchers.Main).launch {
                callback(this, isPurchased)
            }
        }
    }
}
