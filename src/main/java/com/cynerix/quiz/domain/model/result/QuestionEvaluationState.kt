/*
 * Parcelable enum of the four evaluation outcomes for a quiz question.
 */
package com.cynerix.quiz.domain.model.result

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
enum class QuestionEvaluationState : Parcelable {
    Correct, Incorrect, Unattempted, NotEvaluated
}
