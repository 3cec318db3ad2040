/*
 * Estimates the rank for a hypothetical score from a bucketed rank distribution fetched per
 * mapping id. initRankDistribution stores the total marks and the distribution. Until a fetch
 * succeeds, estimateRank returns -1 for any score except a full one. Each bucket is treated as a
 * normal curve, and its upper tail gives the position inside the bucket.
 */
package com.cynerix.quiz.domain.usecase

import com.cynerix.quiz.domain.model.RankDistribution
import kotlin.math.sqrt
import org.apache.commons.math3.special.Erf
import com.cynerix.quiz.domain.repository.AnalyticsRepository

class RankDistributionUseCase(
    private val analyticsRepository: AnalyticsRepository,
) {
    private var rankDistribution: RankDistribution? = null
    private var totalMarks: Float = 1f

    /**
     * @param sliderMarks user's score from slider input
     * @param totalMarks quiz's total score
     * @param selfScore User's current Score
     * @param userActualRank User's current Rank
     * @param totalCandidates Total no. of participants in quiz
     * @return Int estimated user's rank. -1 if cannot be estimated
     */
    fun estimateRank(
        sliderMarks: Float, totalMarks: Float, selfScore: Float, userActualRank: Int, totalCandidates: Int
    ): Int {

        if (sliderMarks == totalMarks) return 1

        val rankDistribution = this.rankDistribution ?: return -1

        // Scores map evenly onto buckets using the stored total, not the parameter. For example,
        // 10 buckets, a total of 100 and a slider of 55 give 54*10/100 = 5.4, which is bucket 5.
        val bucketIndex/*0-based*/ =
            ((sliderMarks - 1).coerceAtLeast(0f) * rankDistribution.buckets.size / this@RankDistributionUseCase.totalMarks).toInt()

        val bucket = rankDistribution.buckets.getOrNull(bucketIndex) ?: return -1


        // A zero deviation makes the cdf 1, so rankWithinBucket becomes 0.
        val z = if (bucket.stdDev == 0f) Double.MAX_VALUE
        else (sliderMarks - bucket.mean).toDouble() / bucket.stdDev
        val cdf = 0.5 * (1 + Erf.erf(z / sqrt(2.0)))

        // With 40 candidates and a cdf of 0.75, this gives 10, and an offset of 100 then gives
        // rank 111.
        val rankWithinBucket = (bucket.candidateCount * (1 - cdf)).toInt()
        val estimatedRank = rankWithinBucket + 1 + bucket.rankOffset



        // An estimate that moves against the score change, or an unchanged score, falls back to
        // the actual rank. Estimates beyond the field are capped at totalCandidates + 1.
        val estimatedRankResult = if ((sliderMarks > selfScore && estimatedRank > userActualRank) || (sliderMarks < selfScore && estimatedRank < userActualRank)) {
            userActualRank
        } else if (selfScore == sliderMarks) {
            userActualRank
        } else if (totalCandidates < estimatedRank) {
            totalCandidates + 1
        } else {
            estimatedRank
        }
        return estimatedRankResult

    }

    suspend fun initRankDistribution(mappingId: Long, totalMarks: Float): Result<Unit> {
        this.totalMarks = totalMarks
        // The distribution is stored only on success, but totalMarks has already been updated.
        return analyticsRepository.fetchRankDistribution(mappingId).map { rankDistribution = it }
    }
}
