/*
 * Stores and reads the user's recent search queries through the database's search DAO, and posts
 * user analytics to the network API. Reads come back as LiveData straight from the DAO and need no
 * dispatcher. Inserts and the analytics post are suspend functions that switch to Dispatchers.IO,
 * so callers can invoke them from the main thread.
 */
package com.cynerix.modules.search.content.repo

import androidx.lifecycle.LiveData
import com.cynerix.modules.gold.shared.io.db.GoldAddaDatabase
import com.cynerix.modules.gold.shared.net.ResponseWrapper
import com.cynerix.modules.gold.shared.net.STATUS
import com.cynerix.modules.search.content.repo.model.RecentSearch
import com.cynerix.modules.search.content.repo.model.UserAnalyticsRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.cynerix.modules.gold.shared.net.GoldApi
import javax.inject.Inject

class ContentRecentSearchUseCase @Inject constructor(
    private val goldAddaDatabase: GoldAddaDatabase,
    private val contentSearchQueryBuilder: ContentSearchQueryBuilder,
    private val userAnalyticsReqApi: GoldApi) {

    /**
     * A getter, so the DAO is read from the database on every access rather than held in a field.
     */
    private val recentSearchDao get() = goldAddaDatabase.searchDao

    fun getRecentSearches() : LiveData<List<RecentSearch>> {
        return recentSearchDao.getRecentSearches()
    }

    suspend fun insertRecentSearch(searchQueryString: String) {
        withContext(Dispatchers.IO) {
            // The check below reuses the stored text only when it equals the input ignoring case;
            // for example, stored "Physics" with input "PHYSICS" inserts "Physics".
            val data = recentSearchDao.getRecentSearch(searchQueryString)
            if(data != null) {
                // Keep the stored spelling when the query only differs in case
                val insertQuery = if(searchQueryString.lowercase() == data.query.lowercase()){
                    data.query
                }else{
                    searchQueryString
                }

                // Writes a new RecentSearch with the chosen text; what happens to an existing row
                // with that query depends on the DAO's insert conflict rule.
                recentSearchDao.insert(RecentSearch(query = insertQuery))
            }
            else {
                recentSearchDao.insert(RecentSearch(query = searchQueryString))
            }
        }
    }

    suspend fun userAnalyticsReq(
        userAnalyticsReq: UserAnalyticsRequest
    ) : ResponseWrapper<Any> {
        return withContext(Dispatchers.IO) {
            // Both a thrown exception and a non-successful HTTP response become Failure with null
            // data, so callers get no exception from here; on success the body, which may itself
            // be null, is wrapped as Succeeded.
            try {
                val response = userAnalyticsReqApi.postUserAnalytics(userAnalyticsReq)
                if (response.isSuccessful) {
                    ResponseWrapper(STATUS.Succeeded, response.body())
                } else {
                    ResponseWrapper(STATUS.Failure, null)
                }

            } catch (e: Exception) {
                ResponseWrapper(STATUS.Failure, null)
            }
        }
    }
}
