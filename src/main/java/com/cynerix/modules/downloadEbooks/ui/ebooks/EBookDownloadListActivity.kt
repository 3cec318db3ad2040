/*
 * Hosts the e-book download list screen: it inflates the layout, sets the toolbar title from the
 * INTENT_PACKAGE_NAME extra and places an EBooksDownloadFragment in the fragment container. It
 * subscribes to the app-wide event dispatcher for app bar elevation and feature-update events and
 * applies them on the UI thread. It unsubscribes in onDestroy. It also handles buy-now requests by
 * launching an order or opening a payment sheet.
 */
package com.cynerix.modules.downloadEbooks.ui.ebooks

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.basecomponent.EventListener
import com.cynerix.modules.basecomponent.PaymentLauncher
import com.cynerix.modules.nativestore.payment.BuyNowController
import com.cynerix.utils.EventDispatcher
import com.cynerix.app.databinding.ActivityEbookListBinding

class EBookDownloadListActivity : BaseActivity(), EventListener, EventDispatcher.EventListener, PaymentLauncher {
    private var _binding: ActivityEbookListBinding? = null
    /**
     * Throws if read before onCreate inflates the layout.
     */
    private val binding get() = _binding!!
    /**
     * The same array is passed to register and unregister, so both calls always cover the same
     * event types.
     */
    private val events = arrayOf("app_bar_elevation", "app_feature_update_task")
    /**
     * Set from the intent extra in onCreate and passed to updateTitle.
     */
    lateinit var packageNameCourse: String

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        _binding = ActivityEbookListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (intent.hasExtra("INTENT_PACKAGE_NAME")) {
            packageNameCourse = intent.getStringExtra("INTENT_PACKAGE_NAME").toString()
        }
        setSupportActionBar(binding.toolbar)

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back)
            actionBar.setDisplayHomeAsUpEnabled(true)
        }

        // Registers for both event types before the title and fragment are set up.
        MainApp.getInstance().eventDispatcher.register(this, *events)

        updateTitle(packageNameCourse)
        setupFragment(savedInstanceState)
    }

    private fun setupFragment(savedInstanceState: Bundle?) {
        val tag = "FRAGMENT_TAG_EBOOK_DOWNLOAD_LIST"
        // On recreation the fragment manager already holds the fragment
        val fragment = if (savedInstanceState == null)
            // A fresh fragment receives all of the intent's extras as its arguments.
            EBooksDownloadFragment.newInstance(intent.extras)
        else supportFragmentManager.findFragmentByTag(tag) as EBooksDownloadFragment?
        showFragment(fragment, R.id.fragment_container, null, tag)
    }

    fun getTitleResId(): Int {
        return R.string.AC_EBook
    }

    override fun hideToolbar() {
        // Slides the app bar up by its own height so it moves fully off screen.
        binding.appBar.animate().translationY(-binding.appBar.height.toFloat()).setInterpolator(AccelerateInterpolator(2F))
    }

    private fun updateElevation(isElevated: Any, activity: EBookDownloadListActivity) {
        // Expects obj to be a Boolean and casts it; true gives an elevation of 10, false gives 0.
        activity.binding.appBar.elevation = if (isElevated as Boolean) 10F else 0F
    }

    private fun refreshFeature(activity: EBookDownloadListActivity) {
        activity.handleAppFeatureUpdate()
    }

    override fun showToolbar() {
        binding.appBar.animate().translationY(0F).setInterpolator(DecelerateInterpolator(2F))
    }

    /**
     * Each handler runs through runOnUiThread, so the view changes happen on the main thread
     * whichever thread dispatched the event.
     */
    override fun onEvent(type: String, obj: Any) {
        when (type) {
            "app_bar_elevation" ->
                runOnUiThread { updateElevation(obj, this) }
            "app_feature_update_task" ->
                runOnUiThread { refreshFeature(this) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        MainApp.getInstance().eventDispatcher.unregister(this, *events)
    }

    fun updateTitle(title: String?) {
        // A null or empty title hides the whole app bar instead of showing a blank toolbar.
        if (TextUtils.isEmpty(title)) {
            binding.appBar.visibility = View.GONE
        } else {
            binding.appBar.visibility = View.VISIBLE
            if (supportActionBar != null) {
                supportActionBar!!.title = title
            }
        }
    }

    override fun onBuyNowRequested() {
        val buyNowController = BuyNowController.getInstance()
        // Free orders skip the payment sheet and launch the order directly; otherwise the sheet
        // opens anchored to buyButton.
        if (buyNowController.isFreeOrder) {
            PaymentLauncher.launchOrder(
                this,
                2,
                buyNowController.product,
                buyNowController.couponCode,
                buyNowController.couponValue,
                -1,
                false,
                "",
                -1
            )
        } else buyNowController.openPaymentSheet(binding.buyButton, -1)
    }

}
