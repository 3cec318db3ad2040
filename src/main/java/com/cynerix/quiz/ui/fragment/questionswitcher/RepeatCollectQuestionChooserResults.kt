package com.cynerix.quiz.ui.fragment.questionswitcher

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.quiz.ui.fragment.questionswitcher.models.QuestionChooserResult
import kotlinx.coroutines.flow.Flow

/**
 * Lifecycle-safe collection.
 *
 * Collection stops automatically when the lifecycle goes below [minActiveState]
 * and restarts when it returns.
 */
suspend fun LifecycleOwner.repeatCollectQuestionChooserResults(
    minActiveState: Lifecycle.State,
    launchAndCollectIn: Flow<QuestionChooserResult>,
    sheet: QuestionChooserBottomSheet,
) =
    repeatOnLifecycle(minActiveState) {
        // Each restart collects the flow anew, so a cold flow re-emits earlier results. Suspends
        // until the lifecycle is destroyed.
        launchAndCollectIn.collectQuestionChooserResultsOnMainImmediate(sheet = sheet)
    }
