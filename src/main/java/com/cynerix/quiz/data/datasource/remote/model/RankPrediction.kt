package com.cynerix.quiz.data.datasource.remote.model

/** Marks-to-rank buckets of a test: each bucket's marks range and the rank range it predicts. */
data class RankPrediction(val buckets: List<RankBucket> = emptyList())

data class RankBucket(
    val minMarks: Float = 0f,
    val maxMarks: Float = 0f,
    val minRank: Long = 0L,
    val maxRank: Long = 0L,
)
