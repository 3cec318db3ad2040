/*
 * Backs an onboarding exam search: on creation it loads the full exam list once through the use
 * case, then filters that cached list locally for each query. All state lives in a private
 * MutableStateFlow of SearchState, which is mapped to SearchUiState and exposed as examItems.
 * Until a load succeeds, completeExams stays null and every search of two or more characters finds
 * nothing.
 */
package com.cynerix.modules.onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.analytics.AnalyticsLogger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.cynerix.core.data.Resource
import java.util.Locale

class OnboardingExamSearchViewModel(
    private val onboardingExamSearchUseCase: OnboardingExamSearchUseCase
) : ViewModel() {

    /**
     * Starts with the hint shown and not loading; every change goes through update, so examItems
     * sees each one.
     */
    private val uiState: MutableStateFlow<SearchState> =
        MutableStateFlow(SearchState(isLoading = false, showHint = true))
    /**
     * Null until a successful load; a thrown exception leaves the earlier value in place.
     */
    private var completeExams: List<Exam2?>? = null

    /**
     * Eager sharing keeps the mapping live for the ViewModel's scope, and the initial value
     * mirrors the starting state.
     */
    val examItems: StateFlow<SearchUiState> = uiState
        .map { it.toUiState() }
        .stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            uiState.value.toUiState()
        )

    init {
        getCompleteExamsList()
    }

    fun getCompleteExamsList() {
        viewModelScope.launch {
            uiState.update { it.copy(isLoading = true) }
            try {
                val response = onboardingExamSearchUseCase.getCompleteExamsList()
                // Only a successful response carries the exam list; anything else clears it
                completeExams = (response as? Resource.Success)?.data
            } catch (e: Exception) {
                AnalyticsLogger.getInstance().logException(e)
            } finally {
                // Runs after success and after a caught exception alike, so the loading flag is
                // cleared either way.
                uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    fun filterExams(searchQuery: String) {
        // Trimmed length counts, so " a " resets to the hint with no results.
        if (searchQuery.trim().length < 2) {
            uiState.update { it.copy(exams = null, isLoading = false, showHint = true, query = "") }
        } else {
            val lowerCaseQuery = searchQuery.trim().lowercase(Locale.getDefault())

            // Match the query against either the exam id or its display name
            val filteredExams = completeExams?.filter { exam ->
                (exam?.exam?.id?.lowercase(Locale.getDefault())?.contains(lowerCaseQuery) == true) ||
                    exam?.exam?.displayName?.lowercase(Locale.getDefault())
                        ?.contains(lowerCaseQuery) == true
            }

            // An empty result, or no list loaded yet, sets exams to null and keeps the untrimmed
            // query; otherwise the matches are shown and query is cleared.
            val showAddButton = filteredExams.isNullOrEmpty()

            uiState.update {
                it.copy(
                    exams = if (showAddButton) null else filteredExams,
                    isLoading = false,
                    showHint = false,
                    query = if (showAddButton) searchQuery else ""
                )
            }
        }
    }
}
