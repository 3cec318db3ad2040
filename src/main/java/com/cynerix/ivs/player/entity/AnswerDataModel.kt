/*
 * Holds one answer option and its mutable display state. Only id and name lack defaults, so
 * serialized input must supply them, while every flag starts false.
 */
package com.cynerix.ivs.player.entity

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class AnswerDataModel(
    val id: Int,
    val name: String,
    var isCorrect:Boolean = false,
    var noOfStudentAnsweredPercentage: String = "0%",
    var option_percentage:Double?=0.0,
    var isSubmitted: Boolean = false,
    var isSelected: Boolean = false,
    var isPublished: Boolean = false
)
