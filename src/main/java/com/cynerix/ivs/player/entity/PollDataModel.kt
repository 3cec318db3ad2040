/*
 * Serializable wrapper holding one poll question and a nullable update flag.
 */
package com.cynerix.ivs.player.entity

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class PollDataModel(
    val data: PollQuestionModel,
    var updateFlag: Boolean? = false
)
