/*
 * Shows a rating sheet for a live class and sends the chosen ratings to a feedback view model. The
 * fragment reads its identifiers from arguments and builds a Compose tree in which star widgets
 * from ContentRatingJetpackUi store two ratings. The bottom row reads those ratings to choose
 * between an active submit button and one that does nothing. Submitting checks the network, logs
 * an analytics event, calls the view model, then observes its result. On success or failure the
 * host activity is updated, through either VideoRatingHost or the imported sheetHost.
 */
package com.cynerix.modules.videos.ui

import com.cynerix.analytics.Analytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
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
import com.cynerix.utils.appFontFamily
import javax.inject.Inject
import kotlin.properties.Delegates
import kotlinx.coroutines.launch

/***
 * Purpose:-  display live class content rating screen ui
 */
class LiveClassRatingFragment : Fragment() {

    /**
     * Injected in onCreate, and read only when the lazy viewModel below is first built.
     */
    @Inject
    lateinit var liveClassFeedbackUseCase: LiveClassFeedbackUseCase
    /**
     * The factory lambda runs on first access, which happens in submitRatingOrShowError, so
     * liveClassFeedbackUseCase is already injected by then.
     */
    private val viewModel: LiveClassFeedbackViewModel by viewModels {
        LiveClassFeedbackViewModelFactory(liveClassFeedbackUseCase)
    }

    /**
     * Holds the two ratings written by the star widget and read by BottomComponent and the submit
     * and result code.
     */
    private lateinit var contentRatingJetpackUi: ContentRatingJetpackUi

    /**
     * Records which view lifecycle already has a feedbackResult observer, so that repeated submits
     * on the same view do not stack observers.
     */
    private var feedbackObserverOwner: LifecycleOwner? = null

    /**
     * Set in onCreateView from arguments; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var packageName: String
    private lateinit var packageUrl: String
    private lateinit var type: String

    /**
     * These notNull delegates throw IllegalStateException if read while unset, so the fragment
     * needs a non-null arguments bundle before any submit or skip.
     */
    private var facultyId by Delegates.notNull<Int>()
    private var totalWatchedPercentage by Delegates.notNull<Int>()
    private var classId by Delegates.notNull<String>()
    private var packageId by Delegates.notNull<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to run before anything touches viewModel, because the factory needs
        // liveClassFeedbackUseCase.
        MainApp.getInstance().getAppComponent().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val composeView = ComposeView(requireContext())
        // getInt returns 0 for a missing key. For a missing string key, getString gives null, and
        // toString() turns that into the text "null" rather than failing.
        arguments?.apply {
            facultyId = getInt("FACULTY_ID")
            totalWatchedPercentage = getInt("twt")
            classId = getString("CLASS_ID").toString()
            packageId = getInt("PACKAGE_ID")
            packageName = getString("packageName").toString()
            packageUrl = getString("urlId").toString()
            type = getString("type").toString()
        }
        // A new holder is created on each view creation, so the ratings start fresh whenever the
        // view is rebuilt.
        contentRatingJetpackUi = ContentRatingJetpackUi()
        composeView.setContent {
            RatingContent()
        }
        return composeView
    }

    @Composable
    fun RatingContent() {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = colorResource(id = R.color.whiteBlack)
        ) {
            Column(modifier = Modifier.wrapContentHeight()) {
                // Top card drawn by the shared UI helper, above the prompt text.
                contentRatingJetpackUi.RoundCornerCardView()
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    text = stringResource(id = R.string.how_would_you_rate),
                    modifier = Modifier.padding(
                        start = 14.dp,
                        bottom = 14.dp
                    ),
                    style = TextStyle(
                        color = colorResource(id = R.color.fixed_mock_prize_txt),
                        fontSize = 14.sp,
                        fontWeight = FontWeight(600),
                        fontFamily = appFontFamily,
                        lineHeight = 18.sp
                    )
                )
                // The pair returned by the star widget is copied into the holder on every
                // recomposition; BottomComponent, composed just after, reads these copies.
                contentRatingJetpackUi.RatingStarsView(-1).apply {
                    contentRatingJetpackUi.firstRating = first
                    contentRatingJetpackUi.secondRating = second
                }
                BottomComponent()
            }
        }
    }

    @Composable
    fun BottomComponent() {
        Row(
            modifier = Modifier.fillMaxWidth()
        ) {
            // Skip logs "Rating_skipped" with the package id, name and URL, then removes this
            // fragment through fragmentManager, without notifying the host activity.
            Button(
                modifier =
                Modifier
                    .weight(1f)
                    .padding(
                        start = 14.dp,
                        end = 7.dp,
                        bottom = 10.dp
                    ),
                shape = RoundedCornerShape(4.dp),
                onClick = {
                    Analytics.trackWidgetEvent(
                        "widget", "Rating_skipped",
                        packageId.toString(), packageName, packageUrl, ""
                    )
                    fragmentManager?.beginTransaction()?.remove(this@LiveClassRatingFragment)
                        ?.commit()
                },
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(id = R.color.skip_bg)
                )
            ) {

                Text(
                    text = stringResource(id = R.string.btn_skip),
                    color = colorResource(id = R.color.mock_result_btn_text),
                    fontSize = 16.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = appFontFamily,
                    lineHeight = 24.sp
                )
            }

            // Submit is active only when both ratings are positive. For example, first 4 and
            // second 0 falls to the else branch, where the button looks disabled and its click
            // does nothing.
            if (contentRatingJetpackUi.firstRating > 0 && contentRatingJetpackUi.secondRating > 0) {
                Button(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 7.dp, end = 14.dp, bottom = 10.dp),
                    shape = RoundedCornerShape(4.dp),
                    onClick = {
                        submitRatingOrShowError()
                    },
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorResource(id = R.color.quiz_resume)
                    )
                ) {
                    Text(
                        text = stringResource(id = R.string.submit_feedback),
                        color = colorResource(id = R.color.mock_continue_btn_text),
                        fontSize = 16.sp,
                        fontWeight = FontWeight(700),
                        fontFamily = appFontFamily,
                        lineHeight = 24.sp
                    )
                }
            } else {
                Button(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 7.dp, end = 14.dp, bottom = 10.dp),
                    shape = RoundedCornerShape(4.dp),
                    onClick = {},
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorResource(id = R.color.disabled_btn_bg)
                    )
                ) {
                    Text(
                        text = stringResource(id = R.string.submit_feedback),
                        color = colorResource(id = R.color.mock_disable_btn_text),
                        fontSize = 16.sp,
                        fontWeight = FontWeight(700),
                        fontFamily = appFontFamily,
                        lineHeight = 24.sp
                    )
                }
            }
        }
    }

    /**
     * Does nothing with the view model while offline. It only shows an error toast and lets the
     * host activity reset its state.
     */
    private fun submitRatingOrShowError() {
        // Without a network connection nothing is sent, and no observer is registered.
        if (Utils.isNetworkAvailable(context)) {
            val fbAnalParamPkgIdA = packageId.toString()
            Analytics.trackWidgetEvent(
                "widget", "Rating_submitted",
                fbAnalParamPkgIdA, packageName, packageUrl, ""
            )
            // Argument mapping: rating1 carries facultyId, rating2 and rating3 carry the two star
            // ratings, position carries packageId, and duration carries totalWatchedPercentage.
            // Comments and option are always empty.
            viewModel.submitFeedback(
                rating1 = facultyId,
                rating2 = contentRatingJetpackUi.firstRating,
                rating3 = contentRatingJetpackUi.secondRating,
                comments = "",
                option = "",
                videoId = classId,
                position = packageId,
                duration = totalWatchedPercentage,
                type = type
            )
            // Called after submitFeedback, so the observer is in place for the result the view
            // model publishes.
            observeFeedbackData()
        } else {
            ToastHelper.show(
                requireContext(), getString(R.string.internet_is_not_connected),
                ToastType.ERROR
            )
            // VideoRatingHost is checked first, so an activity that implements both interfaces
            // takes only that branch. Any other activity type gets no callback.
            when (activity) {
                is VideoRatingHost -> {
                    (activity as VideoRatingHost).resetRatingFlag()
                }
                is PdfHostListener -> {
                    // The calls go to the imported sheetHost rather than to the activity, and the
                    // !! throws if it is null at this point.
                    sheetHost!!.onPlayerReleased()
                    sheetHost!!.disableKeepScreenOn()
                }
            }
        }
    }

    private fun observeFeedbackData() {
        // A second submit on the same view returns here. After the view is recreated,
        // viewLifecycleOwner is a new object, so a fresh observer is added.
        if (feedbackObserverOwner === viewLifecycleOwner) return
        feedbackObserverOwner = viewLifecycleOwner
        // Tied to the view lifecycle, so the observer is dropped when the view is destroyed. Each
        // emission launches a coroutine in the fragment's lifecycleScope.
        viewModel.feedbackResult.observe(viewLifecycleOwner) { result ->
            lifecycleScope.launch {
                // Comparing with true makes a null success count as failure.
                if (result.success == true) {
                    when (activity) {
                        is VideoRatingHost -> {
                            (activity as VideoRatingHost).onRatingSubmitted(
                                contentRatingJetpackUi.firstRating,
                                contentRatingJetpackUi.secondRating
                            )
                        }
                        is PdfHostListener -> {
                            // Passes both ratings on to the next feedback step, then turns
                            // autoplay on.
                            sheetHost!!.showFeedbackFragment(
                                contentRatingJetpackUi.firstRating,
                                contentRatingJetpackUi.secondRating
                            )
                            sheetHost!!.setAutoPlay(true)
                        }
                    }
                } else {
                    // On failure, the video host resets its player layout, while the sheet host
                    // hides the rating view, turns autoplay off and stops keeping the screen on.
                    when (activity) {
                        is VideoRatingHost -> {
                            (activity as VideoRatingHost).resetPlayerLayout()
                        }
                        is PdfHostListener -> {
                            // The same !! applies: sheetHost must be non-null whenever a
                            // PdfHostListener activity receives a result.
                            sheetHost!!.hideRatingView()
                            sheetHost!!.setAutoPlay(false)
                            sheetHost!!.disableKeepScreenOn()
                        }
                    }
                }
            }
        }
    }
}
