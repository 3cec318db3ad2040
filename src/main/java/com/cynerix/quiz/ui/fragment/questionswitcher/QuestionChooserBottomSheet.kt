package com.cynerix.quiz.ui.fragment.questionswitcher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel
import com.cynerix.quiz.ui.popup.FilterPopup
import com.cynerix.quiz.ui.utils.ArgsViewModelFactory
import com.cynerix.quiz.ui.utils.ViewUtils
import com.cynerix.quiz.ui.utils.checkNulls
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayoutMediator
import models.SectionItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.cynerix.app.R.style as StyleRes
import databinding.QuestionChooserBottomSheetBinding

class QuestionChooserBottomSheet : BottomSheetDialogFragment(){

    companion object

    private var binding: QuestionChooserBottomSheetBinding? = null
    private val quizViewModel by activityViewModels<QuizViewModel>()
    private val chooserViewModel by viewModels<QuestionChooserViewModel> {
        ArgsViewModelFactory(quizViewModel, this, arguments)
    }

    /**
     * The pager is read through a lambda on each call, so after onDestroyView clears binding the
     * callback gets null and returns early.
     */
    private val pageChangeCallback = PageChangeCallback { binding?.viewPager }

    private val pageAdapter = QuestionPageAdapter(
        selectSection = { section, question -> chooserViewModel.onQuestionSwitched(section, question) },
        onTopIconClicked = ::onTopIconClicked
    )

    private var tabTitleProvider: ((Int) -> String?)? = null

    private var lastClickedView: View? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, StyleRes.QuestionChooserBottomSheetStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = QuestionChooserBottomSheetBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its views, so references to them are dropped here.
        lastClickedView = null
        binding = null
    }

    override fun onPause() {
        super.onPause()
        binding?.viewPager?.m(pageChangeCallback)
    }

    override fun onResume() {
        super.onResume()
        binding?.viewPager?.g(pageChangeCallback)
    }

    override fun onStart() {
        super.onStart()
        val bottomSheet = view?.parent as? View
        if (bottomSheet != null) {
            // Open fully expanded.
            BottomSheetBehavior.from(bottomSheet).Y0(BottomSheetBehavior.STATE_EXPANDED)

            // 80% of the screen height
            val fixedHeight = (resources.displayMetrics.heightPixels * 0.8).toInt()
            val oldLp = bottomSheet.layoutParams
            oldLp.height = fixedHeight
            // Reassigning the params makes the view apply the new height.
            bottomSheet.layoutParams = oldLp
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val finalNavController = findNavController()
        // A non-null local binding is captured by every collector and listener below; the field is
        // pointed at it at the end so both refer to the same views.
        val finalBinding = QuestionChooserBottomSheetBinding.bind(view)
        finalBinding.closeButton.setOnClickListener(::onCloseClicked)

        if (chooserViewModel.isReviewMode) {
            ViewUtils.hide(finalBinding.flow)
            ViewUtils.show(finalBinding.resultFlow)
            ViewUtils.show(finalBinding.speedGroup)
        } else {
            ViewUtils.hide(finalBinding.speedGroup)
            ViewUtils.hide(finalBinding.resultFlow)
            ViewUtils.show(finalBinding.flow)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                chooserViewModel.questionsState.collect { chooserState ->
                    chooserState.data?.let { sections ->
                        handleSuccess(finalBinding, sections)
                        // Every data emission adds a new listener. Each one removes itself on its
                        // first call, so stale listeners do not pile up.
                        attachRecyclerListener()
                    }
                }
            }
        }

        finalBinding.leftButton.setOnClickListener(::onLeftButtonClicked)
        finalBinding.rightButton.setOnClickListener(::onRightButtonClicked)

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                chooserViewModel.title.collect { (text, enabled) ->
                    finalBinding.leftButton.text = text.asString(requireContext())
                    finalBinding.leftButton.isEnabled = enabled
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                chooserViewModel.submitState.collect { (text, enabled) ->
                    finalBinding.rightButton.text = text.asString(requireContext())
                    finalBinding.rightButton.isEnabled = enabled
                }
            }
        }

        val popup = FilterPopup(
            chooserViewModel::onFilterClicked, requireContext()
        )

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                quizViewModel.filterFlow.collect { filters ->
                    popup.updateItems(filters)
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                chooserViewModel.actionFlow.collect { action ->
                    when (action) {
                        QuestionChooserViewModel.CLOSE -> {
                            // Dismissing while allowing state loss avoids an exception if the
                            // state has already been saved.
                            dismissAllowingStateLoss()
                        }
                        QuestionChooserViewModel.FILTER_POPUP -> {
                            // The popup needs an anchor from the last top-icon click. With none
                            // recorded, or after the view is destroyed, the action is ignored.
                            lastClickedView?.let { anchor -> popup.show(anchor) }
                        }
                        else -> {
                            finalNavController.navigate(action.directions)
                        }
                    }
                }
            }
        }

        // Empty-state ids are only collected in review mode.
        if (chooserViewModel.isReviewMode) {
            viewLifecycleOwner.lifecycleScope.launch {
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    chooserViewModel.emptyStateIds.collect { ids ->
                        finalBinding.emptyGroup.referencedIds = ids.toIntArray()
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                chooserViewModel.resultFlow.collect { result ->
                    quizViewModel.onQuestionChooserResult(result)
                    dismissAllowingStateLoss()
                }
            }
        }

        finalBinding.viewPager.adapter = pageAdapter
        // Start with one neighbouring page kept alive. The limit is raised to 2 once the first
        // layout settles and whenever scrolling is idle.
        finalBinding.viewPager.offscreenPageLimit = 1

        TabLayoutMediator(
            finalBinding.tabLayout,
            finalBinding.viewPager,
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                val tabTitle = tabTitleProvider?.invoke(position)
                if (tabTitle != null) {
                    tab.r(tabTitle)
                }
            }
        ).a()

        // When a section switch is reported as failed, snap the pager back to the current section
        // without animation.
        setFragmentResultListener("section_switch_failed") { _, _ ->
            val (currentSection, _) = chooserViewModel.sectionQuestionFlow.value
            finalBinding.viewPager.setCurrentItem(currentSection, false)
        }

        binding = finalBinding

        chooserViewModel.checkNulls(
            quizViewModel.quizData,
            quizViewModel.quizDetails,
            quizViewModel.quizSession
        ) {
            activity?.finish()
        }
    }

    private fun handleSuccess(
        finalBinding: QuestionChooserBottomSheetBinding,
        sections: List<SectionItem>
    ) {
        // Tab titles come from the latest section list. Positions past its end give null and the
        // tab keeps no title.
        tabTitleProvider = { position -> sections.getOrNull(position)?.title }
        pageAdapter.submitList(sections)

        val (currentSection, _) = chooserViewModel.sectionQuestionFlow.value
        finalBinding.viewPager.setCurrentItem(currentSection, false)
    }

    private fun onCloseClicked(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onLeftButtonClicked(view: View) {
        chooserViewModel.onPrimaryClicked().trigger()
    }

    private fun onRightButtonClicked(view: View) {
        chooserViewModel.onSecondaryClicked().trigger()
    }

    private fun onTopIconClicked(view: View) {
        lastClickedView = view
        chooserViewModel.onTopIconClicked().trigger()
    }

    inner class ChildAttachListener(private val recyclerView: RecyclerView) :
        RecyclerView.OnChildAttachStateChangeListener {

        /**
         * This makes the layout listener get added at most once per instance, even if this body
         * runs again before removal takes effect.
         */
        private var attached = false

        override fun d(view: View) {
            recyclerView.removeOnChildAttachStateChangeListener(this)
            if (attached) {
                return
            }

            attached = true

            view.viewTreeObserver?.let {
                it.addOnGlobalLayoutListener(LayoutListener(it))
            }
        }

        override fun b(view: View) { /* no-op */
        }
    }

    inner class LayoutListener(private val viewTreeObserver: ViewTreeObserver) :
        ViewTreeObserver.OnGlobalLayoutListener {

        private var job: Job? = null

        override fun onGlobalLayout() {
            // Each layout pass cancels the pending job and restarts the 100 ms wait, so the work
            // runs once after layout settles. For example, passes at 0, 40 and 80 ms run it once,
            // at about 180 ms.
            job?.cancel()

            // Wait briefly after the layout pass before hiding the progress indicator.
            job = viewLifecycleOwner.lifecycleScope.launch {
                delay(100)

                binding?.progressIndicator?.j()
                binding?.viewPager?.offscreenPageLimit = 2
                // The listener stays registered until the delayed work runs. Removing it from an
                // observer that is no longer alive would throw, so a dead observer is left alone.
                when (viewTreeObserver.isAlive) {
                    true -> viewTreeObserver.removeOnGlobalLayoutListener(this@LayoutListener)
                    else -> Unit
                }
            }
        }
    }

    inner class PageChangeCallback(private val pager: () -> ViewPager2?) :
        ViewPager2.OnPageChangeCallback() {
        override fun a(state: Int) {
            super.a(state)
            val finalPager = pager()
            if (finalPager == null) {
                return
            }

            // Any state other than idle drops the limit back to 1 so fewer pages are kept during a
            // swipe.
            when (state) {
                ViewPager2.SCROLL_STATE_IDLE -> {
                    finalPager.offscreenPageLimit = 2
                }

                else -> {
                    finalPager.offscreenPageLimit = 1
                }
            }
        }

        override fun c(position: Int) {
            super.c(position)
            chooserViewModel.onQuestionPageChanged(position)
        }
    }

    private fun attachRecyclerListener() {
        // ViewPager2 keeps its RecyclerView as child 0. If that is not the case the cast yields
        // null and nothing is attached.
        val recyclerView = binding?.viewPager?.getChildAt(0) as? RecyclerView
        if (recyclerView != null) {
            recyclerView.addOnChildAttachStateChangeListener(ChildAttachListener(recyclerView))
        }
    }
}
