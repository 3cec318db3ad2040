/*
 * Shows a bottom sheet of quiz sections and reports a tapped section to the parent through a
 * fragment result. The sheet's view model is built from the activity-scoped QuizViewModel, this
 * fragment and its arguments, and it exposes a flow of sections. The view collects that flow while
 * started and passes each non-empty list to the adapter. checkNulls receives the quiz data,
 * details and session, along with a callback that finishes the hosting activity.
 */
package com.cynerix.quiz.ui.fragment.question.sectionswitcher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel
import com.cynerix.quiz.ui.fragment.question.adapters.SectionSwitcherAdapter
import com.cynerix.quiz.ui.utils.ArgsViewModelFactory
import com.cynerix.quiz.ui.utils.checkNulls
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.cynerix.app.R.style as StyleRes
import com.cynerix.app.databinding.SectionSwitcherBinding

class SectionSwitcherBottomSheet : BottomSheetDialogFragment() {
    private lateinit var binding: SectionSwitcherBinding
    private val quizViewModel by activityViewModels<QuizViewModel>()
    private val sectionViewModel by viewModels<SectionSwitcherViewModel> {
        ArgsViewModelFactory(
            quizViewModel, this, arguments
        )
    }
    private val adapter = SectionSwitcherAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, StyleRes.QuestionChooserBottomSheetStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = SectionSwitcherBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = SectionSwitcherBinding.bind(view)
        binding.closeButton.setOnClickListener(::dismissOnClick)
        binding.sectionList.adapter = adapter
        // Tapping a section does not dismiss the sheet. It only posts the section value under the
        // "section_jump" key, for whatever listener the parent fragment manager has registered.
        adapter.setOnSectionClickListener { section ->
            setFragmentResult(
                "section_jump", bundleOf("section" to section.section)
            )
        }
        val flow = sectionViewModel.sectionFlow
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            // Collection is cancelled when the view drops below STARTED and restarts when it
            // returns, so the flow is collected again each time the sheet becomes visible.
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                withContext(Dispatchers.Main.immediate) {
                    flow.collect {
                        // Empty lists are skipped, so the adapter keeps its previous sections
                        // instead of clearing them.
                        if (it.isNotEmpty()) adapter.submitSections(it)
                    }
                }
            }
        }
        sectionViewModel.checkNulls(
            quizViewModel.quizData, quizViewModel.quizDetails, quizViewModel.quizSession
        ) { activity?.finish() }
    }

    /**
     * Takes a View so it can serve as a click-listener method reference. dismissAllowingStateLoss
     * still dismisses after the host's state has been saved.
     */
    private fun dismissOnClick(v: View) {
        dismissAllowingStateLoss()
    }

}
