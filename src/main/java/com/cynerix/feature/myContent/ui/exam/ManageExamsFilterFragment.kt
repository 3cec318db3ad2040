/*
 * Shows a dialog for choosing which exams of a parent package to keep, with an alternative course
 * mode that skips the exam choice. When the view is created, setupViews reads the arguments and
 * the days-left value to decide which controls appear. setupListeners then wires the adapter and
 * submit button, observeDataFromDb fills the list from the cached exams, and loadData starts the
 * fetch and later swaps the loading indicator. Selections live in the view model's selectedIds,
 * and submitting either reports course mode straight to PurchaseActivity or saves the exam
 * selection first. onDestroyView clears the selection sets.
 */
package com.cynerix.feature.myContent.ui.exam

import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.SimpleItemAnimator

import com.cynerix.app.AppConfig
import com.cynerix.app.MainApp
import com.cynerix.app.model.ViewMoreUiMappingType
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.domain.entities.ManageExamsDomainModel
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.feature.myContent.ui.core.activity.PurchaseActivity
import com.cynerix.feature.myContent.ui.exam.viewmodel.ManageExamViewModel
import com.cynerix.feature.myContent.ui.exam.viewmodel.ManageExamViewModelFactory
import com.cynerix.ivs.common.visibleIf
import com.cynerix.modules.basecomponent.BackPressHandler
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.cynerix.utils.ToastHelper
import com.cynerix.app.R



import javax.inject.Inject

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import com.cynerix.app.databinding.ManageExamsFilterBinding

import com.cynerix.analytics.Analytics

import com.cynerix.core.data.Resource

/**
 * Implements BackPressHandler so the host can route back presses to onBackPressed, which always
 * consumes them.
 */
class ManageExamsFilterFragment : DialogFragment(), BackPressHandler {

    companion object {
        /**
         * Stores every value under a string key that the methods below read back from arguments; a
         * null sourceScreen is stored as a null string.
         */
        fun newInstance(
            parentPackageId: Int,
            parentPackageName: String,
            isExamMode: Boolean,
            showWarningUi: Boolean,
            isMahaPack: Boolean,
            sourceScreen: String?
        ) = ManageExamsFilterFragment().apply {
            arguments = Bundle().apply {
                putInt("PARENT_PACKAGE_ID", parentPackageId)
                putString("PARENT_PACKAGE_NAME", parentPackageName)
                putBoolean("IS_EXAM_MODE", isExamMode)
                putBoolean("SHOW_WARNING_UI", showWarningUi)
                putBoolean("IS_MAHA_PACK", isMahaPack)
                putString("SOURCE_SCREEN", sourceScreen)
            }
        }
    }

    private var _binding: ManageExamsFilterBinding? = null
    /**
     * Throws if touched outside onCreateView..onDestroyView; coroutines that use it run in
     * viewLifecycleOwner scope, so they are cancelled when the view goes away.
     */
    private val binding get() = _binding!!

    @Inject
    lateinit var myContentUseCase: MyContentUseCase

    /**
     * Set to true once the cache emits while selections already exist; when true, later errors and
     * back presses dismiss only the dialog instead of finishing the host activity.
     */
    private var keepActivityOnDismiss = false

    /**
     * The factory needs myContentUseCase, which is injected in onCreate; that comes before any
     * view-model access in onViewCreated.
     */
    private val viewModel by viewModels<ManageExamViewModel> {
        ManageExamViewModelFactory(this, myContentUseCase, arguments)
    }

    // Click debounce state
    private val debounceMillis = 1000L
    /**
     * The initial 0 lets the first back press through, because elapsedRealtime is normally far
     * past the 1000 ms window.
     */
    private var lastClickTime = 0L

    /**
     * Becomes true after the fetch when viewModel.category is not MANAGE_EXAMS, and is passed on
     * to PurchaseActivity.
     */
    private var packChanged = false
    private var sourceScreen: String? = null
    private val adapter = ManageExamsAdapter()
    /**
     * Mirrors exam mode through updateExamMode and is also forced true by select-all; false means
     * course mode, and onSubmitClick then skips saving.
     */
    private var allSelected = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainApp.getInstance().getAppComponent().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = ManageExamsFilterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        setupListeners()
        observeDataFromDb()
        loadData()
    }

    private fun setupViews() = with(binding) {
        sourceScreen = arguments?.getString("SOURCE_SCREEN")
        val showWarningUi = arguments?.getBoolean("SHOW_WARNING_UI", false) ?: false
        val isExamMode = arguments?.getBoolean("IS_EXAM_MODE", false) ?: false

        val daysLeft = AppConfig.getInstance().getExamSelectionDaysLeft()
        // The singular string is picked only when exactly one day is left.
        txtHeadingSubtitle.text = getString(
            if (daysLeft.toInt() == 1) R.string.day_left_to_select_exam else R.string.days_left_to_select_exam,
            daysLeft.toString()
        )

        // Rewrites the stored argument so the updateExamMode call below starts in exam mode; the
        // change stays in the fragment's arguments.
        if (daysLeft >= ViewMoreUiMappingType.NEW_UI.value && !isExamMode) {
            arguments?.putBoolean("IS_EXAM_MODE", true)
        }
        // Visibility table: close is hidden only at 0 days; the warning shows only with positive
        // days and the flag, otherwise the title shows. Both select-all rows show only with
        // negative days. For example, daysLeft=3 with the warning flag shows the warning and
        // neither select-all row, while daysLeft=-1 shows both select-all rows.
        close.visibleIf(daysLeft != 0L)
        warningLayout.visibleIf(daysLeft > 0L && showWarningUi)
        topTitle.visibleIf(!(daysLeft > 0L && showWarningUi))
        selectAllCourse.visibleIf(daysLeft < 0L)
        selectAllExam.visibleIf(!(daysLeft >= 0L))

        if (selectAllExam.isVisible) {
            // With the select-all row present, the fake header is anchored directly under it with
            // no top margin.
            val params = fakeHeader.layoutParams as? ConstraintLayout.LayoutParams
            params?.topToBottom = binding.selectAllExam.id
            params?.topMargin = 0
            fakeHeader.layoutParams = params
        }

        close.setOnClickListener { onBackClick() }
        dialogLayout.setOnClickListener(null)

        lvExams.adapter = adapter
        (binding.lvExams.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        val parentPackageName = arguments?.getString("PARENT_PACKAGE_NAME")
        parentPackageName?.let {
            topTitle.text = getString(R.string.you_re_subscribed_to, it)
        }

        arguments?.let { updateExamMode(it.getBoolean("IS_EXAM_MODE")) }

        selectAllExam?.setOnClickListener { onSelectAllClick(this) }
        selectAllCourse?.setOnClickListener { onSelectAllCourseClick(this) }
        // Each keystroke reruns the adapter's filter with the full current text.
        searchFilter.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                adapter.filter.filter(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // Only the search action is handled, by hiding the keyboard; other actions return false,
        // so default handling applies.
        searchFilter.setOnEditorActionListener { v, actionId, event -> onEditorAction(v, actionId, event) }
        adapter.notifyDataSetChanged()
    }

    /**
     * In exam mode the overlay is hidden and the course toggle unchecked; the header checkbox is
     * checked only when every listed exam is selected. For example, 5 exams and 5 ids in exam mode
     * give checked, but in course mode it is unchecked.
     */
    private fun updateExamMode(isExamMode: Boolean) {
        binding.overlayView?.isVisible = !isExamMode
        binding.tvAddCourse?.isChecked = !isExamMode
        allSelected = isExamMode

        // also reflect in the "select all" checkbox if needed
        binding.tvSelectAllExams?.isChecked =
            adapter.examList.size == viewModel.selectedIds.size && isExamMode
    }

    /**
     * Flips the header checkbox and pushes the new state to the adapter and then to each exam in
     * the view model. It then re-syncs the adapter from the resulting ids. allSelected becomes
     * true even when unchecking.
     */
    private fun onSelectAllClick(binding: ManageExamsFilterBinding) {
        binding.tvSelectAllExams?.isChecked = !binding.tvSelectAllExams.isChecked
        adapter.selectAll(binding.tvSelectAllExams.isChecked)
        adapter.examList.forEach { item ->
            viewModel.setExamSelection(item, binding.tvSelectAllExams.isChecked)
        }
        adapter.updateSelection(viewModel.selectedIds, true)
        allSelected = true
    }

    /**
     * A checked course toggle means course mode, so updateExamMode(false) sets allSelected to
     * false; the adapter is told the matching exam-mode flag.
     */
    private fun onSelectAllCourseClick(binding: ManageExamsFilterBinding) {
        binding.tvAddCourse?.isChecked = !binding.tvAddCourse.isChecked
        updateExamMode(!binding.tvAddCourse.isChecked)
        adapter.updateSelection(viewModel.selectedIds,!binding.tvAddCourse.isChecked)
    }

    private fun onBackClick() {
        onBackPressed()
    }

    private fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            Utils.hideSoftKeyboard(requireActivity())
            return true
        }
        return false
    }

    private fun setupListeners() {
        // The analytics label uses the state before the toggle, so tapping a selected exam logs
        // "unselected". The header checkbox is recomputed from the counts afterwards.
        adapter.setOnExamClickListener {
            val parentPackageId = arguments?.getInt("PARENT_PACKAGE_ID", 0) ?: 0
            val parentPackageName = arguments?.getString("PARENT_PACKAGE_NAME") ?: ""
            Analytics.logExamToggled(
                parentPackageId, parentPackageName, it.examName,
                if (it.isSelected) "unselected" else "selected")
            viewModel.toggleExamSelection(it)
            binding.tvSelectAllExams?.isChecked = adapter.examList.size == viewModel.selectedIds.size
        }
        binding.tvSubmit.setOnClickListener { onSubmitClick() }
    }

    private fun onSubmitClick() {
        // Course mode reports YOUR_COURSES with no save and closes at once.
        if (!allSelected) {
            if (requireActivity() is PurchaseActivity) (requireActivity() as PurchaseActivity).onExamModeUpdated(
                SectionCategories.YOUR_COURSES, allSelected, packChanged)
            dismiss()
            return
        }
        // The two checks block an empty selection: the first when the select-all row is hidden,
        // the second when the course toggle is off.
        if (viewModel.selectedIds.isEmpty() && binding.selectAllExam.isGone) {
            ToastHelper.show(
                context, getString(R.string.please_select_one_exam),
                ToastType.ERROR
            )
            return
        }
        if (viewModel.selectedIds.isEmpty() && !binding.tvAddCourse.isChecked) {
            ToastHelper.show(
                context, getString(R.string.please_select_one_exam),
                ToastType.ERROR
            )
            return
        }

        // getInt already defaults to 0, so the return happens only when arguments is null.
        val parentPackageId = arguments?.getInt("PARENT_PACKAGE_ID", 0) ?: return
        // Switches btnLoading to its first child while saving; loadData sets the second child.
        binding.btnLoading.displayedChild = 0
        val isMahaPack = arguments?.getBoolean("IS_MAHA_PACK") ?: false

        // On success, logs "changed" if the category was MANAGE_EXAMS and "saved" otherwise, along
        // with the exam count (0 if none). It then dismisses and reports the returned category, or
        // YOUR_EXAMS if none came back. On error, it dismisses and shows a toast.
        viewModel.saveManageExamSelection(parentPackageId, isMahaPack)
            .observe(viewLifecycleOwner) { result ->
                if (result is Resource.Success) {
                    val savedCategory = viewModel.category
                    val exams = viewModel.exams.value
                    Analytics.logExamsSaved(
                        parentPackageId, arguments?.getString("PARENT_PACKAGE_NAME") ?: "",
                        viewModel.joinExamIds(),
                        if(savedCategory == SectionCategories.MANAGE_EXAMS) "changed" else "saved",
                        exams?.size ?: 0, sourceScreen)

                    dismiss()
                    if (requireActivity() is PurchaseActivity)
                        (requireActivity() as PurchaseActivity).onExamModeUpdated(
                        result.data ?: SectionCategories.YOUR_EXAMS, allSelected, packChanged)
                } else if (result is Resource.Error) {
                    dismiss()
                    ToastHelper.show(
                        requireActivity(),
                        requireActivity().resources.getString(R.string.something_went_wrong),
                        ToastType.ERROR
                    )
                }
            }
    }

    /**
     * The observer ignores the emitted value: it recomputes packChanged from viewModel.category
     * and, 500 ms later, shows btnLoading's second child.
     */
    private fun loadData() {
        arguments?.let {
            val parentPackageId = it.getInt("PARENT_PACKAGE_ID", 0)
            val isMahaPack = arguments?.getBoolean("IS_MAHA_PACK") ?: false

            viewModel.fetchManageExamsList(parentPackageId, isMahaPack)
                .observe(viewLifecycleOwner) { category ->
                    packChanged = viewModel.category != SectionCategories.MANAGE_EXAMS
                    viewLifecycleOwner.lifecycleScope.launch {
                        // Delay for 500 milliseconds before continuing
                        delay(500)  // Wait for 0.5 seconds
                        binding.btnLoading.displayedChild = 1
                    }
                }
        }
    }

    /**
     * collectLatest cancels the handling of an older emission when a newer one arrives. A
     * non-empty list fills the adapter and syncs the selection and header checkbox. An empty list
     * or an Error shows a toast, dismisses, and finishes the host unless keepActivityOnDismiss was
     * set earlier.
     */
    private fun observeDataFromDb() {
        arguments?.let {
            val parentPackageId = it.getInt("PARENT_PACKAGE_ID", 0)
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.fetchManageExamFromCache(parentPackageId).collectLatest {
                    if (it is Resource.Success) {
                        // A result that is not an ArrayList casts to null and takes the same error
                        // path as an empty list.
                        val exams = it.data as? ArrayList<ManageExamsDomainModel>
                        if (exams != null && exams.size > 0) {
                            if (viewModel.selectedIds.isNotEmpty()) keepActivityOnDismiss = true
                            adapter.setExams(it.data)
                            // In course mode the adapter is synced with the current allSelected
                            // flag.
                            if (binding.tvAddCourse?.isChecked == true) adapter.updateSelection(viewModel.selectedIds, allSelected)
                            // Checked only when the counts match and course mode is off, e.g. 4
                            // exams with 4 ids gives checked.
                            binding.tvSelectAllExams?.isChecked =
                                it.data?.size == viewModel.selectedIds.size && binding.tvAddCourse?.isChecked == false
                            if (binding.tvSelectAllExams?.isChecked == true)
                                adapter.updateSelection(viewModel.selectedIds, true)
                        } else {
                            ToastHelper.show(
                                requireActivity(),
                                requireActivity().resources.getString(R.string.something_went_wrong),
                                ToastType.ERROR
                            )
                            dismiss()
                            if (!keepActivityOnDismiss) requireActivity().finish()
                        }
                    } else if (it is Resource.Error) {
                        ToastHelper.show(
                            requireActivity(),
                            requireActivity().resources.getString(R.string.something_went_wrong),
                            ToastType.ERROR
                        )
                        dismiss()
                        if (!keepActivityOnDismiss) requireActivity().finish()
                    }
                }
            }
        }
    }

    /**
     * The view model outlives the view across configuration changes, so both id sets are emptied
     * here before a new view can use them.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.selectedIds.clear()
        viewModel.deselectedIds.clear()
        _binding = null
    }

    /**
     * Presses within 1000 ms of the last accepted one are swallowed, e.g. 5000 then 5600 gives a
     * gap of 600 < 1000, so the second is ignored.
     */
    override fun onBackPressed(): Boolean {
        // Prevent multiple rapid presses
        if (SystemClock.elapsedRealtime() - lastClickTime < debounceMillis) {
            return true
        }
        lastClickTime = SystemClock.elapsedRealtime()

        Utils.hideSoftKeyboard(activity)
        if (requireActivity() is PurchaseActivity) {
            // The host is finished only when the close button is hidden (0 days left) and no
            // earlier selections were kept.
            if (!keepActivityOnDismiss && binding.close.isGone)
                requireActivity().finish()
            (requireActivity() as PurchaseActivity).setSectionElevation(true)
        }
        val slideDownAnimation = AnimationUtils.loadAnimation(
            requireActivity(),
            R.anim.slide_out_down
        )
        // Dismissal waits until the slide-out animation ends; the method returns true regardless,
        // so the host does not handle the press again.
        slideDownAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                dismiss()
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        binding.dialogLayout.startAnimation(slideDownAnimation)
        return true
    }
}
