/*
 * The fragment shows the quiz instructions before a test starts. It binds the layout, sends button
 * clicks to one-shot scopes on InstructionViewModel, and collects that model's flows while the
 * view is at least STARTED. Those flows fill in the titles, test details, section content, offline
 * banner, proceed button and countdown. View-model events become navigation, an activity finish or
 * a toast. The back press and the close icon both log an analytics click that carries the time
 * measured by the timer attached in onCreate, then launch backButtonScope. A positive
 * InstructionExitWarning dialog result launches backUserSuccessScope.
 */
package com.cynerix.quiz.ui.fragment.instruction

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.format.DateUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.cynerix.quiz.core.models.AnalyticsEvents
import com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel
import com.cynerix.quiz.ui.fragment.genericdialog.DialogType
import com.cynerix.quiz.ui.fragment.genericdialog.GenericDialogResult
import com.cynerix.quiz.ui.fragment.instruction.viewmodel.InstructionViewModel
import com.cynerix.analytics.AnalyticsTracker
import com.cynerix.quiz.ui.utils.ArgsViewModelFactory
import com.cynerix.quiz.ui.utils.ViewUtils
import com.cynerix.quiz.ui.models.UiState
import com.cynerix.app.databinding.FragmentInstructionBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.cynerix.quiz.logging.DebugLogger
import com.cynerix.app.R.color as ColorRes
import com.cynerix.app.R.layout as LayoutResources
import com.cynerix.app.R.string as StringRes
import com.cynerix.quiz.utils.ElapsedTimer

class InstructionFragment : Fragment(LayoutResources.fragment_instruction) {

    /**
     * Set at the end of onViewCreated and cleared in onDestroyView; the collectors below use the
     * local binding they were given, not this field.
     */
    private var binding: FragmentInstructionBinding? = null
    /**
     * Created lazily on first use, so the activity-scoped quizViewModel declared below is ready by
     * then; the factory also receives this fragment and its arguments.
     */
    private val instructionViewModel: InstructionViewModel
            by viewModels { ArgsViewModelFactory(quizViewModel, this, arguments) }

    private val quizViewModel: QuizViewModel by activityViewModels()

    /**
     * Attached once in onCreate to the fragment lifecycle (not the view lifecycle); its reading
     * goes into every analytics click event here.
     */
    private val timer = ElapsedTimer()

    fun attachTimer(livecycle: Lifecycle) = timer.attach(livecycle)

    /**
     * Read fresh on each access, so each tracked click carries the elapsed value at the moment of
     * the click.
     */
    val elapsedTime: Long get() = timer.elapsed()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        attachTimer(lifecycle)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs before the binding is dropped, so the view model is told while the views still
        // exist.
        instructionViewModel.screenDestroying()
        this.binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentInstructionBinding.bind(view)

        binding.proceedButton.setOnClickListener {
            // The click does nothing in the fragment itself; all proceed logic runs in the view
            // model's proceedButtonScope.
            instructionViewModel.proceedButtonScope.launchOnce()
        }

        binding.startButton.setOnClickListener(::onStartClicked)

        // Null when quizData or its metadata is null.
        binding.quizContent.assetFolderPath = quizViewModel.quizData?.metadata?.assetsDir

        binding.closeButton.setOnClickListener(::onCloseClicked)

        // A null anywhere in the chain gives 0, so the chip is left untouched; a cut-off of 35
        // shows the chip with text formatted from 35.
        val cutOff = quizViewModel.quizData?.metadata?.cutOffMarks?.toInt() ?: 0
        if (cutOff > 0) {
            ViewUtils.show(binding.cutoffChip)
            binding.cutoffChip.text = getString(StringRes.q_cut_off_instruction, cutOff)
        }

        // The observers capture the local binding before it is stored in the field.
        observeViewModel(binding)

        this.binding = binding

        // Registered with viewLifecycleOwner, so it is removed when the view is destroyed; being
        // enabled, it takes every back press away from the activity's default handling.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    AnalyticsTracker.track(
                        AnalyticsEvents.ButtonClick(
                            "device_back",
                            elapsedTime,
                            quizViewModel.analyticalData
                        )
                    )
                    instructionViewModel.backButtonScope.launchOnce()
                }
            })
    }


    private fun observeViewModel(binding: FragmentInstructionBinding) {

        // Looked up once, and the same controller is passed to handleEvent for every event.
        val navController = findNavController()
        // Each collector below is cancelled when the view drops below STARTED and starts again on
        // return, so its flow is collected afresh each time.
        val lifecycleState = Lifecycle.State.STARTED

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(lifecycleState) {
                // Keeps the view writes on the main thread, without a redispatch when already
                // there.
                withContext(Dispatchers.Main.immediate) {
                    quizViewModel.quizDetailsFlow.collect { details ->
                        if (details != null) {
                            binding.quizTitle.text = details.title
                        }
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(lifecycleState) {
                withContext(Dispatchers.Main.immediate) {
                    instructionViewModel.testDetails.collect { details ->
                        details?.let {
                            // The total time is a text object resolved against the current
                            // context, like the other UI texts in this file.
                            binding.testDetailsText.text = getString(StringRes.q_test_details, it.totalQuestions, it.totalMarks, it.totalTime.asString(requireContext()))
                        }
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(lifecycleState) {
                withContext(Dispatchers.Main.immediate) {
                    instructionViewModel.sectionUiState.collect {
                        it?.let { content -> binding.quizContent.display(content) }
                        // Briefly show the section hint, then fade it out
                        binding.sectionInfoLayout.post(ShowSectionInfo(binding))
                        binding.sectionInfoLayout.post(FadeSectionInfo(binding))
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(lifecycleState) {
                withContext(Dispatchers.Main.immediate) {
                    instructionViewModel.connectionState.collect { connectionState ->
                        if (connectionState != InstructionViewModel.ConnectionState.NotConnected) {
                            ViewUtils.hide(binding.noInternetLayout)
                        } else {
                            ViewUtils.show(binding.noInternetLayout)
                        }
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(lifecycleState) {
                withContext(Dispatchers.Main.immediate) {
                    instructionViewModel.proceedButtonState.collect { event ->
                        (event as? UiState.Success)?.data?.let { buttonState ->
                            binding.proceedButton.isEnabled = buttonState.clickable
                            binding.proceedButton.text = buttonState.text.asString(requireContext())
                        }
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(lifecycleState) {
                withContext(Dispatchers.Main.immediate) {
                    instructionViewModel.testTitle.collect { title ->
                        binding.testTitle.text = title
                    }
                }
            }
        }

        // Lazy, so the colour is resolved only on the first tick that needs it and the span is
        // reused afterwards.
        val greySpan = lazy {
            ForegroundColorSpan(
                ContextCompat.getColor(
                    requireContext(),
                    ColorRes.grey_600
                )
            )
        }

        val redSpan = lazy {
            ForegroundColorSpan(
                ContextCompat.getColor(
                    requireContext(),
                    ColorRes.red_900
                )
            )
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(lifecycleState) {
                withContext(Dispatchers.Main.immediate) {
                    instructionViewModel.countdownMillis.collect { millis ->
                        if (millis == null) return@collect
                        // Integer division drops the milliseconds: 125999 becomes 125 seconds,
                        // which formats as "02:05".
                        val time = DateUtils.formatElapsedTime(millis / 1000)
                        binding.timerText.text = SpannableStringBuilder(time).apply {
                            setSpan(
                                if (millis > 0) greySpan.value else redSpan.value,
                                0,
                                length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(lifecycleState) {
                withContext(Dispatchers.Main.immediate) {
                    instructionViewModel.events.collect { event ->
                        handleEvent(navController, event)
                    }
                }
            }
        }

        // Listens on this fragment's result channel; the key must match the one the generic dialog
        // sets its result under.
        setFragmentResultListener("GenericDialogResult") { _, bundle ->

            val result =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    bundle.getParcelable(
                        "GenericDialogResult",
                        GenericDialogResult::class.java
                    )
                } else {
                    bundle.getParcelable<Parcelable>("GenericDialogResult") as? GenericDialogResult
                }

            DebugLogger.log("GENERIC_DIALOG_RESULT_RECEIVED", result)

            // Only a Positive result for InstructionExitWarning does anything; null, other results
            // and other dialog types are ignored.
            when (result) {
                is GenericDialogResult.Positive -> {
                    if (result.dialogType == DialogType.InstructionExitWarning) {
                        instructionViewModel.backUserSuccessScope.launchOnce()
                    }

                }

                else -> Unit
            }
        }
    }

    /**
     * Turns each one-off view-model event into a UI action; unmatched events are dropped.
     */
    private fun handleEvent(navController: androidx.navigation.NavController, event: InstructionViewModel.ViewEvent) {
        when (event) {
            InstructionViewModel.ViewEvent.NavigateToQuestionScreen ->
                com.cynerix.quiz.ui.utils.NavigationUtils.navigate(navController, com.cynerix.quiz.GlobalNavDirections.actionGlobalQuestionContainerGraph(false))
            // Finishes the whole hosting activity rather than popping this destination.
            InstructionViewModel.ViewEvent.GoBack -> requireActivity().finish()
            is InstructionViewModel.ViewEvent.ShowMessage ->
                android.widget.Toast.makeText(requireContext(), event.message.asString(requireContext()),
                    if (event.showForLongerTime) android.widget.Toast.LENGTH_LONG else android.widget.Toast.LENGTH_SHORT).show()
            else -> Unit
        }
    }

    /**
     * Despite its name, the start button triggers languageButtonScope in the view model.
     */
    private fun onStartClicked(view: View) {
        instructionViewModel.languageButtonScope.launchOnce()
    }

    /**
     * Same flow as the device back press, but logged with the close_icon label.
     */
    private fun onCloseClicked(view: View) {
        AnalyticsTracker.track(
            AnalyticsEvents.ButtonClick(
                "close_icon",
                elapsedTime,
                quizViewModel.analyticalData
            )
        )
        instructionViewModel.backButtonScope.launchOnce()
    }

    /**
     * Makes the section hint fully visible again, undoing any earlier fade.
     */
    private class ShowSectionInfo(
        private val binding: FragmentInstructionBinding
    ) :
        Runnable {
        override fun run() {
            ViewUtils.show(binding.sectionInfoLayout)
            binding.sectionInfoLayout.alpha = 1f
        }
    }

    /**
     * The animator starts by itself: it waits 2000 ms, then fades over 500 ms, so the hint
     * disappears about 2.5 s after each emission.
     */
    private class FadeSectionInfo(private val binding: FragmentInstructionBinding) : Runnable {
        override fun run() {
            binding
                .sectionInfoLayout
                .animate()
                .alpha(0f)
                .setStartDelay(2000L)
                .setDuration(500)
                .withEndAction(HideSectionInfo(binding))
        }

        /**
         * Runs as the fade's end action and hides the layout once alpha has reached 0.
         */
        private class HideSectionInfo(private val binding: FragmentInstructionBinding) : Runnable {
            override fun run() {
                ViewUtils.hide(binding.sectionInfoLayout)
            }
        }
    }
}
