/*
 * Shows the quiz's questions as sections in a tabbed ViewPager2 inside a bottom sheet, so the user
 * can jump to a question, filter, and act through two buttons. Two view models work together: the
 * activity-scoped QuizViewModel, and a chooser view model built from it plus the fragment
 * arguments. onViewCreated sends clicks to chooser triggers and collects its flows while the view
 * is STARTED. Each section list that arrives fills the pager and starts a chain of child-attach
 * and global-layout listeners that hides the progress indicator after the first page is laid out.
 * A page callback, registered only between onResume and onPause, reports page changes and tunes
 * how many pages are kept off screen.
 */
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
import com.cynerix.quiz.ui.fragment.questionswitcher.models.ChooserAction
import com.cynerix.quiz.ui.fragment.questionswitcher.models.SectionItem
import com.cynerix.quiz.ui.models.UiState
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.cynerix.app.R.style as StyleRes
import com.cynerix.app.databinding.QuestionChooserBottomSheetBinding

class QuestionChooserBottomSheet : BottomSheetDialogFragment(){

    companion object

    /**
     * Set in onCreateView, set again at the end of onViewCreated and cleared in onDestroyView, so
     * listeners that run later see null instead of views that are gone.
     */
    private var binding: QuestionChooserBottomSheetBinding? = null
    private val quizViewModel by activityViewModels<QuizViewModel>()
    /**
     * Built by ArgsViewModelFactory from the activity-scoped QuizViewModel, this fragment and its
     * arguments, so it belongs to this fragment.
     */
    private val chooserViewModel by viewModels<QuestionChooserViewModel> {
        ArgsViewModelFactory(quizViewModel, this, arguments)
    }

    /**
     * Reads the pager through a lambda each time, so it uses the current binding and does nothing
     * once the binding is null.
     */
    private val pageChangeCallback = PageChangeCallback { binding?.viewPager }

    /**
     * Lives as long as the fragment, not the view; a question click passes its section and
     * question to questionSwitched.
     */
    private val pageAdapter = QuestionPageAdapter(
        itemClickListener = { section, question -> chooserViewModel.questionSwitched(section, question) },
        topIconClickListener = ::onTopIconClicked
    )

    /**
     * Stays null until the first section list arrives; until then the tab configuration leaves tab
     * text unset.
     */
    private var tabTitleProvider: ((Int) -> String?)? = null

    /**
     * Anchor for the filter popup: onTopIconClicked records it, a FilterPopup action reads it, and
     * onDestroyView clears it.
     */
    internal var lastClickedView: View? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set before the dialog is created, which is why this happens in
        // onCreate.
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
        lastClickedView = null
        binding = null
    }

    override fun onPause() {
        super.onPause()
        binding?.viewPager?.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    override fun onResume() {
        super.onResume()
        binding?.viewPager?.registerOnPageChangeCallback(pageChangeCallback)
    }

    override fun onStart() {
        super.onStart()
        // The parent of the fragment's view is the sheet container; if it is not a View, the sheet
        // keeps its default state and size.
        val bottomSheet = view?.parent as? View
        if (bottomSheet != null) {
            // Open fully expanded.
            BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED

            // 80% of the screen height
            val fixedHeight = (resources.displayMetrics.heightPixels * 0.8).toInt()
            // The existing params are changed and set again so the new height is applied; e.g. a
            // 2000 px tall screen gives a 1600 px sheet.
            val oldLp = bottomSheet.layoutParams
            oldLp.height = fixedHeight
            bottomSheet.layoutParams = oldLp
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val finalNavController = findNavController()
        // Binds the view that was already inflated, and keeps a local non-null reference for the
        // collectors and listeners below.
        val finalBinding = QuestionChooserBottomSheetBinding.bind(view)
        finalBinding.closeButton.setOnClickListener(::onCloseClicked)

        // reviewMode decides which row is visible: the result row and speed group in review mode,
        // otherwise the plain row.
        if (chooserViewModel.reviewMode) {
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
                // Only Success states are used; each one sends the sections to the pager again and
                // adds one more child-attach listener.
                chooserViewModel.questionsState.collect { chooserState ->
                    (chooserState as? UiState.Success)?.data?.let { sections ->
                        handleSuccess(finalBinding, sections)
                        attachRecyclerListener()
                    }
                }
            }
        }

        finalBinding.leftButton.setOnClickListener(::onLeftButtonClicked)
        finalBinding.rightButton.setOnClickListener(::onRightButtonClicked)

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // filterNotNull ignores the null state until the view model publishes one; each
                // pair holds the button text and its enabled flag.
                chooserViewModel.primaryBtnState.filterNotNull().collect { (text, enabled) ->
                    finalBinding.leftButton.text = text.asString(requireContext())
                    finalBinding.leftButton.isEnabled = enabled
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                chooserViewModel.secondaryBtnState.filterNotNull().collect { (text, enabled) ->
                    finalBinding.rightButton.text = text.asString(requireContext())
                    finalBinding.rightButton.isEnabled = enabled
                }
            }
        }

        // Filter choices made in the popup go to the chooser's filterClicked.
        val popup = FilterPopup(
            chooserViewModel::filterClicked, requireContext()
        )

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                quizViewModel.filterFlow.collect { filters ->
                    popup.updateFilters(filters.toList())
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Close dismisses the sheet; FilterPopup shows the popup below the last clicked
                // top icon, or does nothing if no icon has been clicked yet.
                chooserViewModel.actionFlow.collect { action ->
                    when (action) {
                        ChooserAction.Close -> {
                            dismissAllowingStateLoss()
                        }
                        ChooserAction.FilterPopup -> {
                            lastClickedView?.let { anchor -> popup.showBelow(anchor) }
                        }
                    }
                }
            }
        }

        // The empty state (filters leave no question) is only collected in review mode.
        if (chooserViewModel.reviewMode) {
            viewLifecycleOwner.lifecycleScope.launch {
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    // emptyGroup is visible when ids holds at least one entry and gone when ids is
                    // null or empty.
                    chooserViewModel.filterEmptyState.collect { ids ->
                        finalBinding.emptyGroup.visibility = if (ids.isNullOrEmpty()) View.GONE else View.VISIBLE
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each result is passed to the quiz view model before the sheet is dismissed;
                // allowing state loss lets the dismiss go through even after state is saved.
                chooserViewModel.resultFlow.collect { result ->
                    quizViewModel.onQuestionChooserResult(result)
                    dismissAllowingStateLoss()
                }
            }
        }

        finalBinding.viewPager.adapter = pageAdapter
        // Starts with one page kept off screen; the layout listener and the idle scroll state
        // raise this to two.
        finalBinding.viewPager.offscreenPageLimit = 1

        // attach needs the pager's adapter to be set already, so this call must come after the
        // line that sets the adapter.
        TabLayoutMediator(
            finalBinding.tabLayout,
            finalBinding.viewPager,
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                val tabTitle = tabTitleProvider?.invoke(position)
                if (tabTitle != null) {
                    tab.text = tabTitle
                }
            }
        ).attach()

        // When another screen reports that a section switch failed, the pager jumps back without
        // animation to the section in sectionQuestion.
        setFragmentResultListener("section_switch_failed") { _, _ ->
            val (currentSection, _) = chooserViewModel.sectionQuestion.value
            finalBinding.viewPager.setCurrentItem(currentSection, false)
        }

        binding = finalBinding

        // Passes three quiz view model values to checkNulls with a callback that finishes the host
        // activity, if there is one.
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
        // The lambda keeps this exact list, so tab titles match the pages sent in the same call; a
        // position past the end gives null.
        tabTitleProvider = { position -> sections.getOrNull(position)?.title }
        pageAdapter.submitList(sections)

        val (currentSection, _) = chooserViewModel.sectionQuestion.value
        // Jumps straight to the stored section, e.g. section 3 shows page 3 without scrolling
        // through the pages before it.
        finalBinding.viewPager.setCurrentItem(currentSection, false)
    }

    private fun onCloseClicked(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onLeftButtonClicked(view: View) {
        chooserViewModel.primaryBtnClicked.trigger()
    }

    private fun onRightButtonClicked(view: View) {
        chooserViewModel.secondaryBtnClicked.trigger()
    }

    private fun onTopIconClicked(view: View) {
        lastClickedView = view
        chooserViewModel.topIconClicked.trigger()
    }

    /**
     * Waits for the first page view to attach, then watches its layout passes through a
     * LayoutListener.
     */
    inner class ChildAttachListener(private val recyclerView: RecyclerView) :
        RecyclerView.OnChildAttachStateChangeListener {

        private var attached = false

        override fun onChildViewAttachedToWindow(view: View) {
            // Removes itself on the first attach; the attached flag also stops a second call
            // during the same dispatch from adding another layout listener.
            recyclerView.removeOnChildAttachStateChangeListener(this)
            if (attached) {
                return
            }

            attached = true

            view.viewTreeObserver?.let {
                it.addOnGlobalLayoutListener(LayoutListener(it))
            }
        }

        override fun onChildViewDetachedFromWindow(view: View) { /* no-op */
        }
    }

    inner class LayoutListener(private val viewTreeObserver: ViewTreeObserver) :
        ViewTreeObserver.OnGlobalLayoutListener {

        private var job: Job? = null

        /**
         * Each layout pass cancels the pending job and schedules a new one, so the work runs 100
         * ms after the last pass in a burst; passes at 0, 40 and 90 ms run it at about 190 ms.
         */
        override fun onGlobalLayout() {
            job?.cancel()

            // Wait briefly after the layout pass before hiding the progress indicator.
            job = viewLifecycleOwner.lifecycleScope.launch {
                delay(100)

                binding?.progressIndicator?.hide()
                binding?.viewPager?.offscreenPageLimit = 2
                // A ViewTreeObserver that is no longer alive throws when a listener is removed
                // from it, so the listener is removed only while the observer is alive.
                when (viewTreeObserver.isAlive) {
                    true -> viewTreeObserver.removeOnGlobalLayoutListener(this@LayoutListener)
                    else -> Unit
                }
            }
        }
    }

    inner class PageChangeCallback(private val pager: () -> ViewPager2?) :
        ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            val finalPager = pager()
            if (finalPager == null) {
                return
            }

            // Two off-screen pages while idle and one during a drag or settle, so fewer pages are
            // kept ready while the pager moves.
            when (state) {
                ViewPager2.SCROLL_STATE_IDLE -> {
                    finalPager.offscreenPageLimit = 2
                }

                else -> {
                    finalPager.offscreenPageLimit = 1
                }
            }
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Also fires when setCurrentItem moves the pager while this callback is registered,
            // and the view model is told about that change too.
            chooserViewModel.questionPageChanged(position)
        }
    }

    private fun attachRecyclerListener() {
        // ViewPager2 keeps its pages in an internal RecyclerView as its first child; if the cast
        // gives null, no listener is added.
        val recyclerView = binding?.viewPager?.getChildAt(0) as? RecyclerView
        if (recyclerView != null) {
            recyclerView.addOnChildAttachStateChangeListener(ChildAttachListener(recyclerView))
        }
    }
}
