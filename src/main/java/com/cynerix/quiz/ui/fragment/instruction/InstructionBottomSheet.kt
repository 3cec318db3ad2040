/*
 * Shows the quiz instructions in a bottom sheet, with a close button. It builds its own
 * InstructionViewModel from the activity-wide QuizViewModel and the fragment arguments. Once the
 * view exists, three flows from that model are collected: the test totals go into text views, the
 * section state goes to the instruction text, and a GoBack event dismisses the sheet. The binding
 * lives only between onCreateView and onDestroyView.
 */
package com.cynerix.quiz.ui.fragment.instruction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel
import com.cynerix.quiz.ui.fragment.instruction.viewmodel.InstructionViewModel
import com.cynerix.quiz.ui.utils.ArgsViewModelFactory
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cynerix.app.databinding.InstructionBottomSheetBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.cynerix.app.R

class InstructionBottomSheet : BottomSheetDialogFragment() {
    /**
     * Holds a value only while the view exists, so the lifecycle callbacks reach it through a safe
     * call.
     */
    private var binding: InstructionBottomSheetBinding? = null

    private val quizViewModel: QuizViewModel by activityViewModels()
    private val instructionViewModel: InstructionViewModel by viewModels {
        // When arguments exist, the flag is written into the fragment's own arguments bundle, not
        // into a copy. The flag is always false here, whatever the caller passed.
        ArgsViewModelFactory(quizViewModel, this, (arguments ?: bundleOf()).apply {
            putBoolean("is_main_screen", false)
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ConstraintLayout {
        return InstructionBottomSheetBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is created, or it has no effect on the
        // sheet.
        setStyle(STYLE_NORMAL, R.style.QuestionChooserBottomSheetStyle)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps destroyed views from being held after the view is gone.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        ((view?.parent as? View)?.let { BottomSheetBehavior.from(it) })?.also {
            // The behavior is taken from the content view's parent, which is the sheet container.
            // The peek height is 80% of the screen height, for example 2000 px gives 1600 px.
            it.state = BottomSheetBehavior.STATE_EXPANDED
            it.peekHeight = (resources.displayMetrics.heightPixels * 0.8).toInt()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            closeButton.setOnClickListener(this@InstructionBottomSheet::onCloseClick)
            // The Job that registerListeners returns is ignored here.
            registerListeners(this)
        }
    }

    /**
     * Close goes through the view model's backButtonScope, whose GoBack event dismisses the sheet.
     */
    private fun onCloseClick(view: View?) = instructionViewModel.backButtonScope.invoke()

    // Each flow is collected on the main dispatcher while the view is at least started.
    private fun registerListeners(binding: InstructionBottomSheetBinding): Job = with(binding) {
        // Set before the section state is collected, so the paths resolve when display runs. It
        // stays null if the quiz has no data or metadata.
        instructionText.assetFolderPath = quizViewModel.quizData?.metadata?.assetsDir

        val testDetailsOwner = viewLifecycleOwner
        testDetailsOwner.lifecycleScope.launch {
            testDetailsOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                withContext(Dispatchers.Main.immediate) {
                    instructionViewModel.testDetails.collect {
                        // Null details leave the previously shown values in place.
                        if (null == it) return@collect

                        totalMarksText.text = it.totalMarks.toString()
                        totalQuestionsText.text = it.totalQuestions.toString()
                        totalTimeText.text = it.totalTime.asString(requireContext())
                    }
                }
            }
        }

        val eventsOwner = viewLifecycleOwner
        eventsOwner.lifecycleScope.launch {
            eventsOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                withContext(Dispatchers.Main.immediate) {
                    instructionViewModel.events.collect {
                        when (it) {
                            // Dismisses the sheet even if the state has already been saved. Any
                            // other event is ignored.
                            InstructionViewModel.ViewEvent.GoBack -> dismissAllowingStateLoss()
                            else -> {}
                        }
                    }
                }
            }
        }

        val sectionOwner = viewLifecycleOwner
        sectionOwner.lifecycleScope.launch {
            sectionOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                withContext(Dispatchers.Main.immediate) {
                    instructionViewModel.sectionUiState.collect {
                        if (it != null) {
                            // A null section state shows nothing new.
                            binding.instructionText.display(it)
                        }
                    }
                }
            }
        }
    }
}
