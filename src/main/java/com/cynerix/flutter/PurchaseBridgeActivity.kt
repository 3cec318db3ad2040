/*
 * Runs one Google Play in-app purchase on behalf of the shared BuyNowController, which holds the
 * product, order id, promo code and billing client that every step here reads. onCreate binds the
 * payment sheet into this screen, createOrder asks the server for an order and hands its Google
 * in-app data to the controller to start billing, and handlePurchaseResult takes the billing
 * outcome, consumes the purchase, reports it to the server and then opens the confirmation flow or
 * records a failure. onCreate must run before the other two, since both dereference viewModel and
 * buyNowController with !!. The screen closes itself half a second after its last fragment
 * detaches.
 */
package com.cynerix.flutter

import com.cynerix.analytics.Analytics
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cynerix.utils.EventTracker
import com.cynerix.app.AppConfig
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.basecomponent.PaymentFlowListener
import com.cynerix.modules.basecomponent.PaymentLauncher
import com.cynerix.modules.nativestore.OrderConfirmActivity
import com.cynerix.modules.nativestore.model.GooglePurchase
import com.cynerix.modules.nativestore.model.GooglePurchaseServerResponse
import com.cynerix.modules.nativestore.model.order.OrderCreateResponse
import com.cynerix.modules.nativestore.payment.BuyNowController
import com.cynerix.modules.nativestore.view_models.ProductDetailViewModel
import com.cynerix.utils.AppLogger
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.google.gson.Gson
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class PurchaseBridgeActivity : BaseActivity(), PaymentFlowListener {

    /**
     * Built by calling the application factory's create directly, which skips the
     * ViewModelProvider store, so each onCreate makes a fresh instance that is not kept across
     * configuration changes.
     */
    private var viewModel: ProductDetailViewModel? = null


    /**
     * Shared instance from getInstance(); product, orderId, productId, promoCode and the billing
     * client are all read from it rather than kept here.
     */
    private var buyNowController: BuyNowController? = null

    /**
     * Taken from the "mainPackageId" extra, 0 when the extra is missing; sent with the order
     * request and with each sheet reopen.
     */
    private var mainPackageId = 0
    /**
     * Null when the "source_screen" extra is absent; passed to the controller before every sheet
     * open.
     */
    private var sourceScreen: String? = null


    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_series_comment)
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(MainApp.getInstance())
            .create(ProductDetailViewModel::class.java)
        // Portrait is locked on every SDK level except Android 8.0 (O), where the requested
        // orientation is left unchanged.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        mainPackageId = intent.getIntExtra("mainPackageId", 0)

        sourceScreen = intent.getStringExtra("source_screen")
        buyNowController = BuyNowController.getInstance()
        // The source is set before bindView so the sheet opened by binding already carries it.
        buyNowController?.openPaymentSheetSource(sourceScreen)
        // Without a product there is nothing to sell, so the screen finishes; onCreate still goes
        // on and registers the fragment callbacks below.
        if (buyNowController?.product != null) {
            buyNowController?.bindView(1, this, findViewById(R.id.contentContainer))

        } else {
            finish()
        }
        // The false argument limits the callbacks to fragments of supportFragmentManager itself,
        // not their child fragments.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object :
            FragmentManager.FragmentLifecycleCallbacks() {
            // Pending close check from the latest detach; only one is tracked, and a later detach
            // overwrites it.
            private var delayJob: Job? = null
            override fun onFragmentAttached(
                fm: FragmentManager,
                f: Fragment, context: Context
            ) {
                super.onFragmentAttached(fm, f, context)
                // A newly attached fragment cancels the pending close, so swapping one sheet for
                // another keeps the screen open: detach at 0 ms, attach at 200 ms, and the finish
                // due at 500 ms never runs.
                if (delayJob != null)
                    delayJob!!.cancel()
            }

            override fun onFragmentDetached(
                fm: FragmentManager,
                f: Fragment
            ) {
                super.onFragmentDetached(fm, f)
                // Close this screen once no fragment is left on it.
                delayJob = this@PurchaseBridgeActivity.lifecycleScope.launch {
                    delay(500L)
                    // The list is checked again after the delay because a fragment may have been
                    // added without an attach being seen in time; isActive skips the close if the
                    // job was cancelled.
                    if (supportFragmentManager.fragments.isEmpty() &&
                        isActive
                    ) {
                        finish()
                        // Zero animations make the close instant instead of showing the default
                        // exit transition.
                        overridePendingTransition(0, 0)
                    }
                }
            }
        }, false)
    }

    /**
     * Called through PaymentFlowListener; resets the source and opens the sheet again in the same
     * container for the same mainPackageId.
     */
    override fun reopenPaymentSheet() {
        buyNowController?.openPaymentSheetSource(sourceScreen)
        buyNowController?.openPaymentSheet(findViewById(R.id.contentContainer), mainPackageId)
    }

    /**
     * The activity is finished and its exit animation cleared before the default back handling
     * runs.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(0, 0)
        super.onBackPressed()
    }

    // The result of consuming the purchase is read but not acted on.
    private val acknowledgeListener =
        ConsumeResponseListener { billingResult, _ ->
            billingResult.responseCode
        }

    companion object


    /**
     * Shows a blocking progress dialog, then asks the server for an order paid by "GOOGLE_IN_APP"
     * using the controller's product, payment mode, upgrade flag and promo code.
     */
    fun createOrder() {
        runOnUiThread { showProgressDialog(R.string.please_wait, false) }

        viewModel!!.createOrder(
            buyNowController!!.product, "GOOGLE_IN_APP",
            buyNowController!!.paymentMode, mainPackageId,
            buyNowController!!.comingFromUpgrade,
            buyNowController!!.promoCode
        )

            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableObserver<OrderCreateResponse>() {
                override fun onComplete() {}
                override fun onNext(orderCreateResponse: OrderCreateResponse) {
                    // Only an answer that carries googleInAppResponse moves on to Google billing;
                    // the dialog is hidden by the callback passed to launchGoogleBilling.
                    val data = orderCreateResponse.data?.googleInAppResponse
                    if (data != null) {
                        buyNowController?.launchGoogleBilling(data) { this@PurchaseBridgeActivity.hideProgressDialog() }
                    } else {
                        val message = orderCreateResponse.message
                        // With no billing data, the "pdp_purchased_status_updated" event is posted
                        // with true before any message check.
                        MainApp.getInstance().eventDispatcher.post("pdp_purchased_status_updated", true)
                        // The error toast appears only when the server gave no message; a
                        // non-empty message shows nothing here.
                        if (TextUtils.isEmpty(message)) {
                            ToastHelper.show(
                                baseActivity,
                                "No response from our server !!", ToastType.ERROR
                            )
                        }
                    }
                }

                override fun onError(t: Throwable) {
                    // The failure is logged only in debug builds; users always get the generic
                    // some_error_occurred toast.
                    if (AppConfig.isDebugBuild()) AppLogger.log(
                        "create Order",
                        "create Order call failed " + t.message
                    )
                    val errorMessage =
                        this@PurchaseBridgeActivity.resources.getString(R.string.some_error_occurred)
                    Toast.makeText(baseActivity, errorMessage, Toast.LENGTH_SHORT).show()
                    this@PurchaseBridgeActivity.runOnUiThread { this@PurchaseBridgeActivity.hideProgressDialog() }
                }


            })

    }

    fun getBuyNowController(): BuyNowController? {
        return buyNowController
    }

    /**
     * Response code 0 is the billing library's OK and 1 is USER_CANCELED; a null result or any
     * other code falls to the last branch. Only the first purchase in the list is handled.
     */
    fun handlePurchaseResult(billingResult: BillingResult?, mutableList: List<Purchase?>?) {

        if (billingResult != null && (billingResult.responseCode == 0)) {

            runOnUiThread { showProgressDialog(R.string.please_wait, false) }

            if (!mutableList.isNullOrEmpty()) {
                val purchase: Purchase? = mutableList[0]
                if (purchase != null) {
                    // Pairs the server's order id from the controller with the Play order id,
                    // token and state; products[0] takes the first product id of the purchase.
                    val googlePurchase = GooglePurchase(
                        buyNowController!!.orderId,
                        purchase.orderId,
                        purchase.purchaseTime,
                        purchase.purchaseState,
                        purchase.quantity,
                        purchase.isAcknowledged,
                        purchase.packageName,
                        purchase.purchaseToken,
                        purchase.products[0]
                    )
                    // The purchase is stored as JSON under "purchased_product_google" before the
                    // server is told about it.
                    MainApp.getInstance().saveString("purchased_product_google", Gson().toJson(googlePurchase))
                    val params =
                        ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken).build()

                    // Consuming by token lets the same in-app product be bought again; this runs
                    // in parallel with the server report below and is not awaited.
                    buyNowController!!.billingClient.consumeAsync(params, acknowledgeListener)

                    // The server gets both order ids, the product id and the purchase token so it
                    // can check the purchase.
                    viewModel!!
                        .submitGooglePurchase(
                            buyNowController!!.orderId,
                            purchase.orderId,
                            purchase.products[0], purchase.purchaseToken
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(object : DisposableObserver<GooglePurchaseServerResponse>() {
                            override fun onComplete() {
                            }

                            override fun onNext(response: GooglePurchaseServerResponse) {
                                runOnUiThread {
                                    hideProgressDialog()
                                }
                                // The "show_purchase_info_dialog" flag is cleared whatever the
                                // server decided.
                                MainApp.getInstance().saveBoolean("show_purchase_info_dialog", false)
                                if (buyNowController != null)
                                    // success is nullable, so a null value counts as a failure
                                    // just like false.
                                    if (response.success != null && response.success) {
                                        // On success the confirmation flow opens with the
                                        // controller's product, package, upgrade, promo and
                                        // live-class values.
                                        PaymentLauncher.launchPaytm(
                                            this@PurchaseBridgeActivity,
                                            buyNowController!!.orderId,
                                            true,
                                            3,
                                            buyNowController!!.product,
                                            null,
                                            null,
                                            buyNowController!!.lastPackageId,
                                            false,
                                            buyNowController!!.comingFromUpgrade,
                                            buyNowController!!.promoCode,
                                            buyNowController!!.productId,
                                            buyNowController!!.product.isCertificationIncluded,
                                            buyNowController!!.isLiveClassPdp,
                                            buyNowController!!.primaryId,
                                            buyNowController!!.secondaryId,
                                            ""
                                        )
                                    } else {
                                        // The server's message is kept for analytics only; the
                                        // user sees the generic payment_error text.
                                        val errorMsg = response.message
                                        ToastHelper.show(
                                            baseActivity,
                                            resources.getString(R.string.payment_error),
                                            ToastType.ERROR
                                        )
                                        val message = errorMsg
                                        // The failure is recorded under OrderConfirmActivity's
                                        // class name together with the product and the server
                                        // order id.
                                        Analytics.trackPurchaseFailed(
                                            "purchase_frontend_failed",
                                            OrderConfirmActivity::class.java.simpleName,
                                            buyNowController!!.product,
                                            message,
                                            false,
                                            buyNowController!!.productId,
                                            buyNowController!!.product.id,
                                            false,
                                            buyNowController!!.orderId
                                        )
                                        EventTracker.instance.trackFailed(
                                            buyNowController!!.product,
                                            message,
                                            buyNowController!!.productId
                                        )
                                        // REFRESH_BUY_NOW is posted with no payload after a failed
                                        // check.
                                        MainApp.getInstance().eventDispatcher.post("REFRESH_BUY_NOW", null)
                                    }
                            }

                            // A network or parsing error shows the generic error and hides the
                            // progress dialog.
                            override fun onError(e: Throwable) {
                                val errorMessage =
                                    this@PurchaseBridgeActivity.resources.getString(R.string.some_error_occurred)
                                Toast.makeText(baseActivity, errorMessage, Toast.LENGTH_SHORT).show()
                                this@PurchaseBridgeActivity.runOnUiThread { this@PurchaseBridgeActivity.hideProgressDialog() }
                            }


                        })
                }
            }

        } else if (billingResult != null && (billingResult.responseCode == 1)) {

            // User cancellation shows its own error toast and no progress dialog is opened.
            ToastHelper.show(
                baseActivity,
                "You've cancelled the Google play billing process...",
                ToastType.ERROR
            )

        } else {
            // Reached for a null billing result and for every code other than 0 and 1.
            ToastHelper.show(
                baseActivity,
                "Item not found or Google play billing error...",
                ToastType.ERROR
            )
        }
    }
}
