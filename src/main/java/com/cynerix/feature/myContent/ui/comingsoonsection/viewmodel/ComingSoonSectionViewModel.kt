/*
 * Supplies the coming-soon live-class section with paged UI models and tracks item counts per
 * section category. A fetch picks a general or exam-specific use-case query from examId, converts
 * each domain item to a PackageUiModel tagged as extended coming-soon, logs failures and caches
 * the stream in the view model scope. Notify-me changes go to the local cache or the server
 * through the use case. Section counts collect in one shared map that is republished through
 * LiveData after a delay.
 */
package com.cynerix.feature.myContent.ui.comingsoonsection.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.utils.AppLogger
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import com.cynerix.feature.myContent.ui.core.mapper.LiveClassesPackageUIMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ComingSoonSectionViewModel(
    private val myContentUseCase: MyContentUseCase,
    private val liveClassesPackageUIMapper: LiveClassesPackageUIMapper
) : ViewModel() {

    private val sectionMap = HashMap<SectionCategories, Int>()

    private val sectionMapLiveData = MutableLiveData<HashMap<SectionCategories, Int>>()

    fun fetchComingSoonLiveClasses(
        parentPackageId: Int,
        isShowMoreClicked: Boolean,
        isFromDb: Boolean,
        isExamModeEnabled: Boolean,
        uiCardsLimit: Int = 0,
        examId: String?
    ): Flow<PagingData<PackageUiModel>> {
        // A null or empty examId selects the general query; any other value selects the exam
        // query, which also receives the id.
        val flowPagingData = if (examId.isNullOrEmpty()) {
            myContentUseCase.getComingSoonLiveClasses(
                parentPackageId, isShowMoreClicked, isFromDb, uiCardsLimit, isExamModeEnabled
            )
        } else {
            myContentUseCase.getComingSoonLiveClassesForExam(
                parentPackageId, isShowMoreClicked, isFromDb, uiCardsLimit, isExamModeEnabled, examId
            )
        }
        // The outer map handles each emitted page and the inner map converts that page's items one
        // at a time on the IO dispatcher.
        return flowPagingData.map { pagingData ->
            pagingData.map { domainModel ->
                withContext(Dispatchers.IO) {
                    val packageUiMapper = liveClassesPackageUIMapper.map(domainModel)
                    // Every converted item is set to the extended coming-soon category, whatever
                    // category the mapper assigned.
                    packageUiMapper.sectionCategory = SectionCategories.COMING_SOON_EXTENDED
                    packageUiMapper
                }
            }
        }.catch {
            // After logging, the flow completes without emitting further pages; cachedIn keeps
            // loaded pages for re-collection within the view model's lifetime.
            AnalyticsLogger.getInstance().logException(it)
        }.flowOn(Dispatchers.IO).cachedIn(viewModelScope)
    }

    fun getSectionMapLiveData(): LiveData<HashMap<SectionCategories, Int>> {
        return sectionMapLiveData
    }

    fun updateNotifyMeDataToCache(packageId: Int, notifyMe: Boolean) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                myContentUseCase.updateNotifyMeDataToCache(packageId, notifyMe)
            }
        }
    }

    fun updateNotifyMeDataToServer(request: HashMap<String, String>) {
        // An empty request is dropped without launching a call.
        if (request.isNotEmpty()) {
            viewModelScope.launch {
                myContentUseCase.updateNotifyMeDataToServer(request)
            }
        }
    }

    fun updateSectionMap(sectionMap: SectionCategories, itemCount: Int) {
        AppLogger.e(
            "SECTIONS",
            "updateSectionMap -> ${sectionMap.name} : $itemCount"
        )
        // Keyed by category, so a repeated category replaces its earlier count.
        this.sectionMap[sectionMap] = itemCount
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Publish the collected section counts after a short delay
                delay(500)
                // The same map instance is posted each time, so observers see every count recorded
                // so far; three calls within 500 ms give three posts of the fully updated map.
                sectionMapLiveData.postValue(this@ComingSoonSectionViewModel.sectionMap)
            }
        }
    }
}
