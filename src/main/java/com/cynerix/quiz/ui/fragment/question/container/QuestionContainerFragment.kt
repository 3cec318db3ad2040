package com.cynerix.quiz.ui.fragment.question.container

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.viewpager2.widget.ViewPager2
import com.cynerix.app.R
import com.cynerix.app.databinding.QuestionContainerBinding
import com.cynerix.quiz.GlobalNavDirections
import com.cynerix.quiz.ui.activity.VideoSolutionActivity
import com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel
import com.cynerix.quiz.ui.fragment.genericdialog.DialogType
import com.cynerix.quiz.ui.fragment.genericdialog.GenericDialogResult
import com.cynerix.quiz.ui.utils.NavigationUtils
import androidx.fragment.app.setFragmentResultListener
import com.cynerix.quiz.ui.fragment.question.adapters.QuestionAdapter
import com.cynerix.quiz.ui.fragment.questionswitcher.models.QuestionChooserResult
import com.cynerix.quiz.ui.fragment.result.QuestionReportBottomSheet
import com.cynerix.quiz.ui.models.UiState
import com.cynerix.quiz.ui.utils.ArgsViewModelFactory
import kotlinx.coroutines.launch

/**
 * The test's questions: a pager of question screens for the section on screen, with the container's
 * next and submit buttons (and, in solution mode, the question's video solution). Its view model moves between questions and sections and submits the test.
 */
class QuestionContainerFragment : Fragment(R.layout.question_container) {

    private val quizViewModel: QuizViewModel by activityViewModels()
    private val viewModel: QuizQuestionContainerViewModel by navGraphViewModels(R.id.quiz_nav_graph) {
        ArgsViewModelFactory(quizViewModel, this, arguments)
    }

    fun viewModelOf(): QuizQuestionContainerViewModel = viewModel

    private val redSpan = lazy { ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.red_900)) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = QuestionContainerBinding.bind(view)
        val adapter = QuestionAdapter(this, viewModel.isSolutionMode)
        binding.viewPager.adapter = adapter
        binding.titleText.text = quizViewModel.quizDetails?.title
        binding.saveBtn.setOnClickListener { viewModel.nextButtonClicked.trigger() }
        binding.actionButton.setOnClickListener { viewModel.submitButtonClicked.trigger() }
        binding.videoSolBtn.setOnClickListener { viewModel.videoSolutionBtnClicked.trigger() }
        binding.sectionSwitchBtn.visibility = if (viewModel.hasMultipleSections) View.VISIBLE else View.GONE
        binding.sectionSwitchBtn.setOnClickListener { viewModel.sectionSwitchButtonClicked.trigger() }
        binding.languageBtn.setOnClickListener { viewModel.languageChangeButtonClicked.trigger() }
        binding.questionControlBtn.setOnClickListener { viewModel.questionControlButtonClicked.trigger() }
        binding.reportBtn.setOnClickListener { viewModel.reportButtonClicked.trigger() }
        // The report sheet's reasons and description: the report goes out with a screenshot of the question.
        setFragmentResultListener(QuestionReportBottomSheet.QUESTION_REPORT_RESULT) { _, bundle ->
            ReportScreenshotCallback(
                viewModel,
                bundle.getString(QuestionReportBottomSheet.QUESTION_REPORT_RESULT_POSITIVE).orEmpty(),
                bundle.getString(QuestionReportBottomSheet.QUESTION_REPORT_RESULT_DESCRIPTION_POSITIVE).orEmpty()
            ).invoke(screenshotOf(binding.viewPager))
        }
        // The section switcher's choice: the container goes to that section's first question.
        setFragmentResultListener("section_jump") { _, bundle ->
            viewModel.questionItemClicked.trigger(mapOf("section" to bundle.getInt("section")))
        }
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                viewModel.currentPosition = position to false
                viewModel.questionChanged.trigger()
            }
        })
        setFragmentResultListener("GenericDialogResult") { _, bundle ->
            @Suppress("DEPRECATION")
            val result = bundle.getParcelable<GenericDialogResult>("GenericDialogResult")
            if (result is GenericDialogResult.Positive && result.dialogType == DialogType.SubmitTest) {
                // The summary leaves the back stack first, so the submit dialog opens from this screen.
                findNavController().popBackStack(R.id.questionContainerFragment, false)
                viewModel.submitQuiz.trigger(mapOf("isUser" to true))
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.questionListState.collect {
                        if (it is UiState.Success) {
                            adapter.submitList(it.data)
                            binding.viewPager.setCurrentItem(viewModel.currentPosition.first, false)
                        }
                    }
                }
                launch { collectPagerPosition(viewModel.currentPositionFlow, binding) }
                launch { launchAndCollectDefault2Inner(viewModel.buttonTextState, binding, this@QuestionContainerFragment) }
                launch { collectTimer(viewModel.timerState, binding, this@QuestionContainerFragment, redSpan) }
                launch { viewModel.quizQuestionContainerEvents.collect { handleEvent(it) } }
                launch { collectVideoSolution(viewModel.solutionButtonState, binding) }
                launch { quizViewModel.questionChooserResults.collect { handleQuestionChooserResult(it) } }
            }
        }
    }

    fun handleEvent(event: QuizQuestionContainerEvent) {
        when (event) {
            // The test summary (GenericSectionDialog) asks first; its Submit test submits (below).
            is QuizQuestionContainerEvent.ShowDialog -> if (event.type == DialogType.SubmitTest) {
                NavigationUtils.navigateToDirections(findNavController(), GlobalNavDirections.actionGlobalGenericDialog(event.type.ordinal))
            }
            QuizQuestionContainerEvent.OpenResult, QuizQuestionContainerEvent.QuizSubmitted ->
                findNavController().navigate(R.id.action_questionContainerFragment_to_submitDialogFragment)
            QuizQuestionContainerEvent.ExitQuiz -> requireActivity().finish()
            QuizQuestionContainerEvent.NavigateBack -> findNavController().popBackStack()
            is QuizQuestionContainerEvent.ShowError -> Toast.makeText(requireContext(), event.error.asString(requireContext()), Toast.LENGTH_SHORT).show()
            QuizQuestionContainerEvent.OpenLanguageChooser -> findNavController().navigate(R.id.languageChangerBottomSheet)
            // The palette marks the question on screen (the selection's third slot is its id).
            is QuizQuestionContainerEvent.OpenQuestionSwitcher -> {
                quizViewModel.setSessionId(event.questionId)
                findNavController().navigate(R.id.questionChooserBottomSheet, bundleOf("reviewMode" to event.isSolutionMode))
            }
            is QuizQuestionContainerEvent.OpenSectionSwitcher ->
                findNavController().navigate(R.id.sectionSwitcherBottomSheet, bundleOf("sectionIndex" to event.sectionIndex))
            QuizQuestionContainerEvent.ReturnToQuestionScreen -> findNavController().popBackStack(R.id.questionContainerFragment, false)
            is QuizQuestionContainerEvent.OpenVideoSolution ->
                VideoSolutionActivity.start(requireContext(), event.url, quizViewModel.quizDetails?.title.orEmpty())
            is QuizQuestionContainerEvent.ShowToast -> Toast.makeText(requireContext(), event.text.asString(requireContext()), Toast.LENGTH_SHORT).show()
            QuizQuestionContainerEvent.OpenReportDialog ->
                findNavController().navigate(R.id.questionReportBottomSheet, bundleOf("showOnlyMainResult" to viewModel.isSolutionMode))
            is QuizQuestionContainerEvent.ReportEmail -> startActivity(
                Intent.createChooser(
                    Intent(Intent.ACTION_SEND).setType("image/png")
                        .putExtra(Intent.EXTRA_EMAIL, arrayOf(event.emailId))
                        .putExtra(Intent.EXTRA_SUBJECT, event.title.asString(requireContext()))
                        .putExtra(Intent.EXTRA_TEXT, event.content.asString(requireContext()))
                        .putExtra(Intent.EXTRA_STREAM, event.screenshot)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION),
                    null
                )
            )
            else -> {}
        }
    }

    private fun screenshotOf(view: View): Bitmap =
        Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            .also { view.draw(Canvas(it)) }

    /** The question palette's choice: a question or section to go to, the next/previous question or section, or submit. */
    private fun handleQuestionChooserResult(result: QuestionChooserResult) {
        when (result) {
            is QuestionChooserResult.SwitchQuestion -> if (result.isFromSectionSwitch) {
                viewModel.questionChooserPageChanged.trigger(mapOf("section" to result.section))
            } else {
                viewModel.questionItemClicked.trigger(mapOf("section" to result.section, "question" to result.question))
            }
            QuestionChooserResult.GoToNextQuestion -> viewModel.nextButtonClicked.trigger()
            QuestionChooserResult.GoToPreviousQuestion -> viewModel.previousButtonClicked.trigger()
            QuestionChooserResult.GoToNextSection -> viewModel.nextSectionClicked.trigger()
            QuestionChooserResult.SubmitTest -> viewModel.submitButtonClicked.trigger()
        }
    }
}
