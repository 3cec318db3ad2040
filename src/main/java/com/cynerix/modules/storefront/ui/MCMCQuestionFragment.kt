/*
 * Shows one multiple-correct-answer question and records which options the user picks. onCreate
 * injects dependencies, reads the arguments that create() packs, and makes sure a user choice
 * exists. onFragmentReady then builds the question and option views and sets up either attempt
 * mode or result mode. It also hands the options to McmcOptionsAdapter, whose callbacks send each
 * toggle to onClickQuizOption. That method mirrors the toggle into optionStates, rewrites the
 * choice's fitbAns and reports it through the option click listener, while the calculator button
 * swaps the parent's navigation for a calculator web view.
 */
package com.cynerix.modules.storefront.ui

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.manager.DownloadWebPageManager
import com.cynerix.modules.quiz.QuestionList
import com.cynerix.modules.quiz.UserChoiceData
import com.cynerix.modules.storefront.ui.viewmodel.QuestionViewModel
import com.cynerix.utils.EventTracker
import com.cynerix.utils.ToastType
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.Utils
import com.cynerix.utils.ViewVisibilityUtils
import com.cynerix.widget.ImageViewerDialog
import adapters.McmcOptionsAdapter
import databinding.FragmentMcmcQuestionBinding
import javax.inject.Inject

class MCMCQuestionFragment : BaseQuestionFragment<QuestionViewModel, FragmentMcmcQuestionBinding>() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * The delegate is lazy and reads viewModelFactory on first access, so injection in onCreate
     * must happen before anything touches _viewModel.
     */
    val _viewModel: QuestionViewModel by viewModels { viewModelFactory }

    private var adapter: McmcOptionsAdapter? = null

    /**
     * Holds one state per option, indexed like the options list and reported by the adapter. It is
     * created with all zeros in onFragmentReady, so it stays null until the question data is
     * present.
     */
    private var optionStates: IntArray? = null
    override fun viewModelForBase(): QuestionViewModel {
        return _viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the parseArguments call below, because that call is the first access to
        // _viewModel and needs the injected factory.
        MainApp.getInstance().getAppComponent().inject(this)
        _viewModel.parseArguments(arguments)
        // Ensures onClickQuizOption and the adapter always have a choice object to update, even
        // when create() received a null choice.
        if (_viewModel.getUserChoice() == null) {
            _viewModel.setUserChoice(UserChoiceData.StorefrontChoice())
        }
    }

    override fun refreshUi() {
    }

    /**
     * The flag is not read; every call closes the calculator web view and brings back the controls
     * that onCalculatorClicked hid.
     */
    override fun setLoading(b: Boolean) {
        if (binding.webViewCalc.visibility == View.VISIBLE) {
            ViewVisibilityUtils.hide(binding.webViewCalc)
        }
        if (_viewModel.isCalculatorEnabled()) {
            ViewVisibilityUtils.show(binding.fabCalculator)
        }
        // The parent's next/previous bar is only restored outside result mode.
        if (!_viewModel.isResult()) {
            parentFragment?.view?.findViewById<View>(R.id.next_prev_view)?.let {
                ViewVisibilityUtils.show(it)
            }
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentMcmcQuestionBinding {
        return FragmentMcmcQuestionBinding.inflate(inflater, container, false)
    }

    override fun createShareBitmap(): Bitmap {
        return Utils.getViewBitmap(binding.layoutContent, true)
    }

    override fun onFragmentReady() {
        super.onFragmentReady()
        // Without question text, only the empty view is shown; the early return also skips adapter
        // creation and the calculator click listener.
        if (_viewModel.getQuestionData()?.getQuestion() == null) {
            ViewVisibilityUtils.show(binding.emptyView)
            return
        } else {
            binding.layoutHeader.addView(this.createQuestionView())
            binding.layoutHeader.addView(this.createOptionView(binding.layoutHeader))
        }
        if (_viewModel.isCalculatorEnabled()) ViewVisibilityUtils.show(binding.fabCalculator) else ViewVisibilityUtils.hide(binding.fabCalculator)
        // Result mode replaces the multiple-selection hint with an answer label. Attempt mode does
        // the reverse.
        if (_viewModel.isResult()) {
            ViewVisibilityUtils.hide(binding.tvMultipleView)
            ViewVisibilityUtils.show(binding.tvAnsLabel)
            // A right attempt marks the answer as shown immediately, so the show-answer button
            // never appears for it.
            if (attemptStatus == BaseQuestionFragment.AttemptStatus.RIGHT) {
                _viewModel.getQuestionData()?.setAnswerShown(true)
                binding.tvAnsLabel.text = resources.getText(R.string.c_ans)
                this.addExplanation(binding.layoutFooter, false)
            } else {
                binding.layoutFooter.addView(this.inflateTupleLayout(requireContext(), binding.layoutFooter, FOOTER_STYLE_ID))
                // The stored answerShown flag decides whether the show-answer button or the
                // explanation appears, so a rebuilt view keeps the earlier reveal.
                if (_viewModel.getQuestionData()?.isAnswerShown() == false) {
                    ViewVisibilityUtils.show(binding.btnShowCorrectAns)
                } else {
                    binding.tvAnsLabel.text = resources.getText(R.string.c_ans)
                    addExplanation(
                        binding.layoutFooter,
                        false
                    )
                }
                binding.btnShowCorrectAns.setOnClickListener(this::onShowAnswerClicked)
                binding.tvAnsLabel.text = resources.getText(R.string.y_ans)
            }
        } else {
            ViewVisibilityUtils.show(binding.tvMultipleView)
            ViewVisibilityUtils.hide(binding.tvAnsLabel)
        }

        // optionStates is sized from the same options list the adapter displays, so adapter
        // positions can index it directly.
        _viewModel.getQuestionData()?.let { questionData ->
            optionStates = IntArray(questionData.getOptions().size)
            var optionsAdapter: McmcOptionsAdapter? = null
            // If no user choice is present, optionsAdapter stays null and the list is given a null
            // adapter.
            _viewModel.getUserChoice()?.let { choice ->
                optionsAdapter = McmcOptionsAdapter(
                    requireActivity(),
                    questionData, choice,
                    _viewModel.isResult(), _viewModel.getQuestionData()?.isAnswerShown() ?: false,
                    buildSelectedIndexes(),
                    _viewModel.getLevel(),
                    screenWidth,
                    object : McmcOptionsAdapter.OptionListener {
                        override fun onOptionChanged(
                            state: Int,
                            optionIndex: Int
                        ) {
                            onClickQuizOption(state, optionIndex)
                        }

                        override fun openImageViewer(resource: Drawable) {
                            var dialog =
                                ImageViewerDialog.newInstance(resource)
                            // The dialog is attached to childFragmentManager, so it is tied to
                            // this fragment rather than the activity.
                            dialog.show(childFragmentManager, "image")
                        }
                    })
            }
            adapter = optionsAdapter
            binding.rvOptions.layoutManager = LinearLayoutManager(context)
            binding.rvOptions.adapter = adapter
        }
        setupCalculatorButton()
    }

    /**
     * Joins the indexes of options whose co equals 1. For example, co values [0,1,1] give "1,2".
     * If there is no question data or no such option, the result is an empty string.
     */
    private fun buildSelectedIndexes(): String {
        var selectedIndexes = ""
        var pos = 0
        _viewModel.getQuestionData()?.getOptions()?.forEach { itemValue ->
            if (itemValue.co == 1) {
                if (selectedIndexes.isNotEmpty()) {
                    selectedIndexes += "," + pos
                } else {
                    selectedIndexes += pos
                }
            }
            pos++
        }
        return selectedIndexes
    }

    // Keeps the comma-separated list of selected option indexes in the user choice in sync
    private fun onClickQuizOption(result: Int, position: Int) {
        // A null choice or null fitbAns is treated as no previous answers.
        var currentAnswers = (_viewModel.getUserChoice()?.fitbAns ?: "")
        var currentList = ArrayList<String>()
        if (currentAnswers.isNotEmpty()) {
            // A single stored index has no comma and is added as is. A list such as "0,2" is split
            // into its parts.
            if (currentAnswers.contains(",")) {
                currentAnswers.split(",").forEach {
                    currentList.add(it)
                }
            } else {
                currentList.add(currentAnswers.toString())
            }
        }

        optionStates?.let { arr ->
            arr.set(position, result)
            arr.forEachIndexed { pos, _ ->
                if (arr[pos] == 1) {
                    // The contains check stops an index from being added twice when earlier
                    // answers were loaded. With no earlier answers the list starts empty, so
                    // adding is safe.
                    if (currentAnswers.isNotEmpty()) {
                        if (!currentList.contains(pos.toString())) {
                            currentList.add(pos.toString())
                        }
                    } else {
                        currentList.add(pos.toString())
                    }
                } else {
                    // Only a deselect (result 0) removes anything, and it removes just the toggled
                    // position. Example: fitbAns "0,2", option 2 set to 0 leaves "0".
                    if (result == 0 && currentAnswers.isNotEmpty()) {
                        if (currentList.contains(position.toString())) {
                            currentList.remove(position.toString())
                        }
                    }
                }
            }
        }
        _viewModel.getUserChoice()?.let {
            it.fitbAns = currentList.joinToString(",")
            // questionType is set to 3 on every change, together with the new answer string,
            // before the listener is told.
            it.questionType = 3
            getOptionClickListener()?.onAnswerChanged(
                _viewModel.getQuestionData()?.getQuestionId(),
                it
            )
        }
    }

    private fun setupCalculatorButton() {
        binding.fabCalculator.setOnClickListener { onCalculatorClicked(it) }

    }

    private fun onCalculatorClicked(it: View?) {
        // Online, the calculator loads with false as the last argument. Offline, it falls back to
        // the downloaded calculator file with true. With neither, only an error toast appears.
        if (Utils.isInternetAvailable()) {
            // calculatorLoaded keeps loadCalculator to one call; later taps only toggle
            // visibility.
            if (!calculatorLoaded) {
                loadCalculator(binding.webViewCalc, binding.fabCalculator, binding.btnShowCorrectAns, false)
            }
            EventTracker.track()
            // The parent's result and navigation views are hidden while the calculator is open,
            // and setLoading brings the navigation back.
            parentFragment?.view?.findViewById<View>(R.id.resView)?.let { ViewVisibilityUtils.hide(it) }
            parentFragment?.view?.findViewById<View>(R.id.next_prev_view)?.let { ViewVisibilityUtils.hide(it) }
            ViewVisibilityUtils.hide(binding.btnShowCorrectAns)
            ViewVisibilityUtils.hide(binding.fabCalculator)
            ViewVisibilityUtils.show(binding.webViewCalc)
        } else
            if (DownloadWebPageManager.getCalculatorFile().exists()) {
                if (!calculatorLoaded) {
                    loadCalculator(binding.webViewCalc, binding.fabCalculator, binding.btnShowCorrectAns, true)
                }
                parentFragment?.view?.findViewById<View>(R.id.resView)?.let { ViewVisibilityUtils.hide(it) }
                parentFragment?.view?.findViewById<View>(R.id.next_prev_view)?.let { ViewVisibilityUtils.hide(it) }
                ViewVisibilityUtils.hide(binding.btnShowCorrectAns)
                ViewVisibilityUtils.hide(binding.fabCalculator)
                ViewVisibilityUtils.show(binding.webViewCalc)
            } else {
                ToastHelper.show(
                    requireActivity(),
                    resources.getString(R.string.no_internate_connection),
                    ToastType.ERROR
                )
            }
    }

    private fun onShowAnswerClicked(v: View?) {
        // Telling the adapter and also persisting answerShown on the question data lets a later
        // onFragmentReady skip the button and show the explanation.
        adapter?.setShowAnswer(true)
        _viewModel.getQuestionData()?.setAnswerShown(true)
        ViewVisibilityUtils.hide(binding.btnShowCorrectAns)
        binding.tvAnsLabel.text = resources.getText(R.string.c_ans)
        addExplanation(binding.layoutFooter, false)
        view?.findViewById<View>(R.id.view_sep)?.let {
            ViewVisibilityUtils.hide(it)
        }
    }

    companion object {
        /**
         * Passed to inflateTupleLayout when building the footer for an attempt that is not right.
         */
        private const val FOOTER_STYLE_ID = 8
        /**
         * Packs everything into the arguments bundle so the fragment can be recreated by the
         * system. Question data and choice go in as parcelables, and onCreate hands the bundle to
         * parseArguments.
         */
        fun create(
            data: QuestionList.QuestionData?,
            choice: UserChoiceData.StorefrontChoice?,
            questionNumber: Int,
            quizMappingId: String?,
            quizChildId: String?,
            isResult: Boolean,
            isBookmarked: Boolean,
            level: String?,
            isCalculator: Boolean
        ): MCMCQuestionFragment {
            val fragment = MCMCQuestionFragment()

            val args = Bundle()
            args.putString("INTENT_QUIZ_MAPPING_ID", quizMappingId)
            args.putString("INTENT_QUIZ_BOOKLET_ID", quizChildId)
            args.putBoolean("in_q_is_res", isResult)
            args.putBoolean("in_q_is_bookmarked", isBookmarked)
            args.putInt("in_q_no", questionNumber)
            args.putParcelable("in_user_choice", choice)
            args.putParcelable("in_ques_data", data)
            args.putString("in_ques_level", level)
            args.putBoolean("INTENT_IS_CALCULATOR", isCalculator)
            fragment.arguments = args
            return fragment
        }
    }

}
