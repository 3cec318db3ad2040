/*
 * Loads fixed mock quizzes and keeps their local paid and test states in step with the server.
 * fetchRegistrationTestState and fetchTestStatus each choose quizzes by comparing their start and
 * result times with the device clock. They send the chosen mappingIds in one request and write the
 * results into ContentDatabase. fetchTestStatus also stores the offset between the local and
 * server clocks in preferences. fetchTestState passes a stored token and a query map to the API
 * and wraps the outcome. getFixedMockList builds a paged flow with date headers, and the three
 * network methods run on Dispatchers.IO and turn any exception into a failure value instead of
 * throwing.
 */
package com.cynerix.modules.quiz.usecase

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.insertSeparators
import androidx.paging.map
import com.cynerix.modules.quiz.list.QuizListItem
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.app.MainApp
import com.cynerix.db.ContentDatabase
import com.cynerix.modules.gold.shared.net.ResponseWrapper
import com.cynerix.modules.gold.shared.net.STATUS
import com.cynerix.modules.quiz.FixedMockPagingSource
import com.cynerix.modules.quiz.FixedMockTestStateResponse
import com.cynerix.modules.quiz.viewmodels.FixedMockViewModel
import com.cynerix.modules.storefront.model.StorefrontQuizData
import com.cynerix.utils.TimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import com.cynerix.modules.gold.shared.net.GoldApi

class FixedMockUseCase @javax.inject.Inject constructor(private val apiRepository: GoldApi) {


    companion object {
        /**
         * Shared by every instance, this formats header labels as the full day name, two-digit
         * day, short month name and four-digit year.
         */
        private val dateFormat = TimeFormatter.getDateFormat("EEEE, dd MMM yyyy")
        private var lastSeenTime:Long = 0

    }

    /**
     * Decides whether a date header goes above `after`. The answer comes from comparing the day of
     * `after` with the day of `before`, so the pairs may arrive in any order. When `after` is null
     * (end of list) it returns false and lastSeenTime stays the
     * same.
     */
    private fun checkAndUpdateTimestamp(before: QuizListItem.QuizItem?, after: QuizListItem.QuizItem?): Boolean {
        var timeToUpdate = false
        if (after != null) {
            // Yes when the day changes from the item before, for example Monday 23:50 followed
            // by Tuesday 00:10.
            if (before != null && !TimeFormatter.isSameDay(before.quizData.timestamp, after.quizData.timestamp)) {
                lastSeenTime = after.quizData.timestamp
                timeToUpdate = true
            } else {
                // The first item of the list always gets a header.
                if (before == null) {
                    lastSeenTime = after.quizData.timestamp
                    timeToUpdate = true
                } else {
                    // Same day as the item before, so no header is added, but lastSeenTime still
                    // moves to this item's timestamp.
                    timeToUpdate = false
                    lastSeenTime = after.quizData.timestamp
                }
            }
        }
        return timeToUpdate
    }

    /**
     * Returns true whenever the request succeeds, even if no row changed. It returns false when no
     * quiz qualifies, on an HTTP error, or when anything throws.
     */
    suspend fun fetchRegistrationTestState(quizList: List<StorefrontQuizData>?): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                // Quizzes that have not started yet and are not marked as paid locally
                val mappingIds = quizList?.filter {
                    // Uses the device clock, so a quiz whose start time equals the current
                    // millisecond is left out.
                    System.currentTimeMillis() < it.fixedMockTestStartTime &&
                            ContentDatabase.getInstance().getChildPaidStatus(it.mappingId, it.fixedMockPkgId) == 0
                }?.map { it.mappingId } ?: emptyList()
                if (mappingIds.isEmpty()) {
                    return@withContext false
                }
                // The ids go out as one string, for example ids a and b become "a,b".
                val response = apiRepository.fetchRegisteredStatus(mappingIds.joinToString(","))
                if (response.isSuccessful) {
                    // Every quiz in the list is checked, not only the filtered ones, against every
                    // status entry. The paid check is repeated so that a row already set to 1 is
                    // not written again.
                    quizList?.forEach { data ->
                        response.body()?.data?.forEach { status ->
                            if (data.mappingId.equals(status.mappingId) && status.isRegistered == true &&
                                ContentDatabase.getInstance().getChildPaidStatus(data.mappingId, data.fixedMockPkgId) == 0) {
                                ContentDatabase.getInstance()
                                    .updateChildColumn("t_p_child_paid", data.fixedMockPkgId, data.mappingId, 1)
                            }
                        }
                    }
                    return@withContext true
                } else {
                    return@withContext false
                }
            } catch (e: Exception) {
                return@withContext false
            }
        }
    }

    /**
     * The token is read on each call and passed as is, even when the preference is missing. A
     * failure always carries a null body.
     */
    suspend fun fetchTestState(queryMap:HashMap<String,String>?): ResponseWrapper<FixedMockTestStateResponse> {
        return withContext(Dispatchers.IO) {
            try {
                val token = MainApp.getInstance().getPrefString("cptoken256", null)
                val response = apiRepository.fetchTestState(token, queryMap)
                if (response.isSuccessful) {
                    return@withContext ResponseWrapper(STATUS.Succeeded, response.body())
                } else {
                    return@withContext ResponseWrapper(STATUS.Failure, null)
                }
            } catch (e: Exception) {
                return@withContext ResponseWrapper<FixedMockTestStateResponse>(STATUS.Failure, null)
            }
        }
    }

    /**
     * A null or empty input gives an empty list, not null. On success it returns the same list
     * instance: matched items have their state set and unmatched items are unchanged.
     */
    suspend fun fetchTestStatus(quizList: List<StorefrontQuizData>?): List<StorefrontQuizData>? {
        return withContext(Dispatchers.IO) {
            try {
                // Quizzes that have started but whose result is not out yet
                val mappingIds = quizList?.filter {
                    // Both bounds are strict, so a quiz exactly at its start or result time is not
                    // queried.
                    it.fixedMockResultTime > System.currentTimeMillis() &&
                            it.fixedMockTestStartTime < System.currentTimeMillis()
                }?.map { it.mappingId } ?: emptyList()
                if (mappingIds.isEmpty()) {
                    return@withContext emptyList()
                }
                val response = apiRepository.fetchTestStatus(mappingIds.joinToString(","))
                if (response.isSuccessful) {
                    quizList?.forEach { data ->
                        response.body()?.data?.forEach { status ->
                            if (data.mappingId.equals(status.mappingId)) {
                                // This changes the caller's object in place, so the change is
                                // visible through the list the caller passed in.
                                data.setTestState(status.testState)
                                if (ContentDatabase.getInstance().getChildPaidStatus(data.mappingId, data.fixedMockPkgId) == 0) {
                                    ContentDatabase.getInstance()
                                        .updateChildColumn("t_p_child_paid", data.fixedMockPkgId, data.mappingId, 1)
                                }
                                // When the server sends no time, the local time is used, and the
                                // stored offset comes out as 0.
                                val serverTime = status.currentTimeMillis?.toLong() ?: System.currentTimeMillis()
                                // Remember the offset between the local clock and the server clock
                                if (serverTime == System.currentTimeMillis()) {
                                    MainApp.getInstance().setPrefLong("LOCAL_TO_SERVER_TIME_DIFF", 0L)
                                } else {
                                    MainApp.getInstance()
                                        .setPrefLong("LOCAL_TO_SERVER_TIME_DIFF", serverTime - System.currentTimeMillis())
                                }
                                // A quiz that is COMPLETED in the local database is never
                                // overwritten here, whatever the server reports.
                                if (ContentDatabase.getInstance().getTestState(data.mappingId, data.fixedMockPkgId) != "COMPLETED") {
                                    if (status.testState.equals("INCOMPLETE")) {
                                        val userStartTime = status.userStartTime
                                        // For an INCOMPLETE quiz with no userStartTime from the
                                        // server, the database row is left untouched.
                                        if (userStartTime != null) {
                                            ContentDatabase.getInstance().updateTestState(
                                                data.mappingId, data.fixedMockPkgId, status.testState,
                                                userStartTime.toLong(), serverTime, data.getTestDetails()
                                            )
                                        }
                                    } else {
                                        // Any state other than INCOMPLETE is stored with a user
                                        // start time of 0.
                                        ContentDatabase.getInstance().updateTestState(
                                            data.mappingId, data.fixedMockPkgId, status.testState,
                                            0L, serverTime, data.getTestDetails()
                                        )
                                    }
                                }
                            }
                        }
                    }
                    return@withContext quizList
                } else {
                    return@withContext emptyList()
                }
            } catch (e: Exception) {
                return@withContext emptyList()
            }
        }
    }

    /**
     * The view model is needed only for its scope, which holds the cached paging data.
     */
    fun getFixedMockList(fixedMockViewModel: FixedMockViewModel):Flow<PagingData<QuizListItem>> {
        return Pager(
            config = PagingConfig(pageSize = 20),
            pagingSourceFactory = {FixedMockPagingSource(apiRepository) }
        ).flow.map {
            // Items at Monday 10:00, Monday 15:00 and Tuesday 09:00 get headers before the first
            // and the third. The label uses the timestamp of the item below the header.
            it.map { QuizListItem.QuizItem(it) }.insertSeparators { before: QuizListItem.QuizItem?, after: QuizListItem.QuizItem? ->
                if (checkAndUpdateTimestamp(before, after)) QuizListItem.SeparatorItem(dateFormat.format(after?.quizData?.timestamp)) else null
            }
        }.cachedIn(fixedMockViewModel.viewModelScope).catch {
            AnalyticsLogger.getInstance().logException(it)
        }
    }
}
