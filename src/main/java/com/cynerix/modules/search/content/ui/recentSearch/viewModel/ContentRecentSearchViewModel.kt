/*
 * Backs a recent-search screen. It exposes stored recent searches as LiveData, streams popular
 * packages from the content use case on the IO dispatcher, and fires an analytics request built
 * from device and app details. Errors from the popular-packages stream and the analytics call are
 * logged through AnalyticsLogger and not rethrown. When an analytics response carries data, it is
 * kept in a private LiveData.
 */
package com.cynerix.modules.search.content.ui.recentSearch.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.modules.gold.shared.net.ResponseWrapper
import com.cynerix.modules.search.content.ContentSearchActivityViewModel
import com.cynerix.modules.search.content.repo.ContentRecentSearchUseCase
import com.cynerix.modules.search.content.repo.model.RecentSearch
import com.cynerix.modules.search.content.repo.model.UserAnalyticsRequest
import com.cynerix.feature.myContent.ui.core.mapper.RecentlyViewedUIMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.cynerix.modules.search.content.repo.model.ExamDetail

class ContentRecentSearchViewModel(
    private val contentRecentSearchUseCase: ContentRecentSearchUseCase,
    private val myContentUseCase: MyContentUseCase,
    private val recentlyViewedUIMapper: RecentlyViewedUIMapper,
    private val activityViewModel: ContentSearchActivityViewModel,
) : ViewModel() {

    /**
     * Holds the non-null data of the latest analytics response, typed Any so any payload is kept
     * as is.
     */
    private val recentSearchResults = MutableLiveData<Any>()

    /**
     * The upstream and the map run on Dispatchers.IO. If the upstream throws, catch logs the error
     * and the flow completes without a fallback list.
     */
    fun getPopularPackages(): Flow<List<ExamDetail>> = myContentUseCase.popularPackages().map {
        // Each exam is returned unchanged, so an emitted list of 3 exams yields the same 3 in the
        // same order.
        val cards = it.map { exam ->
            withContext(Dispatchers.IO) {
                exam
            }
        }
        cards
    }.catch { cause ->
        AnalyticsLogger.getInstance().logException(cause)
    }.flowOn(Dispatchers.IO)

    fun getRecentSearches(): LiveData<List<RecentSearch>> = contentRecentSearchUseCase.getRecentSearches()
    fun userAnalyticsReq(
        userId: String, deviceId: String, versionCode: Int, versionName: String?,
        osVersion: String?, deviceModel: String?, platform: Int, appLanguage: String?,
        searchTerm: String
    ) {
        val request = UserAnalyticsRequest(
            userId,
            deviceId,
            versionCode,
            versionName,
            osVersion,
            deviceModel,
            platform,
            appLanguage,
            searchTerm
        )
        // viewModelScope runs on the main dispatcher, so setting value below is allowed, and the
        // call is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            try {
                val wrapper: ResponseWrapper<Any> = contentRecentSearchUseCase.userAnalyticsReq(request)
                // A null data field leaves the previously stored value untouched.
                wrapper.data?.let {
                    recentSearchResults.value = it
                }
            } catch (e: Exception) {
                AnalyticsLogger.getInstance().logException(e)
            }
        }
    }

}
