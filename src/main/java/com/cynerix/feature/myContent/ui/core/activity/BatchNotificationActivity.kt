/*
 * Shows a paged list of notifications for a parent package id read from the launching intent,
 * using a view model built from an injected use case and the intent extras. onCreate inflates the
 * binding, injects, registers for dispatcher events, then sets up the toolbar, listeners and
 * collectors; the later steps rely on the binding and the injected use case. Paging data flows
 * from the view model into the adapter, and the adapter's load state decides whether the list,
 * progress bar or error view shows.
 */
package com.cynerix.feature.myContent.ui.core.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.deeplink.DeepLinkBuilder
import com.cynerix.feature.myContent.data.BatchNotificationUseCase
import com.cynerix.feature.myContent.ui.core.activity.viewmodel.BatchNotificationViewModel
import com.cynerix.feature.myContent.ui.core.activity.viewmodel.BatchNotificationViewModelFactory
import com.cynerix.ivs.common.setVisibleOrGone
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.utils.EventDispatcher
import com.cynerix.utils.Utils
import com.cynerix.app.databinding.ActivityBatchNotificationBinding
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class BatchNotificationActivity : BaseActivity(), EventDispatcher.EventListener {

    private var _binding: ActivityBatchNotificationBinding? = null
    /**
     * Throws if read before onCreate inflates the layout.
     */
    private val binding get() = _binding!!

    @Inject lateinit var batchNotificationUseCase: BatchNotificationUseCase
    private val adapter = BatchNotificationAdapter()
    /**
     * Overwritten in onCreate with the intent extra, which defaults to 0 when absent.
     */
    private var parentPackageId: Int? = 0

    /**
     * Passed to both register and unregister, so the listener is removed for the same tags it was
     * added for.
     */
    private val updateTaskTags = arrayOf("app_feature_update_task")

    /**
     * Built lazily on first access, so the factory reads the use case only after onCreate has run
     * injection.
     */
    private val viewModel by viewModels<BatchNotificationViewModel> {
        BatchNotificationViewModelFactory(
            this,
            batchNotificationUseCase,
            intent.extras
        )
    }

    private fun attachListeners() {
        adapter.setOnItemClickListener { batchNotification ->
            try {
                // Only unread items send an update; a missing section id is sent as 0.
                if (batchNotification.isRead.not()) {
                    viewModel.updateNotificationRead(
                        true,
                        batchNotification.id,
                        batchNotification.sectionId ?: 0
                    )
                }
                // Any failure here, including a parse or handler error, is caught below and only
                // logged.
                DeepLinkBuilder.getInstance()
                    .handleUri(Uri.parse(batchNotification.url), this@BatchNotificationActivity)
            } catch (e: Throwable) {
                Log.d("IVSPlayerView", "Error happened: ${e.localizedMessage}")
            }
        }

        binding.notificationSettings.settingsButton.setOnClickListener {
            // The app notification settings screen is opened only on API 26 and above; on older
            // devices the button does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                startActivity(intent)
            }
        }
    }

    private fun setupToolbar() {
        binding.toolbar.setTitle(R.string.notifications)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_back)
        }

        binding.recyclerView.adapter = adapter
    }

    private fun observeData() {
        lifecycleScope.launch {
            // collectLatest drops an unfinished submission when a newer set of paging data
            // arrives.
            parentPackageId?.let { id ->
                viewModel.fetchBatchNotifications(id)
                    .collectLatest { pagingData ->
                        adapter.submitData(pagingData)
                    }
            }
        }
        lifecycleScope.launch {
            // Loading and settled refresh states both fall back to updateListVisibility; on error
            // the error view is shown only when the utility allows it and the list is empty.
            adapter.loadStateFlow.collectLatest { loadState ->
                when (loadState.refresh) {
                    is LoadState.Loading -> {
                        updateListVisibility()
                    }
                    is LoadState.Error -> {
                        // Show the error view only while there is nothing to display
                        if (Utils.shouldShowErrorState()) {
                            binding.errorView.root.setVisibleOrGone(adapter.snapshot().isEmpty())
                        } else updateListVisibility()
                    }
                    else -> {
                        updateListVisibility()
                    }
                }
            }
        }
    }

    private fun onUpdateTask() {
        handleAppFeatureUpdate()
    }

    private fun updateListVisibility() {
        // With an empty snapshot the list is hidden and the progress bar shown; once items exist,
        // the reverse.
        binding.viewFlipper.displayedChild = 0
        binding.recyclerView.setVisibleOrGone(adapter.snapshot().isNotEmpty())
        binding.progressBar.setVisibleOrGone(adapter.snapshot().isEmpty())
    }

    override fun onEvent(tag: String?, data: Any?) {
        // Other tags are ignored; the update runs on the UI thread whatever thread delivers the
        // event.
        if ("app_feature_update_task" == tag) runOnUiThread { onUpdateTask() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivityBatchNotificationBinding.inflate(layoutInflater)
        MainApp.getInstance().getAppComponent().inject(this)
        MainApp.getInstance().getEventDispatcher().register(this, *updateTaskTags)
        setContentView(binding.root)
        parentPackageId = intent.getIntExtra("INTENT_MAIN_PARENT_PACKAGE_ID", 0)
        setupToolbar()
        attachListeners()
        observeData()
    }

    override fun onDestroy() {
        // Unregisters before the base class tears down.
        MainApp.getInstance().getEventDispatcher().unregister(this, *updateTaskTags)
        super.onDestroy()
    }
}
