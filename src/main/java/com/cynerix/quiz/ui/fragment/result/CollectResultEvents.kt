/*
 * Turns each ResultEvent from the flow into a UI action on the result screen. Messages become a
 * Snackbar or Toast. Share and comment events build an intent through the global bridge launcher
 * and pass it to the fragment's event launcher. Navigation events go through the main nav
 * controller. Collection starts each time the owner reaches minActiveState and is cancelled when
 * it drops below, so no events are collected while the screen is below that state. The fragment
 * arrives as a context parameter, which gives access to its view models, context and activity;
 * requireContext and requireActivity throw if it is detached.
 */
package com.cynerix.quiz.ui.fragment.result

import android.widget.Toast
import com.cynerix.quiz.core.Adda247Quiz
import com.cynerix.quiz.core.models.BridgeLaunchType
import com.cynerix.quiz.ui.activity.QuizActivity
import com.cynerix.quiz.ui.fragment.genericdialog.DialogType
import com.cynerix.analytics.AnalyticsTracker
import com.cynerix.quiz.ui.utils.NavigationUtils
import com.cynerix.quiz.ui.utils.ViewUtils
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.cynerix.quiz.ui.fragment.result.viewmodel.model.ResultEvent
import navigation.HomeNavigationArgs
import navigation.GenericDialogDirections
import com.cynerix.quiz.core.models.AnalyticsEvents
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import databinding.ResultBinding

// Handles result screen events on the main thread while the owner is at least in minActiveState.
context(fragment: ResultFragment)
internal suspend fun LifecycleOwner.collectResultEvents(
    minActiveState: Lifecycle.State,
    events: Flow<ResultEvent>,
    binding: ResultBinding,
) {
    // repeatOnLifecycle suspends until the owner is destroyed, so this function does not return
    // while the screen exists.
    repeatOnLifecycle(minActiveState) {
        // Main.immediate runs the handlers without re-dispatching when already on the main thread,
        // which the view and navigation calls below require.
        withContext(Dispatchers.Main.immediate) {
            events.collect { event ->
                when (event) {
                    is ResultEvent.ShowMessage -> {
                        val message = event.message
                        // Error messages go to a Snackbar anchored on the binding root; all other
                        // messages use a short Toast.
                        if (event.isError) {
                            Snackbar.make(binding.root, message.asString(fragment.requireContext()), Snackbar.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(fragment.requireContext(), message.asString(fragment.requireContext()), Toast.LENGTH_SHORT).show()
                        }
                    }

                    is ResultEvent.Content -> {
                        val id = fragment.viewModel.resultId
                        // The share analytics event is tracked before the share intent is built,
                        // so it is recorded even if launching fails.
                        AnalyticsTracker.track(AnalyticsEvents.Share(id, event.text.asString(fragment.requireContext()), fragment.viewModel.sessionId, fragment.quizViewModel.analyticalData))

                        fragment.getEventLauncher().b(
                            Adda247Quiz.instance.quizGlobalConfig.bridgeLauncher.createIntent(
                                when {
                                    // A link or content type that is null or empty selects the
                                    // variant without a deep link, so a non-empty link with an
                                    // empty content type still takes this branch.
                                    event.link.isNullOrEmpty() || event.contentType.isNullOrEmpty() -> BridgeLaunchType.ShareFragmentNoDeepLink(
                                        uri = event.uri, text = event.text.asString(fragment.requireContext())
                                    )

                                    else -> BridgeLaunchType.ShareFragment(
                                        link = event.link, contentType = event.contentType, topicData = event.topicData, id = fragment.viewModel.resultId.toString(), uri = event.uri, text = event.text.asString(fragment.requireContext())
                                    )
                                }, fragment.requireContext()
                            )
                        )
                    }

                    is ResultEvent.ShareScreenshot -> {
                        // toBitmap can return null; in that case nothing is saved and the callback
                        // is never invoked.
                        ViewUtils.toBitmap(binding.content.performanceSummaryLayout, false)?.let {
                            val uri = Adda247Quiz.instance.quizGlobalConfig.bridgeLauncher.saveBitmapToUri(Adda247Quiz.instance.context, it)
                            // The callback receives whatever saveBitmapToUri returned.
                            event.callback.deliver(uri)
                        }
                    }

                    ResultEvent.NavigateToHome -> {
                        val directions = HomeNavigationArgs.actionToHome(true)
                        // If requireMainNavController returns null, the navigation is silently
                        // skipped; the same holds for the other navigate branches.
                        fragment.requireMainNavController()?.let { NavigationUtils.safeNavigate(it, directions) }
                    }

                    ResultEvent.NavigateBack -> {
                        // The fragment's own back-pressed callback is disabled before the
                        // dispatcher call so that it no longer intercepts back handling.
                        fragment.getBackPressedCallback().isEnabled = false
                        fragment.activity?.onBackPressedDispatcher?.l()
                    }

                    ResultEvent.NavigateToRecommendations -> {
                        val direction = ResultNavigationDirections.actionToRecommendations()
                        fragment.requireMainNavController()?.let { NavigationUtils.safeNavigate(it, direction) }
                    }

                    is ResultEvent.NavigateToComment -> {
                        // When quizDetails is null, both packageId and mappingId fall back to 1L.
                        val directions = ResultNavigationDirections.actionToComment(
                            fragment.quizViewModel.quizDetails?.packageId ?: 1L, fragment.quizViewModel.quizDetails?.mappingId
                                ?: 1L, fragment.quizViewModel.analyticalData
                        )
                        // The comment is set on the directions object after construction, so it
                        // must happen before safeNavigate reads them.
                        directions.setComment(event.comment)
                        fragment.requireMainNavController()?.let { NavigationUtils.safeNavigate(it, directions) }
                    }

                    is ResultEvent.OpenQuiz -> {
                        // The new quiz is started before this activity finishes.
                        // shouldRunResultCallback is set to false first, and only when the host is
                        // a QuizActivity.
                        QuizActivity.startQuizWithId(fragment.requireContext(), event.sessionInitDetails, event.quizId, fragment.quizViewModel.analyticalData, QuizActivity.resultCallback)
                        (fragment.requireActivity() as? QuizActivity)?.shouldRunResultCallback = false
                        fragment.requireActivity().finish()
                    }

                    is ResultEvent.OpenComments -> {
                        // The comments are serialized to JSON with Gson. The quiz title becomes an
                        // empty string when quizDetails is null.
                        fragment.getEventLauncher().b(
                            Adda247Quiz.instance.quizGlobalConfig.bridgeLauncher.createIntent(
                                BridgeLaunchType.CommentFragment(
                                    json = Gson().toJson(event.comments),
                                    resultId = fragment.viewModel.resultId.toString(),
                                    baseQuizName = fragment.quizViewModel.quizDetails?.title.orEmpty()
                                ), fragment.requireContext()
                            )
                        )
                    }

                    is ResultEvent.ShowRatingPrompt -> fragment.launchTestPrimeOf(event.testPrimeId, true)
                    is ResultEvent.HideRatingPrompt -> fragment.launchTestPrimeOf(event.testPrimeId, false)
                    ResultEvent.NavigateToReattempt -> {
                        // The dialog type is passed by ordinal, so reordering DialogType entries
                        // changes which dialog opens.
                        val directions = GenericDialogDirections.actionToGenericDialog(DialogType.Reattempt.ordinal)
                        fragment.requireMainNavController()?.let { NavigationUtils.safeNavigate(it, directions) }

                    }
                }
            }
        }
    }
}
