/*
 * Shows a no-title dialog, half the screen wide, where the viewer gives two star ratings for a
 * live class and then closes, skips or submits. onCreateView reads the class, faculty and package
 * data from the arguments. The Compose tree stores the ratings on a ContentRatingJetpackUi holder
 * that BottomComponent reads. Submitting checks the connection, logs an analytics event, sends the
 * ratings through the view model and then observes the answer. A successful answer turns auto-play
 * on and opens either a reward dialog or a feedback bottom sheet; a failed one turns auto-play off
 * and resets the host's rating flag.
 */
package com.cynerix.modules.videos.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.modules.videos.recordedvideos.handouts.ui.PdfHostListener
import com.cynerix.modules.videos.recordedvideos.handouts.ui.sheetHost
import com.cynerix.modules.videos.viewmodels.LiveClassFeedbackUseCase
import com.cynerix.modules.videos.viewmodels.LiveClassFeedbackViewModel
import com.cynerix.modules.videos.viewmodels.LiveClassFeedbackViewModelFactory
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlin.properties.Delegates
import com.cynerix.analytics.Analytics
import com.cynerix.utils.appFontFamily
import com.cynerix.utils.AppFonts

/**
 * The host activity is reached as VideoRatingHost when it implements it. Closing, skipping, a
 * failed answer and a missing connection call its resetRatingFlag; a successful submit does not.
 */
class LiveClassRatingDialog : DialogFragment() {

    private lateinit var packageUrl: String
    private lateinit var type: String
    /**
     * Field-injected in onCreate. The view model factory below reads it only when the view model
     * is first used, which happens after injection.
     */
    @Inject
    lateinit var liveClassFeedbackUseCase: LiveClassFeedbackUseCase
    private lateinit var contentRatingJetpackUi: ContentRatingJetpackUi

    /**
     * Assigned only when a low-rating submit succeeds, and kept so that closeFeedbackDialog can
     * reach that sheet later.
     */
    private lateinit var liveClassFeedbackDialog: LiveClassFeedbackBottomSheetFragment

    private lateinit var packageName: String
    /**
     * Set to true just before a request is sent, and cleared by the first result the observer
     * handles.
     */
    private var isSubmitting = false
    /**
     * These delegates throw IllegalStateException if read before onCreateView assigns them, and
     * onCreateView assigns them only when arguments is non-null.
     */
    private var classId: String by Delegates.notNull()
    private var packageId: Int by Delegates.notNull()
    private var totalWatchedPercentage: Int by Delegates.notNull()
    private var facultyId: Int by Delegates.notNull()

    /**
     * Created lazily on first access, so the factory always sees the use case injected in
     * onCreate.
     */
    private val liveClassFeedbackViewModel: LiveClassFeedbackViewModel by viewModels {
        LiveClassFeedbackViewModelFactory(liveClassFeedbackUseCase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setStyle must run before the dialog is built, which is why it sits in onCreate rather
        // than in onCreateView.
        setStyle(
            DialogFragment.STYLE_NO_TITLE,
            R.style.LiveClassDialogTheme,
        )

        MainApp.getInstance().component.inject(this)
    }

    private fun observeFeedbackData() {
        // The observer is bound to this fragment's lifecycle, so it stops getting results once the
        // fragment is destroyed.
        liveClassFeedbackViewModel.feedbackResult.observe(this) { response ->
            // Only the first result after a submit is handled, so a second tap's answer shows no
            // second dialog.
            if (!isSubmitting) return@observe
            isSubmitting = false
            lifecycleScope.launch {
                if (response.success == true) {
                    // When sheetHost is null, auto-play is left as it was.
                    sheetHost?.run {
                        setAutoPlay(true)
                    }

                    // Both ratings must be 4 or more for the reward path. Example: ratings 4 and 5
                    // open the reward dialog, while 5 and 3 open the feedback sheet with
                    // FACULTY_RATING 5 and CONTENT_RATING 3.
                    if (contentRatingJetpackUi.firstRating >= 4 &&
                        contentRatingJetpackUi.secondRating >= 4
                    ) {
                        val rewardsDialog = LiveClassRewardDialog()
                        rewardsDialog.show(
                            parentFragmentManager,
                            "reward",
                        )
                    } else {
                        // The sheet gets the ids this dialog read from its own arguments under the
                        // same keys, plus the two ratings.
                        val args = Bundle()
                        args.putInt("FACULTY_RATING", contentRatingJetpackUi.firstRating)
                        args.putInt("CONTENT_RATING", contentRatingJetpackUi.secondRating)
                        args.putString("CLASS_ID", classId)
                        args.putInt("FACULTY_ID", facultyId)
                        args.putInt("PACKAGE_ID", packageId)
                        args.putInt("twt", totalWatchedPercentage)

                        liveClassFeedbackDialog = LiveClassFeedbackBottomSheetFragment()
                        liveClassFeedbackDialog.arguments = args
                        liveClassFeedbackDialog.show(
                            parentFragmentManager,
                            "feedback",
                        )
                    }
                    // Both follow-up dialogs are shown on the parent fragment manager, so they
                    // stay up after this dialog closes. Allowing state loss lets the dismiss run
                    // even if the answer arrives after the state has been saved.
                    dismissAllowingStateLoss()
                } else {
                    // failed
                    sheetHost?.run {
                        setAutoPlay(false)
                    }
                    (activity as? VideoRatingHost)?.resetRatingFlag()
                    // The failure path shows no message; it only restores auto-play, resets the
                    // host flag and closes.
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        bundle: Bundle?,
    ): View {
        val view = ComposeView(requireContext())
        // A missing string key gives the text "null" here, because toString is called on a
        // nullable String. A null bundle leaves every field unset.
        val bundleArgs = arguments
        bundleArgs?.let {
            facultyId = it.getInt("FACULTY_ID")
            totalWatchedPercentage = it.getInt("twt")
            classId = it.getString("CLASS_ID").toString()
            packageId = it.getInt("PACKAGE_ID")
            packageName = it.getString("packageName").toString()
            packageUrl = it.getString("urlId").toString()
            type = it.getString("type").toString()
        }

        // A new holder is made each time the view is created, so the ratings start empty whenever
        // the view is rebuilt.
        contentRatingJetpackUi = ContentRatingJetpackUi()
        view.setContent { DialogRatingContent() }
        return view
    }

    override fun onStart() {
        super.onStart()
        // Example: on a screen 1080 pixels wide the window is 540 pixels wide, and its height
        // follows the content.
        val width = (resources.displayMetrics.widthPixels * 0.50).toInt()
        dialog!!.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        // Touches outside the window do not cancel the dialog.
        dialog!!.setCanceledOnTouchOutside(false)
    }

    @Composable
    fun DialogRatingContent() {
        val backgroundColor = colorResource(id = R.color.whiteBlack)
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(4),
            color = backgroundColor,
        ) {
            Column(
                modifier = Modifier
                    .wrapContentSize(),
            ) {
                CloseButtonView()
                contentRatingJetpackUi.RoundCornerCardView()

                Text(
                    modifier = Modifier.padding(
                        start = 14.dp,
                        bottom = 14.dp,
                    ),
                    text = stringResource(R.string.how_would_you_rate),
                    style = TextStyle(
                        color = colorResource(R.color.fixed_mock_prize_txt),
                        fontSize = 14.sp,
                        fontWeight = FontWeight(600),
                        fontFamily = appFontFamily,
                        lineHeight = 18.sp,
                    ),
                )

                // The pair returned by RatingStarsView is written back to the holder on every
                // composition. This keeps the firstRating and secondRating that BottomComponent
                // and submitRating read in step with the stars.
                val rating = contentRatingJetpackUi.RatingStarsView(-1)
                contentRatingJetpackUi.firstRating = rating.first
                contentRatingJetpackUi.secondRating = rating.second
                BottomComponent()
            }
        }
    }

    @Composable
    fun CloseButtonView() {
        Column {
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Text(
                    modifier = Modifier.padding(
                        start = 14.dp,
                        top = 10.dp,
                        bottom = 16.dp,
                    ),
                    text = stringResource(R.string.rate_the_video),
                    style = TextStyle(
                        color = colorResource(R.color.fixed_mock_prize_txt),
                        fontSize = 16.sp,
                        fontWeight = FontWeight(700),
                        fontFamily = appFontFamily,
                        lineHeight = 18.sp,
                    ),
                )

                // The close icon has no content description. It resets the host flag and dismisses
                // the dialog without logging an event.
                Image(
                    painter = painterResource(id = R.drawable.ic_close),
                    contentDescription = null,
                    modifier = Modifier
                        .clickable(
                            onClick = {
                                (activity as? VideoRatingHost)?.resetRatingFlag()
                                dismissAllowingStateLoss()
                            },
                        )
                        .padding(10.dp)
                        .size(24.dp),
                )
            }
            Divider(
                color = colorResource(id = R.color.content_filter_divider),
                thickness = 0.5.dp,
            )
        }
    }

    @Composable
    fun BottomComponent() {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
        ) {
            // Skip logs a Rating_skipped event with the package id, name and url, then resets the
            // host flag and dismisses the dialog.
            Button(
                onClick = {
                    Analytics.logEvent(
                        "popup",
                        "Rating_skipped",
                        packageId.toString(),
                        packageName,
                        packageUrl,
                        "",
                    )
                    (activity as? VideoRatingHost)?.resetRatingFlag()
                    dismissAllowingStateLoss()
                },
                modifier = Modifier
                    .weight(1f)
                    .padding(
                        start = 14.dp,
                        end = 7.dp,
                        bottom = 10.dp,
                    ),
                shape = RoundedCornerShape(4.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = R.color.skip_bg)),
                content = { AppSemiBoldText(text = stringResource(R.string.skip)) },
            )

            // A rating of zero or less counts as not given. Example: ratings 3 and 0 show the
            // disabled-coloured button, whose click does nothing; 3 and 2 show the active button,
            // which calls submitRating.
            if (contentRatingJetpackUi.firstRating <= 0 || contentRatingJetpackUi.secondRating <= 0) {
                Button(
                    onClick = {},
                    modifier = Modifier
                        .weight(1f)
                        .padding(
                            start = 7.dp,
                            end = 14.dp,
                            bottom = 10.dp,
                        ),
                    shape = RoundedCornerShape(4.dp),
                    colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = R.color.disabled_btn_bg)),
                    content = { AppSemiBoldText(text = stringResource(R.string.submit)) },
                )
            } else {
                Button(
                    onClick = { submitRating() },
                    modifier = Modifier
                        .weight(1f)
                        .padding(
                            start = 7.dp,
                            end = 14.dp,
                            bottom = 10.dp,
                        ),
                    shape = RoundedCornerShape(4.dp),
                    colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = R.color.quiz_resume)),
                    content = { AppSemiBoldText(text = stringResource(R.string.submit)) },
                )
            }
        }
    }

    private fun submitRating() {
        // With no connection, nothing is sent and the dialog stays open, but the host flag is
        // still reset.
        if (!Utils.isInternetConnected(context)) {
            ToastHelper.show(
                requireContext(),
                getString(R.string.internet_is_not_connected),
                ToastType.ERROR,
            )
            (activity as? VideoRatingHost)?.resetRatingFlag()
            return
        }
        // This must be set before the request, or the observer drops the answer as unexpected.
        isSubmitting = true

        Analytics.logEvent(
            "popup",
            "Rating_submitted",
            packageId.toString(),
            packageName,
            packageUrl,
            "",
        )

        // Arguments go in order: faculty id, the two ratings, two empty strings, class id, package
        // id, watched percentage and type.
        liveClassFeedbackViewModel.submitFeedback(
            facultyId,
            contentRatingJetpackUi.firstRating,
            contentRatingJetpackUi.secondRating,
            "",
            "",
            classId,
            packageId,
            totalWatchedPercentage,
            type,
        )
        // Observing starts here, after the request has been launched, and not when the dialog is
        // created.
        observeFeedbackData()
    }

    companion object

    /**
     * liveClassFeedbackDialog is assigned only on the low-rating success path. Calling this before
     * that throws UninitializedPropertyAccessException. dismissRewardBottomSheet runs even when the dialog is
     * not visible.
     */
    fun closeFeedbackDialog() {
        // The sheet is dismissed only while it is visible; the reward sheet call below runs either
        // way.
        if (liveClassFeedbackDialog.isVisible) {
            liveClassFeedbackDialog.dismissAllowingStateLoss()
        }
        liveClassFeedbackDialog.dismissRewardBottomSheet()
    }
}

/** A button's label in the app's semi-bold font. */
@Composable
private fun AppSemiBoldText(text: String) {
    Text(text = text, fontFamily = AppFonts.semiBold())
}
