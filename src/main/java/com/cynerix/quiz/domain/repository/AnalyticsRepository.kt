package com.cynerix.quiz.domain.repository

import com.cynerix.quiz.domain.model.RankDistribution

/** The test's score distribution that the rank predictor reads. */
interface AnalyticsRepository {
    suspend fun fetchRankDistribution(mappingId: Long): Result<RankDistribution>
}
