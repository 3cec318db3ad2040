/*
 * Bundles the values needed to start a quiz into one parcelable record: IDs, title and URL, result
 * and cutoff flags, zip update time, report email and reattempt policy. Only the nullable fields
 * may be absent.
 */
package com.cynerix.quiz.core.models

import android.os.Parcelable
import com.cynerix.quiz.core.models.quizpolicy.ReattemptPolicy
import kotlinx.parcelize.Parcelize

@Parcelize
data class QuizInitDetails(
    val mappingId: Long,
    val packageId: Long,
    val title: String,
    val quizUrl: String,
    val lcsTopicID: String?,
    val difficultyLevel: String?,
    val rewardsReceived: Int,
    val isCompleteResultAvailable: Boolean,
    val isCutoffClearRequired: Boolean,
    val showLatestResult: Boolean,
    val zipUpdatedAt: Long,
    val questionReportEmail: String,
    val omrTestType: String?,
    val reattemptPolicy: ReattemptPolicy
) : Parcelable
