/*
 * Shows a feedback sheet in Jetpack Compose where the user ticks reasons for a rating, may type a
 * message, and then submits or skips. onCreateView copies the fragment arguments into fields and
 * composes from the view model's options state. While that state is loading it shows a spinner;
 * once options arrive it shows the reason list, text box and buttons; if no options come back it
 * shows an error toast and closes the rating view. Submit joins the ticked reasons into a comma
 * string, logs an analytics event, sends the feedback through the view model and observes the
 * result to show a reward or hide the rating. Close and reward calls go both to the host activity,
 * when it is a VideoRatingHost, and to sheetHost.
 */
package com.cynerix.modules.videos.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Button
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.ivs.common.launchOnIoScope
import com.cynerix.modules.videos.recordedvideos.handouts.ui.PdfHostListener
import com.cynerix.modules.videos.recordedvideos.handouts.ui.sheetHost
import com.cynerix.modules.videos.viewmodels.FeedbackOptionsUiState
import com.cynerix.modules.videos.viewmodels.LiveClassFeedbackUseCase
import com.cynerix.modules.videos.viewmodels.LiveClassFeedbackViewModel
import com.cynerix.modules.videos.viewmodels.LiveClassFeedbackViewModelFactory
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.cynerix.utils.AppFonts
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.cynerix.analytics.Analytics
import kotlin.properties.Delegates

/**
 * Fragment state lives in plain fields filled from the arguments, plus the selection state held by
 * contentRatingJetpackUi, which both the composables and submitFeedback read.
 */
class LiveClassFeedbackFragment : Fragment() {
    /**
     * These fields use notNull delegates, so reading one before onCreateView has copied the
     * arguments throws IllegalStateException; they are set only when arguments is non-null.
     */
    private var teacherRating by Delegates.notNull<Int>()
    private var contentRating by Delegates.notNull<Int>()
    private var classId by Delegates.notNull<String>()
    private var packageId by Delegates.notNull<Int>()
    private var facultyId by Delegates.notNull<Int>()
    private var totalWatchedPercentage by Delegates.notNull<Int>()
    /**
     * Assigned on every composition of the feedback column from the text box, and read by
     * submitFeedback; the Submit button exists only in that column, so it is set before any click.
     */
    private lateinit var feedbackText: String
    private lateinit var packageName: String
    private lateinit var packageUrl: String
    private lateinit var type: String
    /**
     * Set to true just before a submit and cleared by the first result the observer sees, which
     * gates the reward or hide.
     */
    private var isSubmitting = false

    /**
     * Filled by the inject call in onCreate. The viewModels factory lambda reads it lazily, so
     * injection must happen before viewModel is first touched.
     */
    @Inject
    lateinit var liveClassFeedbackUseCase: LiveClassFeedbackUseCase

    private val viewModel: LiveClassFeedbackViewModel by viewModels {
        LiveClassFeedbackViewModelFactory(liveClassFeedbackUseCase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before composition reads viewModel, otherwise the factory would see an
        // uninitialized lateinit use case.
        MainApp.getInstance().getAppComponent().inject(this)
    }

    /**
     * Holds the option rows and their isSelected flags; a new instance per onCreateView starts
     * with a fresh selection state.
     */
    private lateinit var contentRatingJetpackUi: ContentRatingJetpackUi

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        var composeView = ComposeView(requireContext())
        // Bundle.getInt returns 0 for a missing key, and a missing string becomes "null" through
        // toString on a nullable value, so absent arguments never throw here.
        arguments?.let { arguments ->
            teacherRating = arguments.getInt("FACULTY_RATING")
            contentRating = arguments.getInt("CONTENT_RATING")
            facultyId = arguments.getInt("FACULTY_ID")
            totalWatchedPercentage = arguments.getInt("twt")
            classId = arguments.getString("CLASS_ID").toString()
            packageId = arguments.getInt("PACKAGE_ID")
            packageName = arguments.getString("packageName").toString()
            packageUrl = arguments.getString("urlId").toString()
            type = arguments.getString("type").toString()
        }
        contentRatingJetpackUi = ContentRatingJetpackUi()
        composeView.setContent {
            // collectAsStateWithLifecycle collects only while the view lifecycle is at least
            // STARTED and recomposes on each new state.
            val uiState by viewModel.options.collectAsStateWithLifecycle()
            // Stays empty unless the state is HasFeedbackOptions, so a loading state renders with
            // no option rows.
            var optionsList: List<String> = listOf()
            when (uiState) {
                is FeedbackOptionsUiState.FeedbackOptionsLoading -> {

                }

                is FeedbackOptionsUiState.HasFeedbackOptions -> {
                    optionsList = (uiState as FeedbackOptionsUiState.HasFeedbackOptions).options
                }
            }

            // True both for HasFeedbackOptions with an empty list and for a loading state whose
            // isLoading is false, so either case closes the sheet.
            if(optionsList.isEmpty() && !uiState.isLoading){
                // Keyed on Unit, so the effect starts once when this branch enters composition and
                // does not restart on later recompositions while the condition holds.
                LaunchedEffect(Unit) {
                    delay(20)
                    // The toast text is chosen by connectivity at the moment the effect runs; both
                    // branches then close the rating through both hosts.
                    if (!Utils.isNetworkConnected(composeView.context)) {
                        ToastHelper.show(requireContext(), getString(R.string.internet_is_not_connected), ToastType.ERROR)
                        (activity as? VideoRatingHost)?.hideRatingView()
                        sheetHost?.hideRating()
                    } else {
                        ToastHelper.show(requireContext(), getString(R.string.something_went_wrong), ToastType.ERROR)
                        (activity as? VideoRatingHost)?.hideRatingView()
                        sheetHost?.hideRating()
                    }
                }
            }
            FeedbackContent(optionsList, uiState)
        }
        return composeView
    }

    private fun observeFeedbackData() {
        // Removing earlier observers first keeps repeated submits from stacking observers that
        // would each react to the same result.
        viewModel.commentsResult.removeObservers(viewLifecycleOwner)
        viewModel.commentsResult.observe(viewLifecycleOwner, { result ->
            // Only the first result after a submit is handled, so a second tap's answer adds no
            // second reward or hide.
            if (!isSubmitting) return@observe
            isSubmitting = false
            lifecycleScope.launch {
                // A null success counts as failure, so the rating view is hidden rather than the
                // reward shown.
                if (result.success == true) {
                    (activity as? VideoRatingHost)?.showLiveClassReward()
                    sheetHost?.showRewardDialog()
                } else {
                    (activity as? VideoRatingHost)?.hideRatingView()
                    sheetHost?.hideRating()
                }
            }
        })
    }

    private fun submitFeedback(orderedOptions: List<String>) {
        // Offline, nothing is sent and isSubmitting is left unchanged; the host's rating flag is
        // reset and sheetHost is told the player was released.
        if (!Utils.isNetworkConnected(context)) {
            ToastHelper.show(requireContext(), getString(R.string.internet_is_not_connected), ToastType.ERROR)
            (activity as? VideoRatingHost)?.resetRatingFlag()
            sheetHost?.onPlayerReleased()
            return
        }
        var selectedFeedback = ""
        if (orderedOptions.isNotEmpty()) {
            // Each ticked option contributes its text plus a trailing comma, matched by index to
            // contentRatingJetpackUi.options; with A, B and C shown and A and C ticked, the result
            // is "A,C,".
            for (index in orderedOptions.indices) {
                if (contentRatingJetpackUi.options[index].isSelected.value)
                    selectedFeedback = "$selectedFeedback${orderedOptions[index]},"
            }
        }
        // Submission needs at least one ticked option or non-blank typed text; otherwise an info
        // toast asks for a reason and nothing is sent.
        if ((selectedFeedback.isEmpty())) {
            if (feedbackText.trim().isEmpty()) {
                ToastHelper.show(requireContext(), getString(R.string.please_select_the_reason), ToastType.INFO)
                return
            }
        }

        // The label joins the reasons and the trimmed text with a comma, so "A,C," and "hello" log
        // as "A,C,,hello"; it is logged before the last option's text is appended below.
        Analytics.trackWidgetEvent("widget", "Rating_reason_selected", packageId.toString(), packageName, packageUrl, "$selectedFeedback,${feedbackText.trim()}")
        // The last option is the one that reveals the text box; when it is ticked, its own option
        // text is appended to the string that is sent.
        if (contentRatingJetpackUi.options[contentRatingJetpackUi.options.size - 1].isSelected.value)
            selectedFeedback += contentRatingJetpackUi.options[contentRatingJetpackUi.options.size - 1].option

        // Set before submitComments and before observing, so the observer accepts the first result
        // that arrives after this point.
        isSubmitting = true
        viewModel.submitComments(feedbackText.trim(), selectedFeedback, classId, packageId, type)
        observeFeedbackData()
    }


    /**
     * Chooses between the loader and the feedback column. The column stacks the title, the option
     * rows when there are any, the text box and the Skip and Submit row.
     */
    @Composable
    fun FeedbackContent(optionsList: List<String>, uiState: FeedbackOptionsUiState) {
        // Show a surface to contain the feedback UI
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(4), // Rounded corners
            color = colorResource(id = R.color.whiteBlack) // Background color
        ) {
            // The loader shows only while the state is both FeedbackOptionsLoading and reports
            // isLoading.
            if (uiState is FeedbackOptionsUiState.FeedbackOptionsLoading && uiState.isLoading)
                // The spinner is used only when the state is FeedbackOptionsLoading and reports
                // isLoading; every other state shows the column.
                HalfScreenLoading()
            else
                Column(
                    modifier = Modifier.wrapContentSize()
                ) {
                    Spacer(modifier = Modifier.height(2.dp))
                    Text(
                        text = stringResource(R.string.test_feedback_msg_what_did_you_not_like),
                        modifier = Modifier.padding(start = 14.dp, end = 0.dp, top = 12.dp, bottom = 6.dp),
                        style = TextStyle(
                            color = colorResource(id = R.color.fixed_mock_prize_txt),
                            fontSize = 14.sp,
                            fontWeight = FontWeight(600),
                            fontFamily = AppFonts.fontFamily(),
                            lineHeight = 18.sp
                        )
                    )
                    // With no options the column still shows the title, text box and buttons, but
                    // the text box stays hidden because no last option exists.
                    if (optionsList.isNotEmpty()) {
                        contentRatingJetpackUi.FeedbackOptionsComponent(list = optionsList)
                    }
                    // Reassigned on every recomposition, so typing, which recomposes via
                    // textState, keeps feedbackText current for submitFeedback.
                    feedbackText = SimpleTextInputComponent()
                    Spacer(modifier = Modifier.height(4.dp))
                    // The same optionsList is passed on, so submitFeedback matches selections
                    // against the list that was displayed.
                    BottomComponent(optionsList)
                }
        }
    }

    /**
     * Reserves a 200 dp full-width area with a centred spinner while options load.
     */
    @Composable
    fun HalfScreenLoading() {
        // Create a box of fixed height for the loader
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(200.dp)
                .wrapContentSize(Alignment.Center) // Center the loader
        ) {
            // Show a circular indicator inside the box
            CircularProgressIndicator(
                color = colorResource(id = R.color.dark_red),
            )
        }
    }

    /**
     * Returns the current message text and shows the outlined text field only while the last
     * option is ticked; in every other case it returns an empty string.
     */
    @Composable
    fun SimpleTextInputComponent(): String {
        // remember keeps the typed text across recompositions for as long as this composable stays
        // in composition.
        val textState = remember { mutableStateOf("") }// State to track text input
        // False when there are no options, which keeps the size minus one index from being read on
        // an empty list.
        val lastOptionSelected =
            (contentRatingJetpackUi.options.isNotEmpty() && contentRatingJetpackUi.options[contentRatingJetpackUi.options.size - 1].isSelected.value)
        if (!lastOptionSelected) {
            // Unticking the last option clears anything typed, so hidden text is never submitted.
            textState.value = ""
        } else {
            Box(
                modifier = Modifier.fillMaxWidth()
                    .background(Color.White)
                    .padding(start = 14.dp, end = 14.dp, top = 0.dp, bottom = 6.dp)
            ) {
                // singleLine is false and maxLines is 3, so longer messages scroll inside a box at
                // most three lines tall.
                OutlinedTextField(
                    value = textState.value, // Bind the text state to the TextField
                    onValueChange = { newText -> textState.value = newText }, // Update the state when the user types
                    modifier = Modifier.fillMaxWidth()
                        .focusable(),
                    textStyle = TextStyle(
                        color = colorResource(id = R.color.blackWhite)
                    ),
                    label = {
                        Text(
                            "Write a message",
                            color = colorResource(id = R.color.fixed_toast_text),
                            style = TextStyle(
                                fontSize = 12.sp,
                                fontWeight = FontWeight(400),
                                fontFamily = FontFamily.Default,
                                letterSpacing = 0.35.sp,
                                lineHeight = 18.sp
                            )
                        )
                    },
                    singleLine = false,
                    maxLines = 3,
                    colors = TextFieldDefaults.outlinedTextFieldColors(
                        cursorColor = colorResource(id = R.color.blackWhite), // Cursor color
                        focusedBorderColor = colorResource(id = R.color.content_filter_divider), // Border color when focused
                        unfocusedBorderColor = colorResource(id = R.color.content_filter_divider)
                    ),
                    shape = RoundedCornerShape(7.dp)
                )
            }
        }
        // Reading textState.value here subscribes the caller to changes, which is how
        // FeedbackContent recomposes and refreshes feedbackText.
        return textState.value
    }


    /**
     * Two equal-width buttons, each given weight 1, split the row between Skip and Submit.
     */
    @Composable
    fun BottomComponent(optionsList: List<String>) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
        ) {
            // Skip logs a reason_skipped event with an empty label and closes the rating through
            // both hosts without calling the view model.
            Button(
                onClick = {
                    // Skip the feedback
                    Analytics.trackWidgetEvent("widget", "reason_skipped", packageId.toString(), packageName, packageUrl, "")
                    (activity as? VideoRatingHost)?.hideRatingView()
                    sheetHost?.hideRating()
                },
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 14.dp, end = 7.dp, top = 0.dp, bottom = 10.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(id = R.color.skip_bg)  // Set the custom background color
                ),
                shape = RoundedCornerShape(4.dp),
                content = { Text(text = "Skip") }
            )

            // Submit runs all validation inside submitFeedback, so a tap may only show a toast and
            // leave the sheet open.
            Button(
                onClick = {
                    // Submit the feedback
                    submitFeedback(optionsList)
                },
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 7.dp, end = 14.dp, top = 0.dp, bottom = 10.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(id = R.color.quiz_resume)  // Set the custom background color
                ),
                shape = RoundedCornerShape(4.dp),
                content = { Text(text = "Submit") }

            )
        }
    }
}
