/*
 * Shows the user's paged list of orders and lets them share a product from an order. onCreate
 * injects dependencies, registers for two dispatcher events and inflates the binding. It loads
 * orders and starts observing the paging data and load states only when the network is available;
 * otherwise it shows the offline layout. Tapping share on a row asks the ViewModel for details of
 * that id, and the StoreProductData it posts opens the share flow. A later "deeplink_created"
 * event passes the resulting Uri into the visible share sheet.
 */
package com.cynerix.modules.myorder

import com.cynerix.analytics.Analytics
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.AppConfig
import com.cynerix.app.FirebaseRemoteConfig
import com.cynerix.app.HelpAndSupportHelper
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.home.ShareBottomSheetReferAndEarnDialogFragment
import com.cynerix.modules.nativestore.model.StoreProductData
import com.cynerix.modules.nativestore.model.order.MyOrderData
import com.cynerix.modules.webview.WebViewActivity
import com.cynerix.utils.EventDispatcher
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.cynerix.modules.nativestore.ConnectionHelper
import com.cynerix.app.databinding.ActivityMyOrdersBinding
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MyOrdersListActivity : BaseActivity(), EventDispatcher.EventListener {

    private var _binding: ActivityMyOrdersBinding? = null
    /**
     * Throws if read before onCreate sets _binding or after onDestroy clears it, so the load-state
     * coroutine and event callbacks must run within that window.
     */
    private val binding get() = _binding!!
    private val adapter = MyOrdersAdapter(this)
    /**
     * The same array is passed to register and unregister, so a name added here is covered by
     * both; onEvent reacts only to these two names.
     */
    private val eventNames = arrayOf(
        "app_feature_update_task",
        "deeplink_created"
    )
    private var storeProductData: StoreProductData? = null
    /**
     * Kept so that a later deeplink_created event can hand its Uri to the sheet built in
     * shareOrder.
     */
    private var shareBottomSheetFragment: ShareBottomSheetReferAndEarnDialogFragment? = null

    @Inject
    lateinit var myOrdersUseCase: MyOrdersUseCase

    // Create a ViewModel instance using the ViewModelFactory
    private val viewModel: MyOrdersViewModel by viewModels {
        // This lambda runs on the first access of viewModel, so myOrdersUseCase must already be
        // injected by then.
        MyOrdersViewModelFactory(this, myOrdersUseCase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before any use of viewModel, whose factory reads myOrdersUseCase.
        MainApp.getInstance().getAppComponent().inject(this)
        val eventDispatcher = MainApp.getInstance().getEventDispatcher()
        eventDispatcher.register(this, *eventNames)
        _binding = ActivityMyOrdersBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        initView()
        setupToolbar()
        // The network is checked only here; when offline, nothing loads, no observers are attached
        // and the action button gets no listener, so the screen stays on the offline layout.
        if (Utils.isNetworkAvailable(this)) {
            binding.noInternetLayout.root.setVisibility(View.GONE)
            viewModel.loadMyOrders()
            observeData()
            loadState()
            binding.ordersContent.actionButton.setOnClickListener { v: View? -> ConnectionHelper.open(getBaseActivity()) }
        } else {
            binding.loader.hide()
            binding.noInternetLayout.root.setVisibility(View.VISIBLE)
        }
    }

    private fun initView() {
        binding.recyclerView.setLayoutManager(
            LinearLayoutManager(
                this,
                RecyclerView.VERTICAL,
                false
            )
        )
        binding.recyclerView.setAdapter(adapter)
        adapter.setOnShareClickListener { id ->
            binding.loader.show()
            if (Utils.isNetworkAvailable(this)) {
                // The loader shown above stays up until shareOrder or a deeplink_created event
                // hides it.
                viewModel.firstOrderDetails(id)
            } else {
                binding.loader.hide()
                ToastHelper.show(
                    getBaseActivity(),
                    Utils.getString(R.string.internet_is_not_connected),
                    ToastType.DEFAULT
                )
            }
        }
    }

    private fun loadState() {
        lifecycleScope.launch {
            // collectLatest cancels the pending delays when a newer state arrives, so a Loading
            // state that follows quickly keeps the loader shown instead of having it hidden late.
            adapter.loadStateFlow.collectLatest { loadStates ->
                when (loadStates.refresh) {
                    is LoadState.Loading -> binding.loader.show()
                    else -> {
                        // For example, a refresh that ends NotLoading with zero rows hides the
                        // loader after 300 ms and the offline layout at the same moment, then
                        // shows the empty view 500 ms later.
                        delay(300)
                        binding.loader.hide()
                        if (loadStates.refresh is LoadState.Error) {
                            binding.noInternetLayout.root.setVisibility(View.VISIBLE)
                        } else {
                            binding.noInternetLayout.root.setVisibility(View.GONE)
                        }
                        delay(500)
                        if (adapter.itemCount <= 0) {
                            binding.ordersContent.emptyView.setVisibility(View.VISIBLE)
                        } else {
                            binding.ordersContent.emptyView.setVisibility(View.GONE)
                        }
                    }
                }
            }
        }
    }

    private fun observeData() {
        viewModel.getMyOrdersLiveData().observe(this) { myOrderData: PagingData<MyOrderData>? ->
            // Update the RecyclerView adapter with the data
            lifecycleScope.launch {
                // submitData suspends while this generation is active, and each new PagingData
                // launches its own coroutine; the non-null assertion throws if null is posted.
                adapter.submitData(myOrderData!!)
            }
        }
        viewModel.getMyFirstOrdersLiveData().observe(
            this
        ) { storeProductData: StoreProductData? ->
            if (storeProductData != null) {
                lifecycleScope.launch {
                    this@MyOrdersListActivity.storeProductData = storeProductData
                    this@MyOrdersListActivity.shareOrder(
                        storeProductData,
                        storeProductData.categoryData[0].nativeLink
                    )
                }
            }
        }
    }

    /**
     * Builds referral text from the stored referral code (empty if unset), creates the share sheet
     * and passes both to Utils.shareProduct, then hides the loader shown by the share click.
     */
    fun shareOrder(storeProductData: StoreProductData, sellingPlatform: String?) {
        val referralCode = MainApp.getInstance().getPreferenceString("cpReferralCode", "")
        val trendingInstall = Utils.getReferralText(getBaseActivity(), referralCode)
        shareBottomSheetFragment = ShareBottomSheetReferAndEarnDialogFragment(
            storeProductData.imgUrl, storeProductData.title, trendingInstall, null
        )
        Utils.shareProduct(
            getBaseActivity(), MyOrderListModelResponse::class.java.simpleName, storeProductData,
            storeProductData.id, trendingInstall.toString(), shareBottomSheetFragment,
            sellingPlatform
        )
        binding.loader.hide()
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back)
        }
        title = getString(R.string.nav_home_my_order)
    }

    /**
     * Both branches post their work through runOnUiThread because they touch views.
     */
    override fun onEvent(event: String?, o: Any?) {
        if ("app_feature_update_task" == event) {
            runOnUiThread { onAppFeatureUpdate() }
        } else if ("deeplink_created" == event) {
            runOnUiThread {
                binding.loader.hide()
                // The cast throws if the payload is null or not a Uri.
                val uri = o as Uri
                // The Uri reaches the sheet only when it exists and is visible; otherwise it is
                // dropped.
                if (!(shareBottomSheetFragment == null || !shareBottomSheetFragment!!.isVisible)) {
                    shareBottomSheetFragment!!.setDeeplinkUri(uri)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The help item appears only when a help URL is configured.
        if (!TextUtils.isEmpty(AppConfig.getInstance().getHelpUrl()))
            menuInflater.inflate(R.menu.menu_my_order_activity, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.help_view) {
            Analytics.trackEvent(
                Utils.getString(R.string.nav_home_help), Utils.getString(R.string.nav_home_help), ""
            )
            // The non-null assertion throws if this value is null; native help opens only when it
            // is true and the remote variant equals "A" in any case, otherwise the help URL opens
            // in a web view.
            val isVistedOnce = AppConfig.getInstance().isNativeHelpEnabled()
            if (isVistedOnce!!
                && FirebaseRemoteConfig.helpAndSupportVariant()
                    .equals("A", ignoreCase = true)
            ) {
                Analytics.trackClick(
                    "help_and_support_clicked", "my_order_list", "adda"
                )
                HelpAndSupportHelper.helpNSupportClicked(this)
            } else {
                Analytics.trackClick(
                    "help_and_support_clicked", "my_order_list", "fresh_desk"
                )
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("intent_webpage_title", getString(R.string.nav_home_help))
                intent.putExtra("intent_webpage_url", AppConfig.getInstance().getHelpUrl())
                intent.putExtra("SHOW_LOADER", true)
                // -1 is passed as the request code to Utils.launchActivity.
                Utils.launchActivity(this, intent, -1)
            }
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Unregisters before super.onDestroy and clears the binding last, so no listener keeps a
     * reference to this activity after it is destroyed.
     */
    override fun onDestroy() {
        val eventDispatcher = MainApp.getInstance().getEventDispatcher()
        eventDispatcher.unregister(this, *eventNames)
        super.onDestroy()
        _binding = null
    }
}
