package com.cynerix.quiz.data.datasource.remote.model

/** A regular test's evaluated result: the summary, each section, the topper, the average and the top list. */
data class MockResultResponse(
    val summary: ResultSummary = ResultSummary(),
    val sections: List<SectionResult>? = null,
    val topper: TopperResult? = null,
    val average: SectionBreakdown? = null,
    val toppers: List<Topper>? = null,
    val details: ResultDetails? = null,
    val mockName: String? = null,
)

data class ResultSummary(
    val duration: Long? = null,
    val timeTaken: Long? = null,
    val isLive: Boolean? = null,
    val isRankPending: Boolean? = null,
    val percentile: Float? = null,
    val position: Int? = null,
    val totalCandidates: Int? = null,
    val accuracy: Float? = null,
    val rank: Long? = null,
    val totalQuestions: Int? = null,
)

data class TopperResult(val sections: List<SectionResult>? = null, val stats: SectionResult? = null)

data class ResultDetails(val percentage: Float? = null)
