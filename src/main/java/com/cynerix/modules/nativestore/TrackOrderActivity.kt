/*
 * Shows the shipment tracking of one order, identified by the "or_id" extra. onCreate reads the
 * order id and order detail from the intent and observes the view model's order data.
 * orderStatusObserver then takes one of two paths. With no tracking link it draws a single
 * current-status row. With a link it requests detailed tracking and observes it through
 * trackingListObserver, which fills the step timeline via bindTrackingDetails.
 * expectedDeliveryDate is stored from the order data and read later by bindTrackingDetails.
 * Failures swap the content for an error or offline layout whose retry button calls
 * loadTrackingData.
 */
package com.cynerix.modules.nativestore

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.cynerix.core.data.Resource
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.nativestore.model.order.MyOrderDetailData
import com.cynerix.modules.nativestore.view_models.TrackOrderViewModel
import com.cynerix.modules.webview.WebViewActivity
import com.cynerix.utils.EventDispatcher
import com.cynerix.utils.TimeFormatter
import com.cynerix.utils.Utils
import com.cynerix.utils.ViewAnimator
import com.cynerix.modules.nativestore.model.order.TrackingDetail
import com.cynerix.app.databinding.ActivityTrackOrderBinding

/**
 * Also listens for the feature-update event through the app's event dispatcher while the activity
 * exists.
 */
class TrackOrderActivity : BaseActivity(), EventDispatcher.EventListener {
    private var viewModel: TrackOrderViewModel? = null
    /**
     * Parcelable order detail from the intent, or null when absent or of another type; it supplies
     * the destination city and pincode.
     */
    private var orderDetail: MyOrderDetailData? = null
    /**
     * Copied from the order-status response so that bindTrackingDetails, which only receives the
     * tracking detail, can show the expected delivery date.
     */
    private var expectedDeliveryDate: String? = null
    private var orderId: String? = null
    private var binding: ActivityTrackOrderBinding? = null
    /**
     * The same ids are passed to register in onCreate and unregister in onDestroy, so both calls
     * cover the same events.
     */
    private val featureUpdateTasks: Array<String?> = arrayOf("app_feature_update_task")

    /**
     * Non-null access to the binding; reading it before onCreate assigns binding throws
     * NullPointerException.
     */
    private val binding1: ActivityTrackOrderBinding
        get() = binding!!

    /**
     * Retry entry point used by both error layouts; it checks connectivity before showing the
     * spinner and requesting order data again.
     */
    private fun loadTrackingData() {
        if (Utils.isNetworkConnected(this)) {
            binding1.progressBar.visibility =  View.VISIBLE
            binding1.errorContainer.visibility = View.GONE
            viewModel!!.getMyOrderData(orderId!!)!!
                .observe(this, orderStatusObserver())
        } else {
            showNoInternetView()
        }
    }

    /**
     * Returns a new observer on each call, so every request observed here gets its own observer.
     */
    private fun orderStatusObserver(): Observer<Resource<TrackOrderViewModel.OrderDataResponse>> =
        Observer<Resource<TrackOrderViewModel.OrderDataResponse>> { resource ->
            binding1.progressBar.visibility = View.GONE
            if (resource != null) {
                // 0: loaded, 3 and 5: failed, 4: no connection
                when (resource.status) {
                    0 -> {
                        val data = resource.data
                        // Chooses the view by tracking link: null means only a summary row, for
                        // example currentStatus "DELIVERED" gives a solid circle and any other
                        // value a pulsing ring; otherwise the link is used to fetch the full step
                        // list.
                        if (data?.trackingLink == null) {
                            showCurrentStatus(resource.data?.description, resource.data?.currentStatus == "DELIVERED")
                            this.expectedDeliveryDate = resource.data?.expectedDeliveryDate
                        } else {
                            viewModel?.getOrderDetails(resource.data?.trackingLink ?: "")
                                ?.observe(this, trackingListObserver())
                            this.expectedDeliveryDate = resource.data?.expectedDeliveryDate
                        }
                    }
                    3, 5 -> {
                        showErrorView()
                    }
                    4 -> {
                        showNoInternetView()
                    }
                    else -> {}
                }
            }
        }

    private fun showCurrentStatus(description: String?, success: Boolean) {
        binding1.trackingStepsContainer.removeAllViews()
        // Inflated with a null parent, so the row's root layout attributes are not applied when it
        // is added to the container.
        val trackOrderItemView = layoutInflater.inflate(R.layout.track_order_item_view, null)
        val imgCircle: ImageView = trackOrderItemView.findViewById<ImageView>(R.id.img_circle)!!
        val tvTime: TextView = trackOrderItemView.findViewById<TextView>(R.id.tv_time)!!
        val tvDate: TextView = trackOrderItemView.findViewById<TextView>(R.id.tv_date)!!
        val currentStatus: TextView = trackOrderItemView.findViewById<TextView>(R.id.current_status)!!
        val topLine: View = trackOrderItemView.findViewById<View>(R.id.top_line)!!
        val bottomLine: View = trackOrderItemView.findViewById<View>(R.id.bottom_line)!!
        tvDate.visibility = View.GONE
        tvTime.visibility = View.GONE
        bottomLine.visibility = View.GONE
        topLine.visibility = View.GONE
        if (!success) {
            imgCircle.setImageResource(R.drawable.circle_ring_green)
            // The pulsing ring marks a shipment still in progress.
            ViewAnimator.pulse(imgCircle, 800L, true, 1.0f, 0.8f)
        } else {
            imgCircle.setImageResource(R.drawable.circle_green)
        }
        currentStatus.text = description
        binding1.currentStatusLayout.visibility = View.VISIBLE
        binding1.currentStatusHeader.visibility = View.VISIBLE
        binding1.trackingStepsContainer.addView(trackOrderItemView)
    }

    private fun trackingListObserver(): Observer<Resource<TrackingDetail>> =
        Observer<Resource<TrackingDetail>> { listResource ->
            binding1.progressBar.visibility = View.GONE
            // 0: loaded, 3 and 5: failed, 4: no connection
            when (listResource.status) {
                0 -> {
                    // A loaded result with null data binds nothing and leaves the content hidden.
                    listResource.data?.run {
                        binding1.contentContainer.visibility = View.VISIBLE
                        bindTrackingDetails(this)
                    }
                }
                4 -> {
                    showNoInternetView()
                }
                3, 5 -> {
                    showErrorView()
                }
                else -> {}
            }
        }

    private fun bindTrackingDetails(trackingDetail: TrackingDetail) {
        binding1.trackingStepsContainer.removeAllViews()
        // These views are looked up on the whole activity rather than through the binding.
        val destination: TextView = findViewById<TextView>(R.id.destination)!!
        val destinationPin: TextView = findViewById<TextView>(R.id.destination_pin)!!
        val trackingId: TextView = findViewById<TextView>(R.id.tracking_id)!!
        val trackingIdHeader: TextView = findViewById<TextView>(R.id.tracking_id__header)!!
        val trackingLink: TextView = findViewById<TextView>(R.id.tracking_link__header_blue)!!
        val trackingLinkHeader: TextView = findViewById<TextView>(R.id.tracking_link__header)!!
        val lastStatus: TextView = findViewById<TextView>(R.id.last_status)!!
        val deliveryDate: TextView = findViewById<TextView>(R.id.delivery_date)!!
        val lastStatusDate: TextView = findViewById<TextView>(R.id.last_status_date)!!
        // The link row and its header appear only for a non-null, non-empty link.
        trackingDetail.trackingLink?.let {
            if (it.isNullOrEmpty()) {
                trackingLink.visibility = View.GONE
                trackingLinkHeader.visibility = View.GONE
            } else {
                trackingLink.visibility = View.VISIBLE
                trackingLinkHeader.visibility = View.VISIBLE
            }
        } ?: run {
            trackingLink.visibility = View.GONE
            trackingLinkHeader.visibility = View.GONE
        }
        val trackingIdValue = trackingDetail.trackingId
        // The click handler that opens the link is attached only when a tracking id is present
        // too, so a link without an id is shown without a handler.
        if (trackingIdValue != null && trackingIdValue != "") {
            trackingId.visibility = View.VISIBLE
            trackingIdHeader.visibility = View.VISIBLE
            trackingId.text = trackingDetail.trackingId
            trackingDetail.trackingLink?.let {
                if (it.isNotEmpty()) {
                    trackingLink.setOnClickListener { v: View? ->
                        openTrackingLink(trackingDetail, this, v)
                    }
                }
            }
        } else {
            trackingId.visibility = View.GONE
            trackingIdHeader.visibility = View.GONE
        }

        // This date comes from the tracking detail, while deliveryDate below uses the value stored
        // from the order-status response.
        lastStatusDate.text = Utils.getFormattedDateTime(trackingDetail.expectedDeliveryDate)
        // Green when the status equals the "successfully delivered" string ignoring case, black
        // otherwise.
        if (resources.getString(R.string.successfully_delived).equals(trackingDetail.status, ignoreCase = true)) {
            lastStatus.setTextColor(ResourcesCompat.getColor(resources, R.color.track_order_green, null))
        } else {
            lastStatus.setTextColor(ResourcesCompat.getColor(resources, R.color.store_black, null))
        }
        lastStatus.text = trackingDetail.status
        // City and pincode are written only when the order detail has an address; otherwise the
        // views keep their layout text.
        orderDetail?.address?.let {
            destination.text = orderDetail!!.address!!.city
        }
        orderDetail?.address?.let {
            destinationPin.text = orderDetail?.address?.pincode.toString()
        }
        if (!expectedDeliveryDate.isNullOrEmpty()) {
            deliveryDate.visibility = View.VISIBLE
            // Reformatted by TimeFormatter before being prefixed with the expected-delivery label.
            val date: String = TimeFormatter.formatyyyymmddToddmmyyyy(expectedDeliveryDate!!)
            deliveryDate.text = Utils.getString(R.string.exp_delivery_date) + " " + date
        } else {
            deliveryDate.visibility = View.GONE
        }
        // A null or empty step list adds no rows, and the container stays empty because it was
        // cleared at the top.
        trackingDetail.steps?.takeIf { it.isNotEmpty() }?.let { list ->
            val inflate = Utils.getLayoutInflater(this)
            var prevDate: String? = ""
            val size = list.size
            for (i in 0 until size) {
                val trackOrderItem = list[i]
                val trackOrderItemView = inflate.inflate(R.layout.track_order_item_view, null)
                val imgCircle: ImageView = trackOrderItemView.findViewById<ImageView>(R.id.img_circle)!!
                val tvTime: TextView = trackOrderItemView.findViewById<TextView>(R.id.tv_time)!!
                val tvDate: TextView = trackOrderItemView.findViewById<TextView>(R.id.tv_date)!!
                val tvStatus: TextView = trackOrderItemView.findViewById<TextView>(R.id.tv_status)!!
                val tvLocation: TextView = trackOrderItemView.findViewById<TextView>(R.id.tv_location)!!
                val topLine: View = trackOrderItemView.findViewById<View>(R.id.top_line)!!
                val bottomLine: View = trackOrderItemView.findViewById<View>(R.id.bottom_line)!!
                // Index 0 is drawn as the current step: pulsing ring and no top connector. The
                // last index has no bottom connector. With three steps, step 0 lacks the top line,
                // step 1 has both lines and step 2 lacks the bottom line; a single step has
                // neither.
                if (i == 0) {
                    topLine.visibility = View.GONE
                    imgCircle.setImageResource(R.drawable.circle_ring_green)
                    ViewAnimator.pulse(imgCircle, 800L, true, 1.0f, 0.8f)
                } else {
                    imgCircle.setImageResource(R.drawable.circle_green)
                }
                if (i == list.size - 1) {
                    bottomLine.visibility = View.GONE
                }
                // The date is shown only on the first step of each day
                if (prevDate == Utils.getDate(trackOrderItem.timestamp)) {
                    tvDate.visibility = View.GONE
                } else {
                    // For steps dated on day A, A and B, the date is shown on steps 0 and 2 and
                    // hidden on step 1.
                    prevDate = Utils.getDate(trackOrderItem.timestamp)
                    tvDate.visibility = View.VISIBLE
                }
                // The text is set even when the date view is hidden.
                tvDate.text = Utils.getDisplayDate(trackOrderItem.timestamp)
                tvTime.text = Utils.getDisplayTime(trackOrderItem.timestamp)
                // The description is parsed as HTML, so markup in it is rendered as styling.
                tvStatus.text = Html.fromHtml(trackOrderItem.description)
                // The country suffix is appended to every location; a step without one shows none.
                tvLocation.text = trackOrderItem.location?.let { "$it, IN" } ?: ""
                binding1.trackingStepsContainer.addView(trackOrderItemView)
            }
        }
    }

    /**
     * The content is replaced by the offline layout, whose retry button reruns loadTrackingData.
     */
    private fun showNoInternetView() {
        binding1.contentContainer.visibility = View.GONE
        binding1.errorContainer.visibility =  View.VISIBLE
        // Clearing first stops repeated failures from stacking several layouts in the container.
        binding1.errorContainer.removeAllViews()
        // The retry layout is inflated only if the device is offline at this moment; otherwise the
        // container is left visible but empty.
        if (!Utils.isNetworkConnected(this)) {
            val inflateView = Utils.getLayoutInflater(this)
                .inflate(R.layout.internet_not_connected_store, binding1.errorContainer, true)
            inflateView.findViewById<View>(R.id.retry)!!.setOnClickListener { loadTrackingData() }
        }
    }

    private fun showErrorView() {
        binding1.contentContainer.visibility = View.GONE
        binding1.errorContainer.visibility = View.VISIBLE
        binding1.errorContainer.removeAllViews()
        // Inflating with attachToRoot true adds the layout to the container and returns the
        // container, in which the title, message and reload views are then found.
        val inflateView = Utils.getLayoutInflater(this).inflate(R.layout.error_view, binding1.errorContainer, true)
        (inflateView.findViewById<View>(R.id.emptyViewMessageTitle) as TextView).text =
            resources.getString(R.string.something_went_wrong)
        (inflateView.findViewById<View>(R.id.emptyViewMessage) as TextView).text =
            resources.getString(R.string.error_loading_content)
        inflateView.findViewById<View>(R.id.reload_view)!!.setOnClickListener { loadTrackingData() }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The binding must be assigned before any binding1 access, including setContentView on the
        // next line.
        binding = ActivityTrackOrderBinding.inflate(layoutInflater)
        setContentView(binding1.root)
        MainApp.getInstance().getEventDispatcher().register(this, *featureUpdateTasks)
        orderId = intent.getStringExtra("or_id")
        // API 33 and later use the typed lookup; older versions use the untyped call, and the safe
        // cast turns a value of another type into null.
        orderDetail = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra("order_detail", MyOrderDetailData::class.java)
        } else {
            intent.getParcelableExtra<Parcelable>("order_detail") as? MyOrderDetailData
        }
        val imgCross : View = findViewById<View>(R.id.img_cross)!!
        imgCross.setOnClickListener {
            onCloseClicked(this@TrackOrderActivity, it)
        }
        // Kept hidden until trackingListObserver receives loaded tracking details.
        binding1.contentContainer.visibility = View.GONE
        viewModel = ViewModelProvider(this)[TrackOrderViewModel::class.java]
        // A missing order id is sent as an empty string; unlike loadTrackingData there is no
        // connectivity check here, so offline results arrive through the observer's status.
        viewModel?.getMyOrderData(orderId ?: "")
            ?.observe(this, orderStatusObserver())
    }

    private fun onCloseClicked(trackOrderActivity: TrackOrderActivity, view: View?) {
        finish()
    }

    /**
     * Unregisters the same event ids before the base class is destroyed.
     */
    override fun onDestroy() {
        MainApp.getInstance().getEventDispatcher().unregister(this, *featureUpdateTasks)
        super.onDestroy()
    }

    /**
     * runOnUiThread runs the update immediately on the main thread or posts it there from another
     * thread, so the base class's onFeaturesUpdated always runs on the UI thread.
     */
    override fun onEvent(eventId: String?, eventData: Any?) {
        if ("app_feature_update_task" == eventId) {
            runOnUiThread { onFeatureUpdateReceived(this@TrackOrderActivity) }
        }
    }

    private fun onFeatureUpdateReceived( trackOrderActivity: TrackOrderActivity) {
        trackOrderActivity.onFeaturesUpdated()
    }

    override fun getScreenNameResId(): Int {
        // String resource id that identifies this screen to BaseActivity.
        return R.string.AC_NS_TrackOrderActivity
    }

    /**
     * Opens the tracking link in WebViewActivity, passing the page title, URL and a flag to show a
     * loader as intent extras.
     */
    private fun openTrackingLink(trackingDetail: TrackingDetail, trackOrderActivity: TrackOrderActivity, view: View?) {
        val intent = Intent(trackOrderActivity, WebViewActivity::class.java)
        val bundle = Bundle()
        bundle.putString("intent_webpage_title", Utils.getString(R.string.track_order))
        bundle.putString("intent_webpage_url", trackingDetail.trackingLink)
        bundle.putBoolean("SHOW_LOADER", true)
        intent.putExtras(bundle)
        trackOrderActivity.startActivity(intent)
    }

    companion object
}
