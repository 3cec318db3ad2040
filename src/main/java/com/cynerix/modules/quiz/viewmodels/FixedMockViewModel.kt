/*
 * Backs a fixed mock test screen. Each fetch method launches a coroutine in viewModelScope, calls
 * FixedMockUseCase and publishes the result to a LiveData exposed through a read-only getter.
 * Except for the paged list, failures and empty responses send Unit into a shared channel that the
 * UI reads as eventFlow, and exceptions are also logged to AnalyticsLogger. The fetch methods
 * share no inputs, so they can be called in any order.
 */
package com.cynerix.modules.quiz.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData

import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.modules.quiz.FixedMockTestStateResponse
import com.cynerix.modules.quiz.usecase.FixedMockUseCase
import com.cynerix.modules.storefront.model.StorefrontQuizData

import com.cynerix.modules.quiz.list.QuizListItem

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * ViewModel for fixed mock test lists, registration, and status.
 */
class FixedMockViewModel(private val fixedMockUseCase: FixedMockUseCase) : ViewModel() {

    private val _fixedMockListData by lazy { MutableLiveData<PagingData<QuizListItem>>() }
    private val fixedMockTestState = MutableLiveData<FixedMockTestStateResponse>()
    private val _fixedMockStatusList by lazy { MutableLiveData<List<StorefrontQuizData>>() }
    private val _fixedMockRegistrationStatusUpdated by lazy { MutableLiveData<Boolean>() }
    /**
     * A rendezvous channel: each send suspends until eventFlow is being collected, and each signal
     * reaches one collector once, with no replay.
     */
    private val eventChannel = Channel<Unit>()

    val eventFlow = eventChannel.receiveAsFlow()

    /**
     * collectLatest drops work on an older PagingData when a newer one arrives. Errors here are
     * only logged, so fixedMocks keeps its last value and eventFlow gets no signal.
     */
    fun getFixedMockList() = viewModelScope.launch {
        fixedMockUseCase.getFixedMockList(this@FixedMockViewModel)
            .catch { ex -> AnalyticsLogger.getInstance().logException(ex) }
            .collectLatest { _fixedMockListData.value = it }
    }

    val fixedMocks: LiveData<PagingData<QuizListItem>>
        get() = _fixedMockListData

    fun getFixedMockRegisterState(quizList: List<StorefrontQuizData>) {
        viewModelScope.launch {
            try {
                val resp = fixedMockUseCase.fetchRegistrationTestState(quizList)
                // The use case's Boolean is published unchanged to registrationUpdatedStatus.
                _fixedMockRegistrationStatusUpdated.value = resp
            } catch (ex: Exception) {
                eventChannel.send(Unit)
                AnalyticsLogger.getInstance().logException(ex)
            }
        }
    }

    val registrationUpdatedStatus: LiveData<Boolean>
        get() = _fixedMockRegistrationStatusUpdated

    fun getFixedMockState(packageId: String, mappingId: String) {
        // The caller's ids are passed unchanged under the keys "packageId" and "mappingId".
        val queryMap = hashMapOf<String, String>().apply {
            put("packageId", packageId)
            put("mappingId", mappingId)
        }
        viewModelScope.launch {
            try {
                val resp = fixedMockUseCase.fetchTestState(queryMap)
                // Null data counts as a failure: eventFlow is signalled and fixedMockState keeps
                // its old value, but unlike the catch branch nothing is logged.
                resp.data?.let {
                    fixedMockTestState.value = it
                } ?: eventChannel.send(Unit)
            } catch (ex: Exception) {
                eventChannel.send(Unit)
                AnalyticsLogger.getInstance().logException(ex)
            }
        }
    }

    val fixedMockState: MutableLiveData<FixedMockTestStateResponse>
        get() = fixedMockTestState

    val fixedMockStatus: LiveData<List<StorefrontQuizData>>
        get() = _fixedMockStatusList

    fun syncFixedMockStates(quizList: List<StorefrontQuizData>) {
        viewModelScope.launch {
            try {
                val quizStatusDataList = fixedMockUseCase.fetchTestStatus(quizList)
                // Null and empty results are both treated as failures, so fixedMockStatus keeps
                // its previous list instead of being cleared.
                if (quizStatusDataList.isNullOrEmpty()) {
                    eventChannel.send(Unit)
                    return@launch
                }
                _fixedMockStatusList.value = quizStatusDataList
            } catch (ex: Exception) {
                eventChannel.send(Unit)
                AnalyticsLogger.getInstance().logException(ex)
            }
        }
    }
}
