package com.cynerix.modules.storefront.model

import com.google.gson.annotations.SerializedName

/** A package's tests as the server answers them for a deep link to one of them. */
data class PackageQuizzesResponse(@SerializedName("payload") val payload: Payload?) {
    data class Payload(@SerializedName("quizzes") val quizzes: List<StorefrontQuizData>?)
}

/** The server's kept state of each asked test ("NOT_STARTED", "INCOMPLETE", "COMPLETED"). */
data class QuizSyncStatusResponse(@SerializedName("list") val list: List<QuizSyncState>) {
    data class QuizSyncState(
        @SerializedName("mappingId") val mappingId: Long,
        @SerializedName("testState") val testState: String?
    )
}

/** A free test's data, from the free package. */
data class FreeQuizSyncResponse(@SerializedName("quizData") val quizData: StorefrontQuizData)
