/*
 * Shows a bottom sheet in which the user says what they did not like about a live-class video,
 * then submits those reasons or leaves. onCreate injects the use case and onCreateView reads the
 * ratings and package details from the arguments. onCreateView then renders the Compose content
 * from the view model's options state. Selections and typed text live in ContentRatingJetpackUi
 * and are read back by submitFeedback, which calls the view model and then observeFeedbackData. On
 * success a reward sheet replaces this one; every other exit resets the host activity's rating
 * flag, calls onPlayerReleased and disableKeepScreenOn on sheetHost, and dismisses.
 */
package com.cynerix.modules.videos.ui

import com.cynerix.analytics.Analytics
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.input.pointer.pointerInput
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.ivs.common.launchOnMainScope
import com.cynerix.modules.videos.recordedvideos.handouts.ui.PdfHostListener
import com.cynerix.modules.videos.recordedvideos.handouts.ui.sheetHost
import com.cynerix.modules.videos.viewmodels.FeedbackOptionsUiState
import com.cynerix.modules.videos.viewmodels.LiveClassFeedbackUseCase
import com.cynerix.modules.videos.viewmodels.LiveClassFeedbackViewModel
import com.cynerix.modules.videos.viewmodels.LiveClassFeedbackViewModelFactory
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cynerix.utils.AppFonts
import javax.inject.Inject
import kotlin.properties.Delegates
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LiveClassFeedbackBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * The notNull delegates throw if read before assignment, and they are assigned only in
     * onCreateView when arguments is non-null, so the sheet must be shown with arguments set.
     */
    private var totalWatchedPercentage : Int by Delegates.notNull()
    private var teacherRating: Int by Delegates.notNull()
    private var contentRating: Int by Delegates.notNull()
    private var facultyId: Int by Delegates.notNull()
    private var classId : String by Delegates.notNull()
    private var packageId : Int by Delegates.notNull()
    /**
     * Assigned only when a submit succeeds, so dismissRewardBottomSheet must not run before that
     * or the lateinit read throws.
     */
    private lateinit var liveClassRewardBottomSheetFragment: LiveClassRewardBottomSheetFragment

    private lateinit var contentRatingJetpackUi : ContentRatingJetpackUi
    /**
     * Reassigned on every composition of the text input, so it holds the latest typed text when a
     * button's click handler reads it.
     */
    private lateinit var feedbackText : String
    private lateinit var packageName: String
    private lateinit var packageUrl: String
    private lateinit var type: String

    /**
     * The factory lambda runs lazily on first access, which must come after onCreate has injected
     * liveClassFeedbackUseCase.
     */
    private val liveClassFeedbackViewModel: LiveClassFeedbackViewModel by viewModels {
        LiveClassFeedbackViewModelFactory(liveClassFeedbackUseCase)
    }
    /**
     * Filled by the inject(this) call in onCreate, not by the constructor.
     */
    @Inject
    lateinit var liveClassFeedbackUseCase: LiveClassFeedbackUseCase


    /**
     * Logs the skip with an empty detail field, then runs the exit cleanup before dismissing.
     */
    private fun skipFeedback(keyboardController: SoftwareKeyboardController?) {
        Analytics.trackEvent(
            "bottom-sheet",
            "reason_skipped",
            packageId.toString(),
            packageName,
            packageUrl,
            ""
        )


        // Every exit other than a successful submit runs this same cleanup: skip, close, offline
        // submit, cancel, failed option load, and failed result. Keep all copies in step.
        if (activity is VideoRatingHost) {
            (activity as VideoRatingHost?)!!.resetRatingFlag()
        }

        if (sheetHost != null) {
            sheetHost!!.onPlayerReleased()
        }

        if (sheetHost != null) {
            sheetHost!!.disableKeepScreenOn()
        }
        
        keyboardController?.hide()
        // dismissAllowingStateLoss does not throw if the fragment state has already been saved,
        // which a plain dismiss would.
        dismissAllowingStateLoss()
    }

    /**
     * Hides the keyboard first, then either closes the sheet when offline or builds and sends the
     * selected reasons.
     */
    private fun submitFeedback(options: List<String>, keyboardController: SoftwareKeyboardController?) {
        keyboardController?.hide()

        // Connectivity is checked before any reasons are read, so offline taps never reach
        // validation.
        val isInternetConnected = Utils.isInternetConnected(context)

        // On the offline path the activity cleanup runs and the sheet is dismissed.
        if (!isInternetConnected) {
            ToastHelper.show(requireContext(), getString(R.string.internet_is_not_connected), ToastType.ERROR)

            if (activity is VideoRatingHost) {
                (activity as VideoRatingHost?)!!.resetRatingFlag()
            }

            if (sheetHost != null) {
                sheetHost!!.onPlayerReleased()
            }

            if (sheetHost != null) {
                sheetHost!!.disableKeepScreenOn()
            }
            dismissAllowingStateLoss()



        } else {
            // Builds a comma-terminated list of selected labels; with options A, B, C and A and B
            // selected it becomes "A,B,".
            var isSelectedReason = ""
            if (options.isNotEmpty()) {
                for (index in options.indices) {
                    // Reads selection state by the same index as options, so
                    // ContentRatingJetpackUi.options must hold at least as many entries in the
                    // same order.
                    if (contentRatingJetpackUi.options[index].isSelected.value) {
                        isSelectedReason += options[index].toString() + ","
                    }
                }
            }

            // Submission needs a selected option or non-blank text; otherwise a hint toast shows
            // and the sheet stays open with its state kept.
            if (isSelectedReason.isEmpty()) {
                if (feedbackText.trim().isEmpty()) {
                    ToastHelper.show(
                        requireContext(),
                        getString(R.string.please_select_the_reason),
                        ToastType.INFO
                    )
                    return
                }
            }

            // With reasons "A,B," and text "slow", the logged detail is "A,B,,slow".
            Analytics.trackEvent(
                "bottom-sheet",
                "Rating_reason_selected",
                packageId.toString(),
                packageName,
                packageUrl,
                isSelectedReason + "," + feedbackText.trim()
            )



            // The last option carries its own text, which is sent along when it is selected
            if (contentRatingJetpackUi.options[contentRatingJetpackUi.options.size - 1].isSelected.value)
                // This append happens after the analytics call, so only the submitted string
                // contains the last option's own text; with the last option C selected, "A,C,"
                // becomes "A,C," followed by that text.
                isSelectedReason += contentRatingJetpackUi.options[contentRatingJetpackUi.options.size - 1].option
            // The observer is attached after each submit, and observeFeedbackData drops earlier
            // ones first, so repeated submits do not stack handlers.
            liveClassFeedbackViewModel.submitComments(feedbackText.trim(), isSelectedReason, classId, packageId, type)
            observeFeedbackData()
        }


    }

    /**
     * Two equal-weight buttons: skip on the left, submit on the right. The 7 dp inner paddings add
     * up to a 14 dp gap, matching the 14 dp outer margins.
     */
    @Composable
    fun BottomComponent(options: List<String>, keyboardController: SoftwareKeyboardController?) {
        Row(
            modifier = Modifier.fillMaxWidth()
        ) {
            Button(
                onClick = {
                    skipFeedback(keyboardController)
                },
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 14.dp, top = 6.dp, end = 7.dp, bottom = 10.dp),
                shape = RoundedCornerShape(4.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = R.color.skip_bg))
            ) {
                Text(
                    text = stringResource(R.string.for_later),
                    style = TextStyle(
                        fontSize = 14.sp,
                        fontWeight = FontWeight(600),
                        fontFamily = AppFonts.fontFamily(),
                    ),
                    color = colorResource(id = R.color.skip_txt)
                )
            }



            Button(
                onClick = {
                    submitFeedback(options, keyboardController)
                },
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 7.dp, top = 6.dp, end = 14.dp, bottom = 10.dp),
                shape = RoundedCornerShape(4.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = R.color.quiz_resume))
            ) {
                Text(
                    text = stringResource(R.string.submit),
                    style = TextStyle(
                        fontSize = 14.sp,
                        fontWeight = FontWeight(600),
                        fontFamily = AppFonts.fontFamily()
                    ),
                    color = Color.White
                )
            }
        }
    }

    /**
     * While the loading state reports isLoading, only the loader and close row are shown.
     * Otherwise the title row, question, options, text input and buttons are shown.
     */
    @Composable
    fun BottomSheetFeedbackContent(
        options: List<String>,
        uiState: FeedbackOptionsUiState
    ) {
        val keyboardController = LocalSoftwareKeyboardController.current
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(4),
            color = colorResource(id = R.color.whiteBlack)
        ) {
            // Both the type check and the isLoading flag must hold; any other state shows the
            // form, even with an empty options list.
            if (uiState is FeedbackOptionsUiState.FeedbackOptionsLoading && uiState.isLoading) {
                HalfScreenLoading(keyboardController)
            } else {
                Column(
                    modifier = Modifier
                        .wrapContentSize()
                        .pointerInput(Unit) {
                            // Tapping anywhere in the form outside a consuming child hides the
                            // soft keyboard.
                            detectTapGestures {
                            keyboardController?.hide()
                            }
                        }
                )
                {
                    CloseButtonView(keyboardController)
                    // Scrolls so the options, input and buttons stay reachable when they are
                    // taller than the sheet.
                    Column(
                        modifier = Modifier
                            .verticalScroll(rememberScrollState())
                    ) {
                        // Feedback heading
                        Text(
                            text = stringResource(R.string.test_feedback_msg_what_did_you_not_like),
                            modifier = Modifier.padding(
                                start = 14.dp,
                                end = 0.dp,
                                bottom = 10.dp,
                                top = 12.dp
                            ),
                            style = TextStyle(
                                color = colorResource(id = R.color.fixed_mock_prize_txt),
                                fontSize = 14.sp,
                                fontWeight = FontWeight(600),
                                fontFamily = AppFonts.fontFamily(),
                                lineHeight = 18.sp,
                            )
                        )

                        // Options
                        if (options.isNotEmpty()) {
                            // Options are rendered only when present; the text input and buttons
                            // are composed in either case.
                            contentRatingJetpackUi.FeedbackOptionsComponent(options)
                        }

                        // Composed before BottomComponent, so feedbackText is initialised before
                        // either button can be clicked.
                        feedbackText = contentRatingJetpackUi.SimpleTextInputComponent()

                        // Bottom component
                        BottomComponent(options, keyboardController)
                    }
                }
            }
        }
    }

    /**
     * Title row with a close icon whose tap runs the same exit cleanup as skipping, then a thin
     * divider.
     */
    @Composable
    fun CloseButtonView(keyboardController: SoftwareKeyboardController?) {
        //Close Button and rate the video Ui connected
        Column {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 6.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.rate_the_video),
                    modifier = Modifier.padding(
                        start = 14.dp, end = 0.dp, bottom = 16.dp, top = 10.dp
                    ),
                    style = TextStyle(
                        color = colorResource(id = R.color.fixed_mock_prize_txt),
                        fontSize = 16.sp,
                        fontWeight = FontWeight(700),
                        fontFamily = AppFonts.fontFamily(),
                        lineHeight = 18.sp
                    )
                )
                Image(
                    painter = painterResource(id = R.drawable.ic_close),
                    contentDescription = null,
                    modifier = Modifier
                        .clickable {
                            if (activity is VideoRatingHost) {
                                (activity as VideoRatingHost?)!!.resetRatingFlag()
                            }

                            if (sheetHost != null) {
                                sheetHost!!.onPlayerReleased()
                            }

                            if (sheetHost != null) {
                                sheetHost!!.disableKeepScreenOn()
                            }
                            keyboardController?.hide()
                            dismissAllowingStateLoss()

                        }
                        .padding(10.dp)
                        .size(24.dp)
                )
            }
            Divider(color = colorResource(id = R.color.content_filter_divider), thickness = 0.5.dp)
        }
    }

    /**
     * A 200 dp high box centres the spinner; the close row is stacked in the same box so the user
     * can still leave while options load.
     */
    @Composable
    fun HalfScreenLoading(
        keyboardController: SoftwareKeyboardController?
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(200.dp)
                .wrapContentSize(Alignment.Center)
        ) {
            CloseButtonView(keyboardController)
            CircularProgressIndicator(color = colorResource(id = R.color.dark_red))
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run here, before anything touches liveClassFeedbackViewModel.
        MainApp.getInstance().getAppComponent().inject(this)
        // The style has to be set before the dialog is created in onCreateDialog.
        setStyle(STYLE_NORMAL, R.style.ComposeBottomSheetDialogTheme)
    }

    /**
     * Opens the sheet fully expanded, and with skipCollapsed a downward drag hides it instead of
     * stopping at the collapsed height.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState)
        if (bottomSheetDialog is BottomSheetDialog) {
            bottomSheetDialog.behavior.skipCollapsed = true
            bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return bottomSheetDialog
    }

    /**
     * Runs on back press or an outside tap; the dialog dismisses itself here, so only the activity
     * and sheetHost cleanup is needed.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (activity is VideoRatingHost) {
            (activity as VideoRatingHost?)!!.resetRatingFlag()
        }

        if (sheetHost != null) {
            sheetHost!!.onPlayerReleased()
        }

        if (sheetHost != null) {
            sheetHost!!.disableKeepScreenOn()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val composeView = ComposeView(requireContext())
        // getInt yields 0 for a missing key, and getString(...).toString() turns a missing string
        // into the text "null".
        arguments?.let {
            teacherRating = it.getInt("FACULTY_RATING")
            contentRating = it.getInt("CONTENT_RATING")
            facultyId = it.getInt("FACULTY_ID")
            totalWatchedPercentage = it.getInt("twt")
            classId = it.getString("CLASS_ID").toString()
            packageId = it.getInt("PACKAGE_ID")
            packageName = it.getString("packageName").toString()
            packageUrl = it.getString("urlId").toString()
            type = it.getString("type").toString()
        }

        // A fresh instance per view creation holds the option selections and text state that
        // submitFeedback reads back.
        contentRatingJetpackUi = ContentRatingJetpackUi()

        composeView.setContent {
            // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED,
            // recomposing the sheet on each new state.
            val uiStateFeedbackOptions = liveClassFeedbackViewModel.options.collectAsStateWithLifecycle()
            // Any state other than HasFeedbackOptions yields an empty list, which the branch below
            // treats as a failed load once loading ends.
            val options: List<String> = if (uiStateFeedbackOptions.value is FeedbackOptionsUiState.HasFeedbackOptions) {
                (uiStateFeedbackOptions.value as FeedbackOptionsUiState.HasFeedbackOptions).options
            } else {
                emptyList()
            }
            
            // Also true for a HasFeedbackOptions carrying an empty list, so an empty server list
            // closes the sheet like an error does.
            if (options.isEmpty() && !uiStateFeedbackOptions.value.isLoading) {
                // No feedback options could be loaded: tell the user and close the sheet
                LaunchedEffect(Unit) {
                    delay(20)
                    // Picks the toast text: a connectivity message when offline, a generic error
                    // otherwise.
                    val isInternetConnected = Utils.isInternetConnected(composeView.context)

                    if (!isInternetConnected) {
                        ToastHelper.show(
                            requireContext(),
                            getString(R.string.internet_is_not_connected),
                            ToastType.ERROR
                        )

                    } else {

                        ToastHelper.show(
                            requireContext(),
                            getString(R.string.something_went_wrong),
                            ToastType.ERROR
                        )

                    }

                    if (activity is VideoRatingHost) {
                        (activity as VideoRatingHost?)!!.resetRatingFlag()
                    }

                    if (sheetHost != null) {
                        sheetHost!!.onPlayerReleased()
                    }

                    if (sheetHost != null) {
                        sheetHost!!.disableKeepScreenOn()
                    }

                    // The effect can resume after the fragment has detached, so dismissal is
                    // skipped unless it is still added to an activity.
                    if ((activity != null) && isAdded) {
                        dismissAllowingStateLoss()
                    }
                }
            }
            // Composed even on the failure branch, so the form stays visible until the delayed
            // dismissal runs.
            BottomSheetFeedbackContent(options, uiStateFeedbackOptions.value)
        }
        return composeView
    }

    private fun observeFeedbackData() {
        // Removes observers this fragment added earlier so one result is handled once, not once
        // per previous submit.
        liveClassFeedbackViewModel.commentsResult.removeObservers(this)
        liveClassFeedbackViewModel.commentsResult.observe(this) { result ->
            lifecycleScope.launch {
                // A null success counts as failure.
                if (result.success == true) {
                    liveClassRewardBottomSheetFragment =
                        LiveClassRewardBottomSheetFragment()
                    // The reward sheet is shown on the parent manager before this one dismisses,
                    // so it outlives this fragment; this path skips the exit cleanup the other
                    // paths run.
                    liveClassRewardBottomSheetFragment.show(
                        parentFragmentManager,
                        "reward"
                    )
                    dismissAllowingStateLoss()
                } else {
                    if (activity is VideoRatingHost) {
                        (activity as VideoRatingHost?)!!.resetRatingFlag()
                    }

                    if (sheetHost != null) {
                        sheetHost!!.onPlayerReleased()
                    }

                    if (sheetHost != null) {
                        sheetHost!!.disableKeepScreenOn()
                    }
                    dismissAllowingStateLoss()
                }
            }
        }
    }


    /**
     * Only dismisses the reward sheet when it is currently visible; it relies on a successful
     * submit having assigned it.
     */
    fun dismissRewardBottomSheet() {
        if (liveClassRewardBottomSheetFragment.isVisible) {
            liveClassRewardBottomSheetFragment.dismissAllowingStateLoss()
        }
    }
}
