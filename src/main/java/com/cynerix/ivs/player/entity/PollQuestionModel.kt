/*
 * Serializable poll question with answer options, timeout and submission state; startTime defaults
 * to the creation instant in epoch milliseconds.
 */
package com.cynerix.ivs.player.entity

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class PollQuestionModel(
    val id: Int,
    val poll_description: String = "",
    val pollType: String,
    var options: List<AnswerDataModel>,
    var publish_result: Boolean = false,
    var poll_publish_Result_new: Boolean = false,
    var isSubmitted: Boolean = false,
    var timeout: Int,
    var startTime: Long = System.currentTimeMillis()
) {
    /**
     * Compares with "new" ignoring case, so "NEW" also returns true; every other type string
     * returns false.
     */
    fun isNotQuickPoll(): Boolean {
        return pollType.equals(PollTypes.NEW_POLL.value, true)
    }
}
