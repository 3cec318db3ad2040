/*
 * Updates topic likes and reads topic data by combining a local store, taken from the global quiz
 * config, with remote API calls. A like change updates the store and the server together and
 * returns the server's result, while reads prefer cached data.
 */
package com.cynerix.quiz.data.repository

import com.cynerix.quiz.domain.repository.LcsRepository
import com.cynerix.quiz.core.Adda247Quiz
import com.cynerix.quiz.core.BridgeLauncher
import com.cynerix.quiz.core.exceptions.ItemNotFound
import com.cynerix.quiz.core.models.lcs.TopicData
import com.cynerix.quiz.data.datasource.remote.model.RemoteResponse
import com.cynerix.quiz.data.datasource.remote.model.TopicRequest
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import com.cynerix.quiz.data.datasource.remote.api.LcsApi

class LCSRepositoryImpl(lcsApiInterface: LcsApi) :
    LcsRepository {
    private val lcsApi = lcsApiInterface
    /**
     * This is read when the repository is built, so the global quiz instance and its config must
     * already be set up.
     */
    private val topicDataStore: BridgeLauncher = Adda247Quiz.instance.getQuizGlobalConfig().bridgeLauncher
    override suspend fun updateUserLike(
        liked: Boolean,
        topicId: String
    ): Result<Any?> = coroutineScope{
        // The store update runs in a child coroutine while the API call proceeds. If it throws,
        // coroutineScope cancels the scope and rethrows.
        val dbJob = launch {
            topicDataStore.updateLike(liked, topicId)
        }

        val request = TopicRequest(topicId = topicId)
        val apiRes = if (liked) lcsApi.like(request) else lcsApi.unlike(request)
        val result = apiRes

        dbJob.join()
        return@coroutineScope result
    }

    /** Returns the cached topic data, otherwise fetches it from the server.
     */
    override suspend fun getTopicData(topicId: String): Result<TopicData> {
        // When nothing is cached, the server is asked instead. A successful response with null
        // data becomes a failure holding ItemNotFound.
        val cachedData = topicDataStore.getCachedTopicData(topicId)
        if(cachedData != null){
            return Result.success(cachedData)
        }

        // if no cache fetch from server
        return lcsApi.getTopicDataById(topicId)
            .mapCatching { remoteResponse ->
                remoteResponse.data ?: throw ItemNotFound()
            }
    }
}
