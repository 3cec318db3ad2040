package com.cynerix.modules.exam.data.dto

import com.cynerix.modules.exam.model.SyncResult
import com.google.gson.annotations.SerializedName

/** The exam-data endpoint's answer. */
data class ExamDataResponse(@SerializedName("data") val data: SyncResult = SyncResult())
