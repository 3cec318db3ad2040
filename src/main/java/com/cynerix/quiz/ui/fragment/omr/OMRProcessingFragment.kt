/*
 * Runs a one-page answer-sheet scan with the ML Kit document scanner, sends the captured image
 * path to OMRViewModel for upload, and reacts to the events it emits. onViewCreated first
 * registers the event collector and the dialog-result listeners. On a fresh start it then calls
 * startScanning, which resets the view model and asks ML Kit for an intent sender. The launcher
 * callback shows the loading views and uploads the first page. Each view-model event hides the
 * loading views and then opens a dialog, finishes the activity or shows instructions, and the
 * dialog results either start a retake or move on to the result overview.
 */
package com.cynerix.quiz.ui.fragment.omr

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel
import com.cynerix.quiz.ui.fragment.genericdialog.DialogType
import com.cynerix.quiz.ui.fragment.genericdialog.GenericDialogResult
import com.cynerix.analytics.AnalyticsTracker
import com.cynerix.quiz.ui.utils.ArgsViewModelFactory
import com.cynerix.quiz.ui.utils.NavigationUtils
import com.cynerix.quiz.ui.utils.ViewUtils
import com.google.mlkit.vision.documentscanner.GmsDocumentScanning
import com.google.mlkit.vision.documentscanner.GmsDocumentScannerOptions
import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult
import com.cynerix.quiz.logging.DebugLogger
import com.cynerix.quiz.GlobalNavDirections
import com.cynerix.app.R.layout as LayoutResources
import com.cynerix.app.R.string as StringRes
import com.cynerix.quiz.core.models.AnalyticsEvents
import com.cynerix.app.databinding.FragmentOmrProcessingBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OMRProcessingFragment : Fragment(LayoutResources.fragment_omr_processing) {
    /**
     * Set only between onViewCreated and onDestroyView, so callbacks that arrive with no view
     * (scanner result, task listeners, events) go through safe calls and skip the UI work.
     */
    private var binding: FragmentOmrProcessingBinding? = null
    /**
     * Scoped to the activity, so analyticalData matches other screens of the flow; it is also
     * handed to the OMRViewModel factory.
     */
    val quizViewModel by activityViewModels<QuizViewModel>()
    /**
     * Scoped to this fragment and built by ArgsViewModelFactory from the activity's quiz view
     * model, this fragment and its navigation arguments.
     */
    private val omrViewModel: OMRViewModel by viewModels {
        ArgsViewModelFactory(quizViewModel, this, arguments)
    }

    /**
     * Registered in a property initializer, so it exists before the fragment starts, as
     * registerForActivityResult requires.
     */
    private val scannerLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result: ActivityResult ->
            val resultCode = result.resultCode
            // The null check below skips a returned intent that carries no scan result.
            val scanResult = GmsDocumentScanningResult.fromActivityResultIntent(result.data)

            // With RESULT_OK but no pages, nothing is uploaded and the loading views stay hidden.
            if (resultCode == Activity.RESULT_OK && scanResult != null) {
                val pages = scanResult.pages
                if (!pages.isNullOrEmpty()) {
                    AnalyticsTracker.track(
                        AnalyticsEvents.OmrScanSuccess(
                            quizViewModel.analyticalData,
                        ),
                    )
                    binding?.loadingAnimation?.let { ViewUtils.show(it) }
                    binding?.loadingText?.let { ViewUtils.show(it) }
                    // The scanner options allow one page, so only the first page is sent; the
                    // loading views stay visible until the next omrViewModel event hides them.
                    omrViewModel.uploadOmrScan(pages[0].imageUri.path ?: "")
                }
            }
            // Cancelled - Go back
            else if (resultCode == Activity.RESULT_CANCELED) {
                // Finishing the activity leaves the whole OMR flow, not only this fragment; result
                // codes other than OK and CANCELED are ignored.
                activity?.finish()
            }
        }

    private fun launchScanner() {
        // JPEG output, full scanner UI, no gallery import and a one-page limit, so each scan
        // yields at most one camera-captured page.
        val options = GmsDocumentScannerOptions.Builder()
            .setResultFormats(GmsDocumentScannerOptions.RESULT_FORMAT_JPEG)
            .setScannerMode(GmsDocumentScannerOptions.SCANNER_MODE_FULL)
            .setGalleryImportAllowed(false)
            .setPageLimit(1)
            .build()

        // getStartIntentSender completes asynchronously; on failure the generic error dialog
        // opens, and its positive result later triggers a retake through the listener in
        // registerEvents.
        GmsDocumentScanning.getClient(options)
            .getStartIntentSender(requireActivity())
            .addOnSuccessListener {
                scannerLauncher.launch(IntentSenderRequest.Builder(it).build())
            }
            .addOnFailureListener { e ->
                val action =
                    GlobalNavDirections.actionGlobalGenericErrorDialog(message = getString(StringRes.q_unknown_error))
                NavigationUtils.navigate(findNavController(), action)
            }

        // Runs right after the request is made, before the task completes, so the start button is
        // hidden whether the scanner opens or fails.
        binding?.startButton?.let { ViewUtils.hide(it) }
    }

    /**
     * First scans and retakes share this path: earlier scan state is cleared before the scanner
     * opens, and only the tracked event differs.
     */
    private fun startScanning(isRetake: Boolean) {
        omrViewModel.cleanUpForRetake()
        launchScanner()

        if (isRetake) {
            AnalyticsTracker.track(AnalyticsEvents.OmrRetakeStarted(quizViewModel.analyticalData))
        } else {
            AnalyticsTracker.track(AnalyticsEvents.OmrScanStarted(quizViewModel.analyticalData))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view hierarchy.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentOmrProcessingBinding.bind(view)

        registerEvents()
        // A recreated fragment has saved state, so it does not open a second scanner; it only
        // records the resume.
        if (savedInstanceState == null) {
            startScanning(isRetake = false)
        } else {
            AnalyticsTracker.track(AnalyticsEvents.OmrResumed(quizViewModel.analyticalData))
        }
    }

    private fun registerEvents() {
        // Captured once and reused by the event collector and both result listeners.
        val navController = findNavController()

        // Data Events
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED: it stops on stop, restarts
            // on start, and ends with the view lifecycle.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Handling runs on the main thread, without re-posting when already there, because
                // every branch touches views or navigation.
                withContext(Dispatchers.Main.immediate) {
                    omrViewModel.events.collect { event ->
                        binding?.loadingAnimation?.let { ViewUtils.hide(it) }
                        binding?.loadingText?.let { ViewUtils.hide(it) }
                        when (event) {
                            OMRViewModel.UiEvent.GoBack -> {
                                activity?.finish()
                            }

                            OMRViewModel.UiEvent.ShowSummaryDialog -> {
                                val action =
                                    GlobalNavDirections.actionGlobalGenericDialog(DialogType.OMRTestSummary.ordinal)
                                NavigationUtils.navigate(navController, action)
                            }

                            OMRViewModel.UiEvent.ShowInvalidScanErrorDialog -> {
                                AnalyticsTracker.track(
                                    AnalyticsEvents.OmrInvalidData(
                                        quizViewModel.analyticalData,
                                    ),
                                )
                                val action =
                                    GlobalNavDirections.actionGlobalGenericErrorDialog(message = getString(StringRes.q_invalid_omr_data_error))
                                NavigationUtils.navigate(navController, action)
                            }
                            OMRViewModel.UiEvent.ShowEmptyOmrScannedErrorDialog -> {
                                val action =
                                    GlobalNavDirections.actionGlobalGenericErrorDialog(message = getString(
                                        StringRes.the_omr_sheet_is_blank_fill_in_the_answers_and_scan_again,
                                    ))
                                NavigationUtils.navigate(navController, action)
                            }
                            OMRViewModel.UiEvent.ShowLowImageResolutionErrorDialog -> {
                                // A low-resolution scan opens no dialog; the instruction text is
                                // shown in place.
                                binding?.instructionText?.let { ViewUtils.show(it) }
                                binding?.instructionSubtitle?.let { ViewUtils.show(it) }
                            }
                            is OMRViewModel.UiEvent.ShowErrorDialog -> {
                                val action =
                                    GlobalNavDirections.actionGlobalGenericErrorDialog(message = event.errorMessage)
                                NavigationUtils.navigate(navController, action)
                            }
                        }
                    }
                }
            }
        }

        // Generic Error Dialog: a positive result starts a retake
        setFragmentResultListener("GenericErrorDialogResult") { _, bundle ->
            val result = bundle.getBoolean("GenericErrorDialogResult")
            when (result) {
                true -> startScanning(isRetake = true)
                false -> {}
            }
        }

        // Generic Dialog
        setFragmentResultListener("GenericDialogResult") { _, bundle ->
            val result = when {
                // API 33 added the typed getParcelable; older versions use the untyped call with a
                // safe cast, so a missing entry or another type yields null.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                    bundle.getParcelable("GenericDialogResult", GenericDialogResult::class.java)
                }

                else -> {
                    bundle.getParcelable<Parcelable>("GenericDialogResult") as? GenericDialogResult
                }
            }
            // Logged before any filtering, including null results.
            DebugLogger.log("GENERIC_DIALOG_RESULT_RECEIVED", result)
            // Null results and dialog types other than OMRTestSummary are ignored.
            when (result?.dialogType ?: null) {
                DialogType.OMRTestSummary -> {
                    // Positive opens the result overview, negative retakes the scan
                    when (result) {
                        is GenericDialogResult.Positive -> {
                            AnalyticsTracker.track(
                                AnalyticsEvents.OmrViewResults(
                                    quizViewModel.analyticalData,
                                ),
                            )
                            val action = GlobalNavDirections.actionGlobalResultOverviewFragment()
                            NavigationUtils.navigate(navController, action)
                        }

                        is GenericDialogResult.Negative -> {
                            startScanning(isRetake = true)
                        }

                        is GenericDialogResult.ConsentFeedback -> {
                            // ConsentFeedback opens the feedback dialog; any other result subtype
                            // of the summary dialog is ignored.
                            AnalyticsTracker.track(
                                AnalyticsEvents.OmrFeedbackOpened(
                                    quizViewModel.analyticalData,
                                ),
                            )
                            val action = GlobalNavDirections.actionGlobalOmrFeedbackDialog()
                            NavigationUtils.navigate(navController, action)
                        }

                        else -> {}
                    }
                }

                else -> {}
            }
        }
    }
}
