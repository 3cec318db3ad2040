/*
 * Repository that fetches rank-prediction data from the analytics API and maps it to the domain
 * model.
 */
package com.cynerix.quiz.data.repository

import com.cynerix.quiz.data.datasource.remote.api.AnalyticsApiInterface
import com.cynerix.quiz.data.mappers.RankPredictionMapper
import com.cynerix.quiz.domain.model.RankDistribution
import com.cynerix.quiz.domain.repository.AnalyticsRepository

class AnalyticsRepositoryImpl(
    private val analyticsAPIInterface: AnalyticsApiInterface
) : AnalyticsRepository {

    override suspend fun getRankPredictionData(mappingId: Long): Result<RankDistribution?> {
        return analyticsAPIInterface.getRankPrediction(mappingId).mapCatching {
            // A null data field or mapper result throws inside mapCatching and becomes a failure,
            // so a success never holds null.
            RankPredictionMapper.toDomain(it.data!!)!!
        }
    }

}
