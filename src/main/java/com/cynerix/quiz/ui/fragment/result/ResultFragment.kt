/*
 * Shows the result screen for a finished quiz and turns taps on it into calls on a result view
 * model that is scoped to the navigation graph. Once the view reaches STARTED, the view model's
 * rank state feeds handleEvaluatedResult, which fills the score, rank, accuracy, topper and
 * section views for an evaluated result. The same view model's event flow drives leaving the
 * screen, navigation and toasts. Fragment result listeners pass feedback and dialog answers back
 * into that view model. The view binding is held only between onViewCreated and onDestroyView.
 */
package com.cynerix.quiz.ui.fragment.result

import com.cynerix.quiz.core.models.AnalyticsEvents as AnalyticsEvent
import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import com.cynerix.quiz.ui.fragment.rating.RatingFragmentArgs
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.cynerix.quiz.core.Adda247Quiz
import com.cynerix.quiz.core.models.BridgeLaunchType
import com.cynerix.quiz.core.models.quizpolicy.ReattemptPolicy
import com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel
import com.cynerix.quiz.ui.fragment.genericdialog.DialogType
import com.cynerix.quiz.ui.fragment.genericdialog.GenericDialogResult
import com.cynerix.quiz.ui.fragment.result.viewmodel.ResultViewModel
import com.cynerix.quiz.ui.fragment.result.viewmodel.model.ResultEvent
import com.cynerix.quiz.GlobalNavDirections
import com.cynerix.quiz.ui.utils.NavigationUtils
import android.widget.Toast
import com.cynerix.quiz.ui.models.UiState
import com.cynerix.analytics.AnalyticsTracker
import com.cynerix.quiz.ui.utils.ArgsViewModelFactory
import com.cynerix.quiz.ui.utils.BoldTypefaceSpan
import com.cynerix.quiz.ui.utils.DisplayUtils
import com.cynerix.utils.TimeFormatter
import com.cynerix.quiz.ui.utils.hide
import com.cynerix.quiz.ui.utils.show
import android.widget.RatingBar
import com.cynerix.quiz.utils.NumberFormatter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.cynerix.app.databinding.FragmentResultBinding as ResultBinding
import com.cynerix.app.databinding.ResultContentBinding
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import com.cynerix.quiz.domain.model.AnswerStats
import com.cynerix.quiz.domain.model.EvaluatedResult
import com.cynerix.quiz.domain.model.QuestionResult
import com.cynerix.app.R

/**
 * Inflates fragment_result through the constructor, so onViewCreated only binds views that already
 * exist.
 */
class ResultFragment : Fragment(R.layout.fragment_result) {

    /**
     * Shared with the hosting activity, so quiz details and quiz data come from the screen that
     * ran the test.
     */
    val quizViewModel: QuizViewModel by activityViewModels()
    /**
     * Scoped to the result_container graph, so every destination in that graph shares one
     * instance. The factory is built only on first access and receives quizViewModel, this
     * fragment and its arguments.
     */
    private val resultViewModel: ResultViewModel by navGraphViewModels(
        R.id.result_container,
        factoryProducer = {
            ArgsViewModelFactory(quizViewModel, this, arguments)
        }
    )
    /**
     * Assigned at the end of onViewCreated and cleared in onDestroyView, so code that can run
     * outside that window reads it with ?.
     */
    private var binding: ResultBinding? = null
    /**
     * Set in onViewCreated before any collector starts, so bindSectionTexts can index it without
     * the lateinit check failing.
     */
    lateinit var colors: List<Int>
    private var feedbackPosted: Boolean = false
    /**
     * Milliseconds in one hour, used to turn millisecond durations into hours; 5,400,000 ms gives
     * 1.5.
     */
    private val millisPerHour = 3_600_000.0
    private var navController: NavController? = null
    /**
     * Registered as a field initializer, because activity-result launchers must be registered
     * before the fragment is created. Results are handed to onTopicResult.
     */
    private val launchTopicRequest = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()) { result ->
        onTopicResult(result)
    }
    /**
     * Added to the activity's back dispatcher with viewLifecycleOwner, so it is removed when the
     * view is destroyed.
     */
    private val backPressedCallback = BackPressCallback(this)
    /**
     * Kept so the previous tab mediator can be detached before the section pager gets a new
     * adapter, and again when the view goes away.
     */
    private var sectionTabMediator: TabLayoutMediator? = null


    /**
     * Runs on each Success emission of rankState, so it sets visibility explicitly on both
     * branches of most checks to overwrite what an earlier emission left. The steps are: buttons
     * from the reattempt policy, then the share button, then score details when userScore exists,
     * then toppers, cutoff and sections.
     */
    private fun handleEvaluatedResult(evaluation: EvaluatedResult.Evaluation, resultView: ResultContentBinding) {
        val userScore = evaluation.userScore

        // When quizDetails is null, or the policy matches none of the three branches, the
        // reattempt buttons are left as they are.
        if (quizViewModel.quizDetails?.reattemptPolicy == ReattemptPolicy.NOT_ALLOWED) {
            resultView.reattemptBtn.hide()
            resultView.attemptBtnBottom.hide()
        } else if (quizViewModel.quizDetails?.reattemptPolicy == ReattemptPolicy.ALLOWED) {
            resultView.reattemptBtn.show()
            resultView.attemptBtnBottom.hide()
        } else if (quizViewModel.quizDetails?.reattemptPolicy == ReattemptPolicy.ALLOW_ON_UNATTEMPTED) {
            // A null userScore under ALLOW_ON_UNATTEMPTED shows only the bottom attempt button.
            // With a score, the top reattempt button is shown instead.
            if (userScore == null) {
                resultView.attemptBtnBottom.show()
            } else {
                resultView.reattemptBtn.show()
                resultView.attemptBtnBottom.hide()
            }
        }

        val quizDetail = quizViewModel.quizDetails
        // The share button is hidden only when quiz details exist and the analytics flag is
        // exactly true. A null flag keeps it visible.
        if (quizDetail != null && quizViewModel.analyticalData.isNonSharableTest == true) {
            resultView.shareScoreBtn.hide()
        } else {
            resultView.shareScoreBtn.show()
        }
        // Without a user score, every score-dependent block is hidden, and the rest of this branch
        // is skipped.
        if (userScore == null) {
            resultView.questionDistributionContainer.hide()
            resultView.comparisonChartContainer.hide()
            resultView.questionDistributionContainer.hide()
            resultView.sectionalSummaryContainer.hide()
            binding?.evaluatedResultContainer?.hide()
            resultView.performanceSummaryContainer.hide()
            resultView.subjectiveQuestionError.hide()
        } else {

            binding?.evaluatedResultContainer?.show()

            resultView.performanceSummaryContainer.show()
            resultView.root.show()
            resultView.questionDistributionContainer.show()

            // Uses the default locale, so the decimal separator can be a comma. A score of 72.46
            // shows as 72.5.
            resultView.scoreText.text =
                    String.format("%.1f", userScore.score)

            // toInt truncates, so 99.5 maximum marks shows as 99.
            resultView.maxScoreText.text = evaluation.totals.maxMarks.toInt().toString()

            // The time card appears only when the user's time is known. The total time below is
            // always filled.
            val timeSpent = userScore.timeSpent
            if (timeSpent == null) {
                resultView.performanceTimeCard.hide()
            } else {
                resultView.performanceTimeCard.show()
                resultView.timeTakenText.text =
                    TimeFormatter.format(timeSpent)
            }
            resultView.totalTimeText.text = TimeFormatter.format(evaluation.totals.totalTime)
            // The count is a Float, shown truncated. With 3.0 subjective questions the message is
            // formatted with 3.
            if (userScore.subjectiveCount > 0f) {
                resultView.subjectiveQuestionError.show()
                resultView.subjectiveQuestionText.text = getString(R.string.q_subjective_question, userScore.subjectiveCount.toInt())
            } else {
                resultView.subjectiveQuestionError.hide()
            }

            if (evaluation.expertNote != null) {
                resultView.expertNoteContainer.show()
                resultView.expertNoteText.text = evaluation.expertNote
            } else {
                resultView.expertNoteContainer.hide()
            }

            // Rank, negative marks, cutoff and both accuracy lines are filled only when rank info
            // exists.
            val rankInfo = evaluation.rankInfo
            if (rankInfo != null) {
                val accuracy = rankInfo.accuracy

                val rank = rankInfo.rank
                val totalCandidates = rankInfo.totalCandidates
                // The font can be null, for example if it fails to load. In that case only the
                // color span is applied.
                val latoMedium: Typeface? =
                    ResourcesCompat.getFont(requireContext(), R.font.lato_medium)
                val black200 = ContextCompat.getColor(requireContext(), R.color.black_200)
                val latoFont: BoldTypefaceSpan? = if (latoMedium != null) {
                    BoldTypefaceSpan(latoMedium)
                } else {
                    null
                }
                val black200Color = ForegroundColorSpan(black200)

                // With rank 12 and 500 candidates the text is "12 | 500". Spans start at the
                // rank's length, 2, so " | 500" gets the font and color while "12" keeps the
                // view's default style.
                val rankSpan = SpannableStringBuilder().run {
                    append(rank.toString())
                    append(" | ")
                    append(totalCandidates.toString())
                    latoFont?.let {
                        setSpan(
                            latoFont,
                            rank.toString().length,
                            this.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    setSpan(
                        black200Color,
                        rank.toString().length,
                        this.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    this
                }
                resultView.rankText.text = rankSpan

                // Shown only for a positive negative score. It is never hidden here, so a later
                // emission with zero leaves an earlier one visible.
                if (userScore.negativeScore > 0f) {
                    resultView.negativeMarks.text = requireContext().getString(
                        R.string.q_total_neg_marks,
                        userScore.negativeScore.toString()
                    )
                    resultView.negativeMarks.show()
                }

                // A cutoff of zero or less leaves the view untouched.
                quizViewModel.quizData?.metadata?.cutOffMarks?.let { cutOffMarks ->
                    val cutOff = cutOffMarks.toFloat()
                    if (cutOff > 0) {
                        resultView.cutoffMarks.text = requireContext().getString(
                            R.string.q_cutoff_marks,
                            cutOff.toString()
                        )
                        resultView.cutoffMarks.show()
                    }
                }


                // Styling starts at the formatted number's length. With "83.5", the first four
                // characters of the resource text keep the default style and everything after them
                // gets the font and color.
                val accuracyFormatted = String.format("%.1f", accuracy)
                val accuracySpan = SpannableStringBuilder().run {
                    append(
                        requireContext().getString(
                            R.string.q_accuracy_text,
                            accuracyFormatted
                        )
                    )
                    latoFont?.let {
                        setSpan(
                            latoFont,
                            accuracyFormatted.length,
                            this.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    setSpan(
                        black200Color,
                        accuracyFormatted.length,
                        this.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    this
                }
                resultView.accuracyText.text = accuracySpan


                // Uses the same resource and span layout as the user's accuracy, but reads the
                // topper figure from evaluation.accuracy instead of rankInfo.
                val topperAccuracy = evaluation.accuracy.topperAccuracy
                val topperAccuracyFormatted = String.format("%.1f", topperAccuracy)
                val topperAccuracySpan = SpannableStringBuilder().run {
                    append(
                        requireContext().getString(
                            R.string.q_accuracy_text,
                            topperAccuracyFormatted
                        )
                    )
                    latoFont?.let {
                        setSpan(
                            latoFont,
                            topperAccuracyFormatted.length,
                            this.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    setSpan(
                        black200Color,
                        topperAccuracyFormatted.length,
                        this.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    this
                }
                resultView.topperAccuracyText.text = topperAccuracySpan


                // The label is changed only to the predicted text. Nothing here sets it back when
                // isPredicted is false.
                if (rankInfo.isPredicted) {
                    resultView.rankLabel.setText(R.string.q_predicted_rank)
                }
            }
        }

        // An empty topper list leaves the card in whatever state it had.
        if (evaluation.toppers.isNotEmpty()) {
            resultView.topperListCard.show()
            val toppersGivenAnswerList = evaluation.toppers
            val quizResultTopper = evaluation.totals.maxMarks.toInt()
            resultView.topperList.adapter = TopperAdapter(toppersGivenAnswerList, quizResultTopper)
        }

        // A null cutoff counts as 0f and so shows nothing. A cutoff of 45.7 is shown as 45 because
        // of toInt.
        val quizCutoff = quizViewModel.quizData?.metadata?.cutOffMarks ?: 0f
        if (quizCutoff > 0 && evaluation.userScore != null) {
            val cutOff = quizCutoff.toInt()
            resultView.cutoffMarks.show()
            resultView.cutoffMarks.text = requireContext().getString(
                R.string.q_cutoff_marks,
                cutOff.toString()
            )
        }

        val sectionsBreakDownList = evaluation.sections
        // Called before the emptiness check below, which is harmless because it returns at once
        // for an empty list.
        bindSectionTexts(evaluation.sections)
        if (sectionsBreakDownList.isNotEmpty()) {
            resultView.sectionalSummaryContainer.show()
            val maxAllowedCount = evaluation.rankInfo?.totalCandidates ?: 1
            val sectionAdapter = SectionAdapter(sectionsBreakDownList, maxAllowedCount)
            resultView.sectionPager.adapter = sectionAdapter
            // The old mediator is detached before a new one is attached, so a repeated emission
            // never leaves two mediators bound to the same tabs and pager.
            sectionTabMediator?.detach()
            sectionTabMediator = TabLayoutMediator(resultView.sectionTabs, resultView.sectionPager) { tab, position ->
                configureSectionTab(sectionsBreakDownList, tab, position)
            }.also { it.attach() }
        }
    }

    /**
     * Fills at most eight legend views, one per section, in list order, each with its title and a
     * tint from colors.
     */
    private fun bindSectionTexts(sectionBreakdownList: List<QuestionResult>) {
        if (sectionBreakdownList.isEmpty())
            return
        // If the binding is already gone, nothing is bound.
        val childViews = binding?.content?.let {
                listOf(
                    it.sectionLegend1, it.sectionLegend2, it.sectionLegend3, it.sectionLegend4,
                    it.sectionLegend5, it.sectionLegend6, it.sectionLegend7, it.sectionLegend8
                )
            } ?: return

        // The return statements inside this inline lambda leave bindSectionTexts entirely.
        // Sections past the eighth, or after the first section missing a user or average score,
        // get no legend.
        sectionBreakdownList.forEachIndexed { index, section ->
            if (index >= childViews.size)
                return
            section.userScore?.score ?: return
            section.averageScore?.score ?: return

            childViews[index].apply {
                text = section.getSectionTitle(true)
                TextViewCompat.setCompoundDrawableTintList(this, ColorStateList.valueOf(
                    if (index < colors.size) {
                        colors[index]
                    } else {
                        colors[0]
                    }
                ))
                show()
            }
        }
    }

    private fun configureSectionTab(sectionsBreakDownList: List<QuestionResult>, tab: TabLayout.Tab, position: Int) {
        // getOrNull leaves a tab's text unchanged for a position outside the list instead of
        // throwing.
        val section = sectionsBreakDownList.getOrNull(position)
        section?.let {
            tab.text = it.getSectionTitle(false)
        }
    }

    /**
     * Formats both parts in the default locale and joins them with " | ". The date uses medium
     * style and the time uses short style.
     */
    private fun formatDateTime(epochTime: Long): String {
        val dateFormat: DateFormat =
            DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())
        val timeFormat: DateFormat =
            DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault())
        val date = Date(epochTime)
        return dateFormat.format(date) + " | " + timeFormat.format(date)
    }

    /**
     * Returns the plain section name when there is no paper name. Otherwise it builds the paper
     * name, with a part suffix when partCount is not 1, and can append the name in parentheses.
     */
    private fun QuestionResult.getSectionTitle(removeSectionName: Boolean): String {
        // With paperName "Paper I", partCount 2, partNumber 1 and removeSectionName false, the
        // result is "Paper I - " + the q_paper_number text for 1 + " (" + name + ")".
        var title: String = name
        this.paperName?.let { paperName ->
            title = StringBuilder(paperName).run {
                // Part information is left out only when the section has exactly one part
                if (partCount != 1) {
                    append(" - ")
                    append(getString(R.string.q_paper_number, NumberFormatter.format(partNumber ?: 0)))
                }
                if (!removeSectionName)
                    append(" (${name})")
                toString()
            }
        }
        return title
    }


    /**
     * Maps a chart type label to its unit text resource. Correct and Incorrect share one resource,
     * and unknown types give an empty string.
     */
    private fun getTypeTitle(type: String): String {
        return when (type) {
            "Accuracy" -> getString(R.string.q_accuracy_percentage)
            "Time Spent" -> getString(R.string.q_time_in_hrs)
            "Your Score" -> getString(R.string.q_marks)
            "Correct" -> getString(R.string.q_question_count)
            "Incorrect" -> getString(R.string.q_question_count)
            else -> ""
        }
    }

    /**
     * Returns a per-type reference value as text: 100 for accuracy, the question total for Correct
     * and Incorrect, hours with one decimal for time, and truncated maximum marks for score. A
     * total time of 7,200,000 ms gives "2.0".
     */
    private fun getQuizResultText(type: String, quizResult: EvaluatedResult.Evaluation): String {
        return when (type) {
            "Accuracy" -> "100"
            "Incorrect" -> quizResult.userScore?.totalQuestions?.toString() ?: "0"
            "Correct" -> quizResult.userScore?.totalQuestions?.toString() ?: "0"
            "Time Spent" -> String.format("%.1f", quizResult.totals.totalTime / millisPerHour)
            "Your Score" -> quizResult.totals.maxMarks.toInt().toString()

            else -> "0"

        }
    }

    /**
     * Returns the same kinds of reference values as getQuizResultText for one section, as Floats.
     * Question counts come from the topper's stats, and time is converted to hours.
     */
    private fun getSectionChartValue(type: String, sectionResult: QuestionResult): Float {
        return when (type) {
            "Accuracy" -> 100f
            "Incorrect" -> sectionResult.topperScore.totalQuestions
            "Correct" -> sectionResult.topperScore.totalQuestions
            "Time Spent" -> (sectionResult.totals.totalTime / millisPerHour).toFloat()
            "Your Score" -> sectionResult.totals.maxMarks
            else -> 0f
        }
    }

    /**
     * Reads the user's stats and accuracy.
     */
    private fun getSectionAccuracy(type: String, sectionResult: QuestionResult): Float {
        return getScoreValue(type, sectionResult.userScore, sectionResult.accuracy.userAccuracy)
    }
    /**
     * Reads the topper's stats and accuracy.
     */
    private fun getSectionCorrectRate(type: String, sectionResult: QuestionResult): Float {
        return getScoreValue(type, sectionResult.topperScore, sectionResult.accuracy.topperAccuracy)
    }

    /**
     * Reads the average stats and accuracy.
     */
    private fun getSectionIncorrectRate(type: String, sectionResult: QuestionResult): Float {
        return getScoreValue(type, sectionResult.averageScore, sectionResult.accuracy.averageAccuracy)
    }
    /**
     * Picks one figure from the stats for the given type. A null stats object or accuracy, or an
     * unknown type, yields 0f.
     */
    private fun getScoreValue(type: String, score: AnswerStats?, accuracy: Float?): Float {
        return when (type) {
            "Accuracy" -> accuracy ?: 0f
            "Incorrect" -> score?.incorrect ?: 0f
            "Correct" -> score?.correct ?: 0f
            "Time Spent" -> {
                // Time is kept in milliseconds, so 1,800,000 becomes 0.5 hours.
                val spend: Long = score?.timeSpent ?: 0L
                (spend / millisPerHour).toFloat()
            }
            "Your Score" -> score?.score ?: 0f
            else -> 0f
        }
    }
    /**
     * Returns value as a percentage of total, rounded half-up to two decimals. A zero total
     * returns 0 instead of dividing by zero.
     */
    private fun percentage(value: Float, total: Float): Float {
        if (total == 0.0f) {
            return 0.0f
        }
        // 1 of 3 gives 33.333…, which rounds to 33.33. BigDecimal is used so the rounding is
        // decimal rather than binary.
        return BigDecimal((value / total * 100).toDouble()).setScale(
            2,
            RoundingMode.HALF_UP
        ).toFloat()
    }

    /**
     * Only RESULT_OK with a string extra named topicData reaches the view model. A cancelled
     * result or a missing extra is ignored.
     */
    private fun onTopicResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.let {
                val topicData = it.getStringExtra("topicData")
                topicData?.let { data ->
                    resultViewModel.topicUpdated(data)
                }
            }
        }
    }

    /**
     * Asks the global quiz config's bridge launcher for an intent of the given launch type and
     * starts it from this fragment.
     */
    private fun launchTestPrimePopup(quizId: String, type: Boolean) {
        Adda247Quiz.instance.getQuizGlobalConfig().bridgeLauncher
            .createLaunchIntent(BridgeLaunchType.ShowTestPrimePopUp(quizId, type), requireContext())
            .let {
                startActivity(it)
            }
    }

    /**
     * The reattempt button inside the evaluated content passes true. The not-evaluated retry and
     * the bottom attempt button pass false.
     */
    private fun onReattemptClick(v: View?) {
        resultViewModel.reattemptScope.invoke(mapOf("isFromEvaluatedResult" to true))
    }

    private fun onShareScoreClick(v: View?) {
        resultViewModel.shareScoreScope.invoke()
    }

    private fun onReviewClick(v: View?) {
        // Review opens the solutions and additionally records an analytics event.
        resultViewModel.solutionScope.invoke()
        AnalyticsTracker.track(AnalyticsEvent.ReviewClicked(quizViewModel.quizId))
    }

    /**
     * Same call as onAttemptClick, with isFromEvaluatedResult false.
     */
    private fun onRetryClick(v: View?) {
        resultViewModel.reattemptScope.invoke(mapOf("isFromEvaluatedResult" to false))
    }

    private fun onAttemptClick(v: View?) {
        resultViewModel.reattemptScope.invoke(mapOf("isFromEvaluatedResult" to false))
    }

    private fun onCloseClick(v: View?) {
        resultViewModel.backButtonScope.invoke()
    }


    /**
     * Only changes made by the user are forwarded, so setting the bar from code does not send a
     * rating. The rating is truncated to an Int, so 3.5 sends 3.
     */
    private fun onRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {
        if (fromUser) {
            resultViewModel.ratingScope.invoke(mapOf("rating" to rating.toInt()))
        }
    }

    private fun onSolutionsClick(v: View?) {
        resultViewModel.solutionScope.invoke()
    }

    /**
     * Both retake buttons go through reattemptConfirmAlias rather than reattemptScope. A positive
     * Reattempt dialog result later calls reattemptConfirmationScope.
     */
    private fun onRetakeClick(v: View?) {
        resultViewModel.reattemptConfirmAlias.invoke()
    }

    /**
     * Exposes the graph-scoped view model to callers holding this fragment.
     */
    fun viewModelOf(): ResultViewModel = resultViewModel

    /**
     * Collectors started on viewLifecycleOwner stop on their own here. The mediator and binding
     * are released by hand so the destroyed views are not kept.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        sectionTabMediator?.detach()
        sectionTabMediator = null
        // Cleared last, after the mediator that refers to the pager and tabs has been detached.
        binding = null
    }

    /**
     * Binds the views, reads the colors, wires the back callback and click listeners, and starts
     * collection. The binding is stored last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stored for later use, while the event handlers call findNavController again each time.
        navController = findNavController()
        val resultBinding = ResultBinding.bind(view)

        // Must come before setupListeners, because bindSectionTexts reads colors from inside a
        // collector.
        colors = DisplayUtils.getColors(requireContext())

        // Using viewLifecycleOwner ties the callback to this view, so a recreated view registers a
        // fresh one without stacking the old one.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            backPressedCallback
        )

        resultBinding.apply {
            closeBtn.setOnClickListener {
                onCloseClick(it)
            }

            content.ratingBar.setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
                onRatingChanged(ratingBar, rating, fromUser)
            }

            content.solutionsBtn.setOnClickListener {
                onSolutionsClick(it)
            }

            content.videoSolutionsBtn.setOnClickListener {
                resultViewModel.videoSolutionScope.invoke()
            }

            retakeBtn.setOnClickListener{
                onRetakeClick(it)
            }

            retakeBtnBottom.setOnClickListener{
                onRetakeClick(it)
            }

            content.reattemptBtn.setOnClickListener{
                onReattemptClick(it)
            }

            content.shareScoreBtn.setOnClickListener{
                onShareScoreClick(it)
            }

            notEvaluatedLayout.reviewBtn.setOnClickListener {
                onReviewClick(it)
            }
            notEvaluatedLayout.reattemptBtn.setOnClickListener {
                onRetryClick(it)
            }
            content.attemptBtnBottom.setOnClickListener {
                onAttemptClick(it)
            }
        }
        // The collectors launched here only start once the view reaches STARTED, which is after
        // this method returns. By then binding has been assigned.
        setupListeners(resultBinding)

        // Kept for use outside onViewCreated.
        binding = resultBinding
    }

    /**
     * Each flow is collected in its own coroutine under repeatOnLifecycle(STARTED). Collection
     * stops when the view is stopped and restarts from the flow's current state when it starts
     * again.
     */
    private fun setupListeners(result: ResultBinding) {

        // Only a Success state holding an Evaluation reaches the UI. Loading and error states and
        // other result kinds are ignored here.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                resultViewModel.rankState.collect { state ->
                    if (state is UiState.Success) {
                        val quizResult = state.data
                        if (quizResult is EvaluatedResult.Evaluation) {
                            handleEvaluatedResult(quizResult, result.content)
                        }
                    }
                }
            }
        }

        // Events are handled only while the view is started. Event types not matched below fall
        // into the empty else branch.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                resultViewModel.eventFlow.collect { event ->
                    when (event) {
                        // Close (the close button and back) leaves the test's screen.
                        ResultEvent.Close -> requireActivity().finish()
                        // Solutions open the test's questions again, with their answers, all of them
                        // shown at first.
                        ResultEvent.OpenSolutions -> {
                            quizViewModel.resetFilters()
                            NavigationUtils.navigateToDirections(
                                findNavController(), GlobalNavDirections.actionGlobalQuestionContainerGraph(true)
                            )
                        }
                        // The test's video solutions, a list of the questions that have one.
                        ResultEvent.OpenVideoSolutions -> findNavController().navigate(R.id.videoSolutionContainerFragment)
                        // The stars given open the test's rating.
                        is ResultEvent.Rating -> findNavController().navigate(
                            R.id.ratingFragment, RatingFragmentArgs(
                                event.rating, quizViewModel.quizDetails?.mappingId ?: 0L,
                                quizViewModel.quizDetails?.packageId ?: 0L, quizViewModel.analyticalData
                            ).toBundle()
                        )
                        is ResultEvent.ShowMessage -> Toast.makeText(requireContext(), event.message.asString(requireContext()), Toast.LENGTH_SHORT).show()
                        else -> {}
                    }
                }
            }
        }

        // Shows or removes the video solutions button each time availability changes.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                resultViewModel.videoSolutionAvailable.collect { available ->
                    result.content.videoSolutionsBtn.visibility = if (available) View.VISIBLE else View.GONE
                }
            }
        }

        // These flows are collected with an empty body. Their values are dropped here, and only
        // the collection itself runs while the view is started.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                resultViewModel.lcsState.collect { }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                resultViewModel.questionDistribution.collect { }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                resultViewModel.rankPredictor.collect { }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                quizViewModel.quizDetailsFlow.collect { }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                resultViewModel.cutoffCleared.collect { }
            }
        }

        // The request key and the bundle key are both user_feedback_posted. A missing value counts
        // as false.
        setFragmentResultListener("user_feedback_posted") { _, bundle ->

            val hasUserLeftFeedback =
                bundle.getBoolean("user_feedback_posted", false)
            val emitData = mapOf("posted" to hasUserLeftFeedback)

            resultViewModel.feedbackPostedScope.invoke(emitData)
        }

        // The result is read with the typed getParcelable on API 33 and above. Below that, the
        // untyped call is cast with as?, so a different type yields null.
        setFragmentResultListener("GenericDialogResult") { _, bundle ->
            val dialogResult = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable(
                    "GenericDialogResult",
                    GenericDialogResult::class.java
                )
            } else {
                // The untyped getParcelable is deprecated from API 33, and this branch only runs
                // below that level.
                @Suppress("DEPRECATION")
                bundle.getParcelable<Parcelable>("GenericDialogResult") as? GenericDialogResult
            }

            // Only a positive answer to a Reattempt dialog confirms the reattempt. Negative
            // answers and other dialog types do nothing.
            if (dialogResult is GenericDialogResult.Positive && dialogResult.dialogType == DialogType.Reattempt) {
                resultViewModel.reattemptConfirmationScope.invoke()
            }
        }
    }

    companion object
}
