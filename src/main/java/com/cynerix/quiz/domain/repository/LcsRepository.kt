package com.cynerix.quiz.domain.repository

import com.cynerix.quiz.core.models.lcs.TopicData

/** The test's likes/comments topic (implemented by LCSRepositoryImpl). */
interface LcsRepository {
    suspend fun updateUserLike(liked: Boolean, topicId: String): Result<Any?>

    suspend fun getTopicData(topicId: String): Result<TopicData>
}
