/*
 * Shows a bottom sheet where the viewer gives a live class two star ratings, submits them through
 * a view model and then opens a follow-up sheet. onCreateView copies the arguments into the id and
 * name fields. The Compose content stores the chosen stars in firstRating and secondRating on a
 * ContentRatingJetpackUi instance, and Submit works only when both are above zero. submitRating
 * sends the ratings and starts observing feedbackResult; a success opens either a reward sheet or
 * a feedback sheet. Skip, close, no connection and a failed result all reset the host's rating
 * flag and release the player before dismissing.
 */
package com.cynerix.modules.videos.ui

import com.cynerix.analytics.Analytics
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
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
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cynerix.utils.AppFonts
import javax.inject.Inject
import kotlin.properties.Delegates
import kotlinx.coroutines.launch

class LiveClassRatingBottomSheetFragment : BottomSheetDialogFragment() {
    /**
     * Set by the app component in onCreate. The view model factory reads it, so the view model
     * must not be touched before onCreate has run.
     */
    @Inject
    lateinit var liveClassFeedbackUseCase: LiveClassFeedbackUseCase
    /**
     * viewModels is lazy, so the factory is only built the first time liveClassFeedbackViewModel
     * is read, which first happens in submitRating.
     */
    private val liveClassFeedbackViewModel by viewModels<LiveClassFeedbackViewModel> {
        LiveClassFeedbackViewModelFactory(
            liveClassFeedbackUseCase
        )
    }
    /**
     * Created in onCreateView and shared by the composables and submitRating as the holder of both
     * ratings.
     */
    private lateinit var contentRatingJetpackUi: ContentRatingJetpackUi
    /**
     * Assigned only on the success path when the ratings do not qualify for the reward sheet.
     * Calling dismissFeedbackSheet before that throws UninitializedPropertyAccessException.
     */
    private lateinit var liveClassFeedbackBottomSheetFragment: LiveClassFeedbackBottomSheetFragment

    /**
     * Delegates.notNull throws IllegalStateException if read before assignment, and these are
     * assigned only when arguments is non-null.
     */
    private var classId: String by Delegates.notNull()
    private var packageId: Int by Delegates.notNull()
    private var facultyId: Int by Delegates.notNull()
    private var totalWatchedPercentage : Int by Delegates.notNull()

    /**
     * Like the notNull fields above, these lateinit strings are filled only from arguments.
     */
    private lateinit var type: String
    private lateinit var packageName : String
    private lateinit var packageUrl : String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before any read of liveClassFeedbackViewModel, because the factory
        // needs liveClassFeedbackUseCase.
        MainApp.getInstance().getAppComponent().inject(this)
        // setStyle takes effect only when called before the dialog is created, which is why it
        // sits in onCreate.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        if (dialog is BottomSheetDialog) {
            // With skipCollapsed set and the state at STATE_EXPANDED, the sheet opens fully, and
            // dragging it down hides it instead of stopping at a collapsed height.
            dialog.behavior.skipCollapsed = true
            dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: ComposeView = ComposeView(requireContext())
        // If arguments is null, nothing is assigned and the first read of any field throws. A
        // missing key gives 0 from getInt. From getString(...).toString() it gives the text
        // "null", not a null value.
        arguments?.let {
            facultyId = it.getInt("FACULTY_ID")
            // "twt" carries the watched percentage, which is passed on unchanged to submitFeedback
            // and to the feedback sheet.
            totalWatchedPercentage = it.getInt("twt")
            classId = it.getString("CLASS_ID").toString()
            packageId = it.getInt("PACKAGE_ID")
            packageName = it.getString("packageName").toString()
            packageUrl = it.getString("urlId").toString()
            type = it.getString("type").toString()
        }
        // A new holder is made each time the view is created, so recreating the view starts the
        // ratings fresh.
        contentRatingJetpackUi = ContentRatingJetpackUi()
        view.setContent {
            BottomSheetRatingContent()
        }
        return view
    }



    @Composable
    fun BottomComponent() {
        Row(
            modifier = Modifier.fillMaxWidth()
        )
        {
            // Skip logs "Rating_skipped" and resets the flag when the activity implements
            // VideoRatingHost. It then has sheetHost release the player and turn off
            // keep-screen-on. dismissAllowingStateLoss avoids an exception if the host's state is
            // already saved.
            Button(
                onClick = {
                    Analytics.logEvent(
                        "bottom-sheet",
                        "Rating_skipped",
                        packageId.toString(),
                        packageName,
                        packageUrl,
                        ""
                    )
                    if (activity is VideoRatingHost){
                        (activity as VideoRatingHost).resetRatingFlag()
                    }
                    if (sheetHost != null){
                        sheetHost!!.onPlayerReleased()
                    }
                    if (sheetHost != null){
                        sheetHost!!.disableKeepScreenOn()
                    }
                    dismissAllowingStateLoss()
                },
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 14.dp, end = 7.dp, bottom = 10.dp),
                shape = RoundedCornerShape(4.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = R.color.skip_bg))
            ) {
                Text(stringResource(R.string.skip))
            }
            // Both ratings must be above zero. For example, firstRating 3 and secondRating 0 shows
            // the grey button instead.
            if (contentRatingJetpackUi.firstRating > 0 && contentRatingJetpackUi.secondRating > 0) {
                Button(
                    onClick = { submitRating() },
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 7.dp, end = 14.dp, bottom = 10.dp),
                    shape = RoundedCornerShape(4.dp),
                    colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = R.color.quiz_resume))
                ) {
                    Text(stringResource(R.string.submit))
                }
            } else {
                // This button looks disabled but stays clickable; its onClick is empty, so nothing
                // happens.
                Button(
                    onClick = {},
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 7.dp, end = 14.dp, bottom = 10.dp),
                    shape = RoundedCornerShape(4.dp),
                    colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = R.color.disabled_btn_bg))
                ) {
                    Text(stringResource(R.string.submit))
                }
            }
        }
    }


    /**
     * Stacks the header, the card, the prompt, the two star rows and the buttons in one column.
     */
    @Composable
    fun BottomSheetRatingContent() {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(4),
            color = colorResource(id = R.color.whiteBlack)
        ) {
            Column(modifier = Modifier.wrapContentHeight(), content = {
                CloseButtonView()
                contentRatingJetpackUi.RoundCornerCardView()
                Text(
                    text = stringResource(id = R.string.how_would_you_rate),
                    modifier = Modifier.padding(start = 14.dp, bottom = 12.dp),
                    style = TextStyle(
                        color = colorResource(id = R.color.fixed_mock_prize_txt),
                        fontSize = 14.sp,
                        fontWeight = FontWeight(600),
                        fontFamily = AppFonts.fontFamily(),
                        lineHeight = 18.sp
                    )
                )
                contentRatingJetpackUi.RatingStarsView(-1).let {
                    // RatingStarsView returns a pair that is copied into the holder on every
                    // composition. first becomes firstRating and second becomes secondRating, the
                    // order submitRating and the reward check rely on.
                    contentRatingJetpackUi.firstRating = it.first
                    contentRatingJetpackUi.secondRating = it.second
                }
                BottomComponent()
            })
        }
    }

    /**
     * Renders the title row with a close icon, then a thin divider.
     */
    @Composable
    fun CloseButtonView() {
        Column() {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 6.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(id = R.string.rate_the_video),
                    modifier = Modifier.padding(start = 14.dp, top = 10.dp, bottom = 16.dp),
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
                            // Closing does the same teardown as Skip but logs no analytics event.
                            if (activity is VideoRatingHost){
                                (activity as VideoRatingHost).resetRatingFlag()
                            }
                            if (sheetHost != null) {
                                sheetHost!!.onPlayerReleased()
                            }
                            if (sheetHost != null){
                                sheetHost!!.disableKeepScreenOn()
                            }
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
     * Checks connectivity first, so no event is logged and nothing is sent while offline.
     */
    private fun submitRating() {
        if (!Utils.isInternetConnected(context))
        {
            // Offline, the user gets an error toast and the sheet tears down the same way as Skip.
            ToastHelper.show(requireContext(), getString(R.string.internet_is_not_connected), ToastType.ERROR)
            if (activity is VideoRatingHost){
                (activity as VideoRatingHost).resetRatingFlag()
            }
            if (sheetHost != null){
                sheetHost!!.onPlayerReleased()
            }
            if (sheetHost != null){
                sheetHost!!.disableKeepScreenOn()
            }
            dismissAllowingStateLoss()
            return
        } else {
            // Logged before the request, so "Rating_submitted" records the attempt whether or not
            // the server accepts it.
            Analytics.logEvent(
                "bottom-sheet",
                "Rating_submitted",
                packageId.toString(),
                packageName,
                packageUrl,
                ""
            )
            // Arguments go in positional order: faculty id, the two ratings, two empty strings,
            // class id, package id, watched percentage and type.
            liveClassFeedbackViewModel.submitFeedback(
                facultyId,
                contentRatingJetpackUi.firstRating ,
                contentRatingJetpackUi.secondRating,
                "",
                "",
                classId,
                packageId,
                totalWatchedPercentage,
                type
            )
            // Observation starts only after the request is sent, and only from this path.
            observeFeedbackData()
        }
    }

    private fun observeFeedbackData() {
        // Clearing old observers first means repeated submits leave a single observer, so the
        // handler cannot run once per earlier submit. The owner is the fragment itself, not its
        // view lifecycle.
        liveClassFeedbackViewModel.feedbackResult.removeObservers(this)
        liveClassFeedbackViewModel.feedbackResult.observe(this) { result ->
            lifecycleScope.launch {
                // The check is == true, so a null success is handled as a failure.
                if (result.success == true) {
                    if (sheetHost != null) {
                        sheetHost!!.setRatingSubmitted(true)
                    }
                    // Both ratings must be at least 4. For example, 4 and 5 open the reward sheet,
                    // while 4 and 3 open the feedback sheet.
                    if (contentRatingJetpackUi.firstRating >= 4 && contentRatingJetpackUi.secondRating >= 4) {
                        val rewardBottomSheetFragment = LiveClassRewardBottomSheetFragment()
                        // Shown on parentFragmentManager so it stays up after this sheet is
                        // dismissed below.
                        rewardBottomSheetFragment.show(parentFragmentManager,"reward")
                    }
                    else {
                        // Passes on the same keys this sheet read, plus FACULTY_RATING and
                        // CONTENT_RATING for the two ratings.
                        val bundle = Bundle().apply {
                            putInt("FACULTY_RATING", contentRatingJetpackUi.firstRating)
                            putInt("CONTENT_RATING", contentRatingJetpackUi.secondRating)
                            putString("CLASS_ID", classId)
                            putInt("FACULTY_ID", facultyId)
                            putInt("PACKAGE_ID",packageId)
                            putInt("twt", totalWatchedPercentage)
                            putString("type", type)
                            putString("packageName", packageName)
                            putString("urlId",packageUrl)
                        }
                        liveClassFeedbackBottomSheetFragment = LiveClassFeedbackBottomSheetFragment()
                        liveClassFeedbackBottomSheetFragment.arguments = bundle
                        // Not cancelable, so a back press or an outside tap does not close the
                        // feedback sheet.
                        liveClassFeedbackBottomSheetFragment.isCancelable = false
                        liveClassFeedbackBottomSheetFragment.show(parentFragmentManager, "feedback")
                    }

                    // On success only setRatingSubmitted(true) reaches the host. resetRatingFlag,
                    // onPlayerReleased and disableKeepScreenOn are not called here.
                    dismissAllowingStateLoss()
                } else {
                    // On failure the host is told the rating was not submitted, and the sheet then
                    // tears down the same way as Skip.
                    if (sheetHost != null) {
                        sheetHost!!.setRatingSubmitted(false)
                    }
                    if (activity is VideoRatingHost){
                        (activity as VideoRatingHost).resetRatingFlag()
                    }
                    if (sheetHost != null){
                        sheetHost!!.onPlayerReleased()
                    }
                    if (sheetHost != null){
                        sheetHost!!.disableKeepScreenOn()
                    }
                    dismissAllowingStateLoss()
                }
            }
        }
    }
    /**
     * Requires the feedback sheet to have been created by a success with ratings that did not
     * qualify for the reward sheet. It dismisses that sheet only if it is visible, but always asks
     * it to dismiss its reward sheet.
     */
    fun dismissFeedbackSheet(){
        if (liveClassFeedbackBottomSheetFragment.isVisible){
            liveClassFeedbackBottomSheetFragment.dismissAllowingStateLoss()
        }
        liveClassFeedbackBottomSheetFragment.dismissRewardBottomSheet()
    }

    companion object

}
