/*
 * Holds a schedule status response: an optional data payload, a message and a status code.
 */
package com.cynerix.modules.doubtRoom.ui.models

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ScheduleStatusModel(
    val data: ScheduleStatusData?,
    val message: String,
    val statusCode: Int
): Parcelable
