/*
 * Loads the polls of a recorded schedule cache first, doing all database and network work on the
 * IO dispatcher. getPollsData returns any cached polls as they are. Only when the cache is empty
 * does it call the API, map each poll and its options, and store both in one transaction.
 * getPollsOptionsDta only reads the DAO, so a schedule's options are there only after getPollsData
 * has stored them. Any exception in either method becomes a Resource.Error carrying its message.
 */
package com.cynerix.modules.videos.viewmodels

import com.cynerix.modules.gold.shared.io.db.GoldAddaDatabase
import com.cynerix.modules.videos.pojos.RecordedPollResponse
import com.cynerix.modules.videos.pojos.PollItem
import com.cynerix.modules.videos.pojos.PollEntry
import com.cynerix.modules.videos.pojos.RecordedVideoPollsDao
import com.cynerix.modules.videos.pojos.RecordedVideoPollMapper
import com.cynerix.modules.gold.shared.net.GoldApi
import com.cynerix.core.data.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RecordedVideosPollsUseCase(
    private val goldApi: GoldApi, private val goldAddaDatabase: GoldAddaDatabase
) {
    /**
     * Resolved on first use, so the database's videoDao is not touched until a method runs.
     */
    private val recordedVideosPollsDao: RecordedVideoPollsDao by lazy {
        goldAddaDatabase.videoDao
    }

   suspend fun getPollsData(externalScheduleId : String):Resource<List<PollItem>>{
        return try {
            return withContext(Dispatchers.IO) {
                val pollsList = mutableListOf<PollItem>()
                var response:RecordedPollResponse
                var cacheData = recordedVideosPollsDao.getPolls(externalScheduleId)

                // Cached polls are served without hitting the network
                if(!cacheData.isNullOrEmpty())
                    return@withContext Resource.Success(data = cacheData)

                // This is reached only on a cache miss. An unsuccessful response or a null body
                // skips storing and ends in a Success with an empty list.
                val recordedPollsDataResponse = goldApi.getRecordedPolls(externalScheduleId)
                if (recordedPollsDataResponse.isSuccessful
                    && recordedPollsDataResponse.body() != null
                ) {
                    val payload = recordedPollsDataResponse.body()
                    if (payload?.polls != null) {
                        // Options are mapped per poll, keyed by schedule id and pollId, giving one
                        // batch of entries per poll for insertPollEntries.
                        val pendingEntries = payload?.polls!!.map { poll ->
                            RecordedVideoPollMapper().mapEntries(
                                externalScheduleId = externalScheduleId,
                                array = poll.options,
                                pollId = poll.pollId
                            )
                        }
                        for (item in payload?.polls!!) {
                            response = item
                            var recordedPolls: PollItem? = null
                            // Each poll is mapped with the schedule id, so getPolls can find the
                            // stored rows later.
                            recordedPolls = RecordedVideoPollMapper().mapPoll(externalScheduleId, response)
                            pollsList.add(recordedPolls)
                        }
                        // Polls and their options are stored only after all of them are mapped, in
                        // one transaction, so the next call for this schedule is served from cache.
                        goldAddaDatabase.runInTransaction {
                            pendingEntries.forEach { recordedVideosPollsDao.insertPollEntries(it) }
                            pollsList.forEach { recordedVideosPollsDao.insertPoll(it) }
                        }
                    }
                }

                return@withContext Resource.Success(data = pollsList)
            }
        }
        catch (exception: Exception) {
            // Failures from the DAO, the network, the mapping or the transaction all end here.
            return Resource.Error(Throwable("Something went wrong!! " + exception.message))
        }
    }

    suspend fun getPollsOptionsDta(externalScheduleId: String, pollId:Int):Resource<List<PollEntry>>{
        return try {
            return withContext(Dispatchers.IO) {
                // There is no network fallback, so nothing is returned unless getPollsData stored
                // this schedule's options.
                var cacheData =  recordedVideosPollsDao.getPollEntries(externalScheduleId,pollId)
                return@withContext Resource.Success(data = cacheData)

            }
        }
        catch(e:Exception){
            return Resource.Error(Throwable("Something went wrong!! " + e.message))
        }
    }
}
