package com.cynerix.quiz.ui.fragment.rating

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import com.cynerix.quiz.core.models.AnalyticalData

/**
 * The rating screen's arguments in the quiz graph, as the navigation safe-args plugin would write
 * them: the stars given on the result screen and the test's mapping ([quizId]) and package
 * ([testId]).
 */
data class RatingFragmentArgs(
    val stars: Int,
    val quizId: Long,
    val testId: Long,
    val analyticalData: AnalyticalData = AnalyticalData(),
) {
    fun toBundle(): Bundle =
        bundleOf("stars" to stars, "quizId" to quizId, "testId" to testId, "analyticalData" to analyticalData)

    companion object {
        @JvmStatic
        fun fromSavedStateHandle(handle: SavedStateHandle): RatingFragmentArgs = RatingFragmentArgs(
            handle["stars"] ?: 0,
            handle["quizId"] ?: 0L,
            handle["testId"] ?: 0L,
            handle["analyticalData"] ?: AnalyticalData(),
        )
    }
}
