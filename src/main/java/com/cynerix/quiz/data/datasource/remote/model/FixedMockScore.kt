package com.cynerix.quiz.data.datasource.remote.model

/** A fixed mock's standing: percentile, position and the number of candidates. */
data class FixedMockScore(val percentile: Float? = null, val position: Int? = null, val totalCandidates: Int? = null)

/** A fixed mock's own score with the answers as the server evaluated them. */
data class FixedMockSelfScore(val data: FixedMockSelfScoreData)

data class FixedMockSelfScoreData(val stats: FixedMockStats = FixedMockStats(), val details: FixedMockDetails = FixedMockDetails())

data class FixedMockStats(
    val score: Float? = null,
    val timeTaken: Long? = null,
    val notVisited: Int? = null,
    val rank: Long? = null,
    val attempted: Int? = null,
    val mockName: String? = null,
)

data class FixedMockDetails(val states: List<QuestionStateResponse> = emptyList(), val sectionIds: List<Int>? = null)
