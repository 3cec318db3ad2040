/*
 * Loads pages of fixed mock tests from GoldApi for the Paging library, using the exam category and
 * language currently selected in ExamDataProvider. Each load fetches one page of 20. For upcoming
 * mocks not yet marked paid in ContentDatabase, it asks the server for registration status and
 * marks registered ones paid. For mocks in progress, it asks for the test state, marks them paid,
 * saves the server-to-local clock offset in MainApp and writes the test state to the database. The
 * page is then sorted by sort key, highest first, and reduced to visible items; any exception
 * becomes LoadResult.Error.
 */
package com.cynerix.modules.quiz

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.cynerix.app.MainApp
import com.cynerix.db.ContentDatabase
import com.cynerix.modules.exam.domain.ExamDataProvider
import com.cynerix.modules.storefront.model.StorefrontQuizData
import java.io.IOException
import com.cynerix.modules.gold.shared.net.GoldApi
import retrofit2.HttpException

/**
 * Page keys are consecutive integers starting at 0, and each key is sent to the server as the page
 * number.
 */
class FixedMockPagingSource(private val apiRepository: GoldApi) : PagingSource<Int, StorefrontQuizData>() {

    // Orders quizzes by their sort key, highest first
    class DescendingKeyComparator : Comparator<StorefrontQuizData> {
        override fun compare(o1: StorefrontQuizData, o2: StorefrontQuizData): Int {
            // Passing o2 first reverses the natural order. For example, with keys 3 and 7,
            // comparing the 3-item to the 7-item gives compareValues(7, 3) > 0, so the 7-item
            // sorts first.
            return compareValues(o2.getSortKey(), o1.getSortKey())
        }
    }

    /**
     * Recovers the key of the page nearest the anchor: prevKey + 1 or nextKey - 1 both give that
     * page's own key, because keys step by one. For example, a page loaded with key 4 has prevKey
     * 3, which gives 4. Page 0 has no prevKey, so nextKey 1 gives 0. If both keys are null, it
     * returns null and load starts again from page 0.
     */
    override fun getRefreshKey(state: PagingState<Int, StorefrontQuizData>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.let { anchorPage ->
                if (anchorPage.prevKey != null)
                    (anchorPage.prevKey?.plus(1))
                else {
                    if (anchorPage.nextKey != null)
                        (anchorPage.nextKey?.minus(1))
                    else null
                }
            }
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, StorefrontQuizData> {
        try {
            // The initial load has no key, so it starts at page 0.
            val nextPageNumber = params.key ?: 0
            val queryParams = HashMap<String, String>()
            val examDataProvider = ExamDataProvider.getInstance()

            // A missing selection is sent as an empty value rather than left out of the query.
            queryParams["examId"] = examDataProvider.getSelectedCategoryId() ?: ""

            queryParams["language"] = examDataProvider.getSelectedLanguageId() ?: ""

            // A null tag id becomes 0, and 0 is then treated as "no tag", so the parameter is
            // omitted.
            val categoryTagId = examDataProvider.getSelectedCategoryTagId() ?: 0

            val languageTagId = examDataProvider.getSelectedLanguageTagId() ?: 0


            if (categoryTagId != 0) {
                queryParams["examCategoryTagId"] = categoryTagId.toString()
            }

            if (languageTagId != 0) {
                queryParams["languageTagId"] = languageTagId.toString()
            }

            queryParams["page"] = nextPageNumber.toString()
            // The page size is fixed at 20 whatever params.loadSize asks for.
            queryParams["size"] = 20.toString()


            val activeQuizResponse = apiRepository.getFixedMocks(queryParams)

            // Retrofit returns a null body for an unsuccessful response, so later steps see null
            // data and the page comes out empty.
            val activeQuizzes = activeQuizResponse.body() as FixedMockResponse?

            // Upcoming mocks that are not yet marked as paid locally
            val testIds = activeQuizzes?.data?.filter {
                // Keeps only mocks whose start time is still ahead of the local clock and whose
                // local paid status is 0.
                System.currentTimeMillis() < it.fixedMockTestStartTime && ContentDatabase.getInstance().getChildPaidStatus(
                    it.mappingId,
                    it.fixedMockPkgId
                ) == 0
            }?.map {
                it.mappingId
            } ?: emptyList()

            if (!testIds.isNullOrEmpty()) {
                // All pending mapping ids go in one request as a comma-separated list.
                val response = apiRepository.getFixedMockRegisterStatus(testIds.joinToString(","))

                if (response.isSuccessful) {
                    val msg = response.body() as FixedMockRegisterStatusResponse?
                    activeQuizzes?.data?.forEach { mockData ->
                        msg?.data?.forEach { registeredStatus ->
                            if (mockData.mappingId == registeredStatus.mappingId) {
                                // Re-reads the paid status for each match and only flips it from 0
                                // to 1, so an existing paid mark is never rewritten.
                                if (registeredStatus.isRegistered == true && ContentDatabase.getInstance().getChildPaidStatus(mockData.mappingId, mockData.fixedMockPkgId) == 0) {
                                    ContentDatabase.getInstance().updateChildColumn(
                                        "t_p_child_paid",
                                        mockData.fixedMockPkgId,
                                        mockData.mappingId,
                                        1
                                    )
                                }
                            }
                        }
                    }
                }
            }

            // Mocks that have started and whose result is not out yet
            val mockIds = activeQuizzes?.data?.filter {
                // Keeps mocks where start time < now < result time, that is, tests running or
                // awaiting results.
                it.fixedMockResultTime > System.currentTimeMillis() &&
                        it.fixedMockTestStartTime < System.currentTimeMillis()
            }?.map {
                it.mappingId
            } ?: emptyList()

            if (!mockIds.isNullOrEmpty()) {
                val statusResponse = apiRepository.getFixedMockStatus(mockIds.joinToString(","))

                if (statusResponse.isSuccessful) {
                    val mockStatusResponse = statusResponse.body() as FixedMockStatusResponse?

                    activeQuizzes?.data?.forEach { mockData ->
                        mockStatusResponse?.data?.forEach { statusResponse ->
                            if (mockData.mappingId == statusResponse.mappingId) {
                                // This changes the item in place, so the page returned below
                                // carries the server's test state.
                                mockData.setTestState(statusResponse.testState)

                                // Any mock the server reports a status for in this window is
                                // marked paid locally.
                                if (ContentDatabase.getInstance().getChildPaidStatus(mockData.mappingId, mockData.fixedMockPkgId) == 0) {
                                    ContentDatabase.getInstance().updateChildColumn(
                                        "t_p_child_paid",
                                        mockData.fixedMockPkgId,
                                        mockData.mappingId,
                                        1
                                    )
                                }

                                // When the server sends no time, the local clock is used and the
                                // offset saved below is zero or nearly so.
                                val timeStamp = statusResponse.currentTimeMillis?.toLong()
                                    ?: System.currentTimeMillis()

                                // Store the offset between server time and local time
                                if (timeStamp == System.currentTimeMillis()) {
                                    MainApp.getInstance()
                                        .saveLong("LOCAL_TO_SERVER_TIME_DIFF", 0L)
                                } else {
                                    MainApp.getInstance().saveLong(
                                        "LOCAL_TO_SERVER_TIME_DIFF",
                                        timeStamp - System.currentTimeMillis()
                                    )
                                }

                                // A test already COMPLETED in the local database is never
                                // overwritten by server state.
                                if (ContentDatabase.getInstance().getTestStatus(
                                        mockData.mappingId,
                                        mockData.fixedMockPkgId
                                    ) != "COMPLETED"
                                ) {
                                    // An INCOMPLETE state is stored with the user's start time,
                                    // and nothing is written if that start time is missing. Any
                                    // other state is stored with a start time of 0.
                                    if (statusResponse.testState?.contains("INCOMPLETE") == true) {
                                        statusResponse.userStartTime?.let {
                                            ContentDatabase.getInstance().updateTestState(
                                                mockData.mappingId,
                                                mockData.fixedMockPkgId,
                                                statusResponse.testState,
                                                it.toLong(),
                                                timeStamp,
                                                mockData.getDuration()
                                            )
                                        }
                                    } else {
                                        ContentDatabase.getInstance().updateTestState(
                                            mockData.mappingId,
                                            mockData.fixedMockPkgId,
                                            statusResponse.testState,
                                            0,
                                            timeStamp,
                                            mockData.getDuration()
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Null data gives an empty list, so sorting and filtering still produce a valid page.
            val sortedQuizzes = activeQuizzes?.data?.sortedWith(DescendingKeyComparator()) ?: ArrayList()
            // Hiding items can leave fewer than 20 on a page, or none at all. Whether paging
            // continues still depends on the unfiltered server data below.
            val content = sortedQuizzes.filter { it.isVisible() }

            // Paging continues after a successful response with a non-empty list; missing data, an
            // empty list or a failed response ends it.
            return LoadResult.Page(
                data = content,
                prevKey = if (nextPageNumber == 0) null else nextPageNumber - 1,
                nextKey = if (activeQuizzes?.data?.isNotEmpty() == true && activeQuizResponse.isSuccessful) nextPageNumber + 1 else null
            )
        } catch (exception: IOException) {
            // Errors are returned as LoadResult.Error so Paging can show a retry state instead of
            // the load throwing.
            return LoadResult.Error(exception)
        } catch (exception: HttpException) {
            return LoadResult.Error(exception)
        } catch (exception: Exception) {
            return LoadResult.Error(exception)
        }
    }
}
