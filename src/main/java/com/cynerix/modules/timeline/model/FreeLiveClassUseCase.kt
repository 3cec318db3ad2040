/*
 * Fetches calendar dates and free live class lists from GoldApi, stores them through the two DAOs
 * of GoldAddaDatabase, and reads them back from storage. The network methods check connectivity
 * first. They then pick the package endpoint when comingFromPdp is true and the category endpoint
 * otherwise. On success they write the result to the database before returning Resource.Success,
 * and they return Resource.Error on no connection, an unsuccessful or empty response, or an
 * exception. The read, flow and update methods work only on stored rows, and every method does its
 * work inside Dispatchers.IO.
 */
package com.cynerix.modules.timeline.model

import com.cynerix.modules.exam.ExamDataHelper
import com.cynerix.modules.gold.shared.io.db.GoldAddaDatabase
import com.cynerix.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import com.cynerix.modules.gold.shared.net.GoldApi
import com.cynerix.core.data.Resource

class FreeLiveClassUseCase(
    private val goldApi: GoldApi,
    private val goldAddaDatabase: GoldAddaDatabase
) {

    private val freeLiveClassDao by lazy {
        goldAddaDatabase.timelineEntityDao
    }

    private val calenderMappingDao: TimelineDao by lazy { goldAddaDatabase.timelineDao }

    suspend fun fetchCalenderData(
        pkgId: Int,
        comingFromPdp: Boolean,
        category: String
    ): Resource<MutableList<CalendarDateItem>> {
        return withContext(Dispatchers.IO) {
            try {
                if (!Utils.isInternetConnected()) {
                    return@withContext Resource.Error(Throwable("Internet not connected!!"))
                }
                // With no selected exam, or an id that is not numeric such as "abc", the exam id
                // falls back to 0 and is still sent.
                val examId = (ExamDataHelper.getInstance().getSelectedExamId()?.toIntOrNull() ?: 0)
                val calenderDataResponse = if (comingFromPdp) {
                    goldApi.getCalendarByPackage(pkgId.toString()).execute()
                } else {
                    goldApi.getCalendarByCategory(category, examId.toString()).execute()
                }
                // A non-null body whose timestamps are null still succeeds, storing and returning
                // an empty list.
                if (calenderDataResponse.isSuccessful && calenderDataResponse.body() != null) {
                    val timeStamps = mutableListOf<CalendarDateItem>()
                    calenderDataResponse.body()?.timestamps?.forEach {
                        // Each raw timestamp becomes a Long with 0 as the second field, so none
                        // starts selected.
                        timeStamps.add(CalendarDateItem(it.toLong(), 0))
                    }
                    // Rows are inserted before returning, so fetchFreeLiveClassDatesFromDB and
                    // updateCalender can then see these dates.
                    calenderMappingDao.insertAll(timeStamps)
                    Resource.Success(timeStamps)
                } else {
                    Resource.Error(Throwable("Something went wrong!!"))
                }
            } catch (e: Exception) {
                // When the exception has no message, the text ends in "null".
                Resource.Error(Throwable("Something went wrong!! " + e.message))
            }
        }
    }

    suspend fun fetchFreeLiveClassDatesFromDB(): List<CalendarDateItem> {
        // Any failure yields an empty list, so callers cannot tell an error from having no stored
        // dates.
        return try {
            withContext(Dispatchers.IO) {
                calenderMappingDao.getAll()
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    suspend fun fetchFreeLiveClassFromDB(
        date: String,
        pkgId: Int,
        comingFromPdp: Boolean,
        category: String
    ): List<FreeLiveClassModel> {
        return try {
            withContext(Dispatchers.IO) {
                // Mirrors the network choice: package rows for the package page, category rows
                // otherwise.
                if (comingFromPdp) {
                    freeLiveClassDao.getByDateAndPackage(date, pkgId)
                } else {
                    freeLiveClassDao.getByDateAndCategory(date, category)
                }
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    suspend fun fetchFreeLiveClasses(
        date: String,
        pkgId: Int,
        comingFromPdp: Boolean,
        category: String
    ): Flow<List<FreeLiveClassModel>> {
        // Only the Flow is built here; the filtering below runs on each emission while the caller
        // collects.
        return withContext(Dispatchers.IO) {
            if (comingFromPdp) {
                // Keep only classes tagged with the package id
                freeLiveClassDao.getFlowByDate(date).map {
                    // Rows whose packageIds is null are dropped, because a null contains result is
                    // not equal to true.
                    it.filter { it.packageIds?.contains(pkgId.toString()) == true }
                }
            } else {
                freeLiveClassDao.getFlowByDateAndCategory(date, category)
            }

        }
    }

    suspend fun getFreeLiveClasses(
        date: String,
        pkgId: Int,
        comingFromPdp: Boolean,
        comingFromDeeplink: Boolean,
        category: String
    ): Resource<List<FreeLiveClassModel>> {
        return withContext(Dispatchers.IO) {
            try {
                if (!Utils.isInternetConnected()) {
                    return@withContext Resource.Error(Throwable("Internet not connected!!"))
                }
                // Same fallback as the calendar fetch: a missing or non-numeric exam id is sent as
                // 0.
                val tagId = (ExamDataHelper.getInstance().getSelectedExamId()?.toIntOrNull() ?: 0)
                val timelineResponse = if (comingFromPdp) {
                    goldApi.getFreeLiveClassesByPackage(date, pkgId.toString()).execute()
                } else {
                    if (comingFromDeeplink) {
                        goldApi.getFreeLiveClassesByCategory(
                            category,
                            tagId.toString(),
                            date
                        ).execute()
                    } else {
                        goldApi.getFreeLiveClassesByCategory(
                            category,
                            tagId.toString(),
                            date
                        ).execute()
                    }

                }
                if (timelineResponse.isSuccessful && timelineResponse.body() != null) {
                    // The parser receives the raw items together with the category, and its result
                    // is both stored and returned.
                    val eventList = TimelineDataParser().parse(
                        timelineResponse.body()?.items,
                        category
                    )

                    // The parsed list is written with the category before Success is returned, so
                    // category-based reads reflect this fetch.
                    freeLiveClassDao.updateAll(eventList, category)
                    Resource.Success(eventList)
                } else {
                    Resource.Error(Throwable("Something went wrong!!"))
                }
            } catch (e: Exception) {
                Resource.Error(Throwable("Something went wrong!! " + e.message))
            }
        }
    }

    suspend fun getVideoByExternalScheduleId(id: String): FreeLiveClassModel? {
        // Returns null both when no row matches the id and when the query throws.
        return try {
            withContext(Dispatchers.IO) {
                freeLiveClassDao.getByExternalScheduleId(id)
            }
        } catch (e: Exception) {
            null
        }

    }

    suspend fun updateCalender(
        model: CalendarDateItem,
        listener: ((dbResponse: Int) -> Unit)?
    ) {
        withContext(Dispatchers.IO) {
            // If the given timestamp is not stored, selectedModel is null and every row ends up
            // deselected.
            val selectedModel = calenderMappingDao.getByTimestamp(model.timestamp)
            val allItems = calenderMappingDao.getAll()
            allItems.forEach {
                // For stored timestamps 100 and 200 with model 200, row 100 gets false and row 200
                // gets true, so at most the matching rows stay selected.
                it.selected = selectedModel != null && it.timestamp == selectedModel.timestamp
                // The listener runs once per stored row with that row's update result, and not at
                // all when no rows exist.
                listener?.invoke(calenderMappingDao.update(it))
            }

        }
    }

    suspend fun updateDownloadProgress(
        downloadingProgress: Int,
        uri: String
    ) {
        withContext(Dispatchers.IO) {
            freeLiveClassDao.updateDownloadProgress(
                downloadingProgress,
                downloadingProgress == 100,
                uri
            )
        }
    }

    suspend fun updateWatchTime(id: String, watchedTime: Long) {
        withContext(Dispatchers.IO) {
            val model = freeLiveClassDao.getById(id)
            // An unknown id leaves storage unchanged, and no error is raised.
            model?.let {
                it.watchedTime = watchedTime
                freeLiveClassDao.update(it)
            }


        }
    }
}
