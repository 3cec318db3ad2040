/*
 * A dialog that shows the progress of an on-demand module download and then opens the module or
 * reports failure. The dialog reads its settings from its arguments in onCreate. Once the view
 * exists, it starts three collectors on the view model. The first collector maps download states
 * onto the progress bar and the text fields. The second collector passes each download request to
 * OnDemandModuleHandler. The third collector shows error toasts. A canceled confirmation screen
 * comes back through the activity launcher to the view model, which can then emit a new state.
 */
package com.cynerix.modules.veeksha.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.veeksha.dialog.viewmodel.OnDemandDownloadingDialogViewModel
import com.cynerix.splitsmanager.OnDemandModuleHandler
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import kotlinx.coroutines.launch
import com.cynerix.app.databinding.DialogOnDemandDownloadingBinding
import java.util.HashMap

class OnDemandDownloadingDialog : DialogFragment() {

    private var binding: DialogOnDemandDownloadingBinding? = null
    /**
     * Throws if it is read before onCreateView assigns the binding or after onDestroy clears it.
     */
    private val requireBinding get() = binding!!
    private val viewModel: OnDemandDownloadingDialogViewModel by viewModels()
    /**
     * Holds the string map read from the arguments, which is passed on to open the module once the
     * download completes.
     */
    private var paramsMap: HashMap<String, String>? = null

    /**
     * The launcher is registered as a field initializer, so registration happens before the
     * fragment is created, as the Activity Result API requires. Only RESULT_CANCELED is forwarded
     * to the view model; other result codes are ignored here.
     */
    private val activityLauncher = registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult()
    ) { result ->

        if (result.resultCode == Activity.RESULT_CANCELED) {
            viewModel.userCanceledPlayPrompt()
        }
    }

    companion object {
        /**
         * The flag and the map go into the arguments bundle, so they survive fragment recreation.
         * The keys must match the ones onCreate reads.
         */
        fun newInstance(isCancellable: Boolean, map: HashMap<String, String>): OnDemandDownloadingDialog {
            val dialog = OnDemandDownloadingDialog()
            val bundle = Bundle()
            bundle.putBoolean("IS_CANCELLABLE", isCancellable)
            bundle.putSerializable("PARAMS_MAP", map)
            dialog.arguments = bundle
            return dialog
        }
    }

    private fun observeData() {
        // Each collector runs in its own coroutine tied to the view lifecycle. The collector is
        // cancelled when the view drops below STARTED and restarted when it returns.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect {
                    when (it) {
                        is OnDemandDownloadingDialogViewModel.DownloadViewState.Completed -> {
                            // With no map, the dialog just closes without opening anything.
                            if (paramsMap != null) {
                                Utils.openOnDemandModule(
                                    requireActivity() as BaseActivity,
                                    paramsMap, false
                                )
                            }
                            dismiss()
                        }

                        is OnDemandDownloadingDialogViewModel.DownloadViewState.Failed -> {
                            ToastHelper.show(
                                requireContext(),
                                it.message.resolve(requireContext()),
                                ToastType.ERROR
                            )
                            dismiss()
                        }

                        is OnDemandDownloadingDialogViewModel.DownloadViewState.Loading -> {
                            requireBinding.tvTotal.text = ""
                            requireBinding.tvPercent.text = ""
                            requireBinding.progressBar.isIndeterminate = true
                        }

                        is OnDemandDownloadingDialogViewModel.DownloadViewState.Idle -> {
                            requireBinding.progressBar.isIndeterminate = true
                        }

                        is OnDemandDownloadingDialogViewModel.DownloadViewState.Ready -> {
                            requireBinding.progressBar.isIndeterminate = true
                        }

                        is OnDemandDownloadingDialogViewModel.DownloadViewState.ProgressUpdated -> {
                            val totalBytesDownloaded = it.currentTotalBytesPair.first
                            val totalBytesDownloading = it.currentTotalBytesPair.second
                            // The value is multiplied before dividing, so the integer division
                            // keeps whole percents. For example, 30000 of 120000 bytes gives
                            // 3000000 / 120000 = 25, shown as "25 %". A total of zero gives 0
                            // instead of dividing by zero.
                            val progress = if (totalBytesDownloading == 0L) 0L else
                                (totalBytesDownloaded.toLong() * 100) / totalBytesDownloading
                            requireBinding.tvPercent.text = "$progress %"
                            requireBinding.tvTotal.text = "100%"
                            requireBinding.progressBar.isIndeterminate = false
                            // The second argument animates the change from the previous value.
                            requireBinding.progressBar.setProgress(progress.toInt(), true)
                        }
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.progress.collect {
                    it?.let {
                        // Null values are skipped. Each request is handed over together with the
                        // launcher, so the handler can start an intent sender whose result reaches
                        // the callback above.
                        OnDemandModuleHandler.getInstance().startDownload(it, activityLauncher)
                    }
                }
            }
        }


        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.events.collect {
                    when (it) {
                        is OnDemandDownloadingDialogViewModel.ViewModelEvent.ShowErrorMessage -> {
                            ToastHelper.show(
                                requireContext(),
                                it.uiText.resolve(requireContext()),
                                ToastType.ERROR
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme_transparent)
        MainApp.getInstance().component.inject(this)
        // When the argument is absent, the dialog defaults to not cancelable.
        isCancelable = arguments?.getBoolean("IS_CANCELLABLE")?: false
        // API 33 and later use the typed getSerializable, while older versions use the untyped
        // call. The safe cast leaves the map null if the stored value is not a HashMap.
        paramsMap = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
            arguments?.getSerializable("PARAMS_MAP", HashMap::class.java) as? HashMap<String, String>
        else
            arguments?.getSerializable("PARAMS_MAP") as? HashMap<String, String>
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogOnDemandDownloadingBinding.inflate(inflater, container, false)
        return requireBinding.root
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clearing the binding here means requireBinding fails for any later access.
        binding = null
    }

    override fun onStart() {
        super.onStart()

        // Sizes the window to 70% of the screen width and 50% of its height. For example, a
        // 1080x2400 screen gives a 756x1200 window.
        dialog?.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.7).toInt(), (resources.displayMetrics.heightPixels * 0.5).toInt()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeData()
    }

}
