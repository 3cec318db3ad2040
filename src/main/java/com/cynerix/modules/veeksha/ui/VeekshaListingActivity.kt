/*
 * Shows a listing screen whose toolbar title comes from package details in the launch intent,
 * which are stored in a SharedListingViewModel. Callers build that intent with the companion's
 * createIntent, and setupToolbar reads the same keys back. onCreate checks the app-wide device
 * score first; a score below 3.0 shows a blocking dialog and stops there. Otherwise it sets up the
 * toolbar and, if the view model reports on-demand content as not ready, shows a downloading
 * dialog. The activity is registered for the feature update event from onCreate until onDestroy.
 */
package com.cynerix.modules.veeksha.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.veeksha.dialog.DeviceNotSupportedDialog
import com.cynerix.modules.veeksha.dialog.OnDemandDownloadingDialog
import com.cynerix.modules.veeksha.ui.viewmodel.SharedListingViewModel
import com.cynerix.utils.EventDispatcher
import com.cynerix.app.databinding.ActivityVeekshaListingBinding

class VeekshaListingActivity :
    BaseActivity(),
    EventDispatcher.EventListener {
    private var _binding: ActivityVeekshaListingBinding? = null
    /**
     * Throws if read before onCreate inflates the layout or after onDestroy clears it.
     */
    private val binding get() = _binding!!

    private val viewModel: SharedListingViewModel by viewModels()
    private var onDemandDialog: OnDemandDownloadingDialog? = null
    private var unsupportedDeviceDialog: DeviceNotSupportedDialog? = null

    /**
     * Event names passed to both register and unregister, so the two calls always cover the same
     * set.
     */
    private val taskNames =
        arrayOf(
            "app_feature_update_task",
        )

    companion object {
        private const val PARAM_PACKAGE_ID = "INTENT_PACKAGE_ID"
        private const val PARAM_PARENT_PACKAGE_ID = "INTENT_PARENT_PACKAGE_ID"
        private const val PARAM_PACKAGE_NAME = "INTENT_PACKAGE_NAME"
        private const val PARAM_ID = "in_3d_learning_id"
        private const val PARAM_SOURCE_SCREEN = "source_screen"
        private const val PARAM_PURCHASE_STATE = "already_purchased"
        private const val PARAM_MAIN_PARENT_PACKAGE_ID = "INTENT_MAIN_PARENT_PACKAGE_ID"

        // Extra keys here must match the ones read in setupToolbar, and the package id is put as a
        // String because it is read back with getStringExtra.
        fun createIntent(
            context: Context,
            packageId: String?,
            packageTitle: String,
            isAlreadyPurchased: Boolean,
            sourceScreen: String,
            parentPackageId: String?,
            contentId: String?,
            mainParentPackageId: Int?,
        ) = Intent(context, VeekshaListingActivity::class.java).apply {
            putExtra(PARAM_MAIN_PARENT_PACKAGE_ID, mainParentPackageId)
            putExtra(PARAM_PACKAGE_ID, packageId)
            putExtra(PARAM_PARENT_PACKAGE_ID, parentPackageId)
            putExtra(PARAM_ID, contentId)
            putExtra(PARAM_PACKAGE_NAME, packageTitle)
            putExtra(PARAM_PURCHASE_STATE, isAlreadyPurchased)
            putExtra(PARAM_SOURCE_SCREEN, sourceScreen)
            addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK,
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivityVeekshaListingBinding.inflate(layoutInflater)
        MainApp.getInstance().appComponent.inject(this)
        // Registered before the device check, so onDestroy's unregister matches even when onCreate
        // returns early.
        MainApp.getInstance().eventDispatcher.register(this, *taskNames)
        setContentView(binding.root)

        if (MainApp.getInstance().deviceScore < 3.0F) {
            unsupportedDeviceDialog = DeviceNotSupportedDialog()
            unsupportedDeviceDialog?.show(
                supportFragmentManager,
                "deviceNotSupportiveDialog",
            )
            // The early return skips setupToolbar, so on such devices neither the toolbar nor the
            // custom back callback is installed.
            return
        }
        setupToolbar()

        // Only reached on devices scoring 3.0 or more, so at most one of the two dialogs is
        // created per onCreate.
        if (!viewModel.isOnDemandReady()) {
            onDemandDialog = OnDemandDownloadingDialog()
            onDemandDialog?.show(supportFragmentManager, "onDemandDialog")
        }
    }

    private fun setupToolbar() {
        if (intent.hasExtra(PARAM_PACKAGE_NAME)) {
            viewModel.setPackageName(intent.getStringExtra(PARAM_PACKAGE_NAME))
        }
        if (intent.hasExtra(PARAM_PACKAGE_ID)) {
            // A missing or non-numeric value under this key yields -1.
            viewModel.setPackageId(intent.getStringExtra(PARAM_PACKAGE_ID)?.toIntOrNull() ?: -1)
        }
        setSupportActionBar(binding.toolbar)
        // If no action bar is attached, the title container is hidden instead, and updateTitle
        // later does nothing.
        supportActionBar?.apply {
            title = viewModel.pageTitle
            setHomeAsUpIndicator(R.drawable.ic_back)
            setDisplayHomeAsUpEnabled(true)
        } ?: run {
            binding.titleContainer.visibility = View.GONE
        }
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Each branch ends in finish(); the checks only decide which visible dialog is
                    // dismissed first.
                    if (onDemandDialog?.isVisible == true) {
                        onDemandDialog?.dismiss()
                        finish()
                    } else if (unsupportedDeviceDialog?.isVisible == true) {
                        unsupportedDeviceDialog?.dismiss()
                        finish()
                    } else {
                        finish()
                    }
                }
            },
        )
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, and the binding is cleared last so nothing reads it
        // after teardown.
        MainApp.getInstance().eventDispatcher.unregister(this, *taskNames)
        super.onDestroy()
        _binding = null
    }

    override fun onEvent(
        name: String?,
        data: Any?,
    ) {
        // Only the one task name in taskNames triggers work; other names and the data argument are
        // ignored.
        if (name == "app_feature_update_task") {
            // Feature flags changed; let the base activity react on the main thread
            runOnUiThread {
                handleAppFeatureUpdate()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            android.R.id.home -> {
                // Routes the toolbar up button through the same back callback, so it also
                // dismisses any open dialog and finishes.
                onBackPressedDispatcher.onBackPressed()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }

    fun updateTitle(packageName: String) {
        supportActionBar?.let {
            binding.titleContainer.visibility = View.VISIBLE
            // An empty name keeps the name already stored, so the title is only refreshed, for
            // example after the container was hidden.
            if (packageName.isNotEmpty()) viewModel.setPackageName(packageName)
            it.title = viewModel.pageTitle
        }
    }
}
