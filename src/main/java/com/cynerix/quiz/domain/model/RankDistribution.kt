package com.cynerix.quiz.domain.model

/** Candidates' scores of a test in equal-width mark buckets, each with its mean and spread. */
data class RankDistribution(val buckets: List<Bucket>) {
    data class Bucket(val mean: Float, val stdDev: Float, val candidateCount: Int, val rankOffset: Int)
}
