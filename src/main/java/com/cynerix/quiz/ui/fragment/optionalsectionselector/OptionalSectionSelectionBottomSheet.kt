/*
 * Shows the optional sections in a bottom sheet and passes the chosen one to the activity's quiz
 * view model. The section view model is built from that quiz view model and the fragment
 * arguments. The binding exists only between onCreateView and onDestroyView. While the view is
 * started, each emitted list is passed to the adapter.
 */
package com.cynerix.quiz.ui.fragment.optionalsectionselector

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel
import com.cynerix.quiz.ui.utils.ArgsViewModelFactory
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cynerix.app.databinding.OptionalSectionBottomSheetBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.cynerix.app.R.string as StringRes
import com.cynerix.app.R.style as StyleRes

class OptionalSectionSelectionBottomSheet : BottomSheetDialogFragment() {

    private val quizViewModel by activityViewModels<QuizViewModel>()
    /**
     * Created lazily on first access, from the shared quiz view model, this fragment and its
     * arguments.
     */
    private val sectionViewModel by viewModels<OptionalSectionSelectionViewModel> {
        ArgsViewModelFactory(quizViewModel, this, arguments)
    }

    /**
     * Nullable so the views are released in onDestroyView while the fragment instance may remain.
     * It is set again on each onCreateView.
     */
    private var binding: OptionalSectionBottomSheetBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, StyleRes.QuestionChooserBottomSheetStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = OptionalSectionBottomSheetBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = OptionalSectionAdapter{
            quizViewModel.sectionSelection(it.id,sectionViewModel.count)
            // Allowing state loss avoids the exception a plain dismiss throws if the click arrives
            // after the host has saved its state.
            dismissAllowingStateLoss()
        }

        binding?.recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        binding?.recyclerView?.adapter = adapter

        binding?.placeholder?.text = getString(StringRes.q_select_placeholder,sectionViewModel.title)

        // Collect sections on the main thread only while the view is at least started
        val sections = sectionViewModel.sections
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            // Collection stops when the view falls below STARTED and is launched again when the
            // view returns to it.
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                withContext(Dispatchers.Main.immediate) {
                    sections.collect {
                        adapter.submitList(it)
                    }
                }
            }
        }
    }

}
