package com.cynerix.modules.timeline.model

import com.cynerix.core.data.ErrorEntry

/** What the free live-class screen shows: the calendar, then the chosen day's classes. */
sealed class LiveClassScreenState {
    object Loading : LiveClassScreenState()
    data class Videos(val items: List<CalendarDateItem>) : LiveClassScreenState()
    data class LiveClasses(val items: List<FreeLiveClassModel>) : LiveClassScreenState()
    object Cleared : LiveClassScreenState()
}

data class LiveClassUiState(
    val loading: Boolean = false,
    val calendarDates: List<CalendarDateItem>? = null,
    val freeLiveClasses: List<FreeLiveClassModel>? = null,
    val errors: List<ErrorEntry> = emptyList(),
) {
    val screenState: LiveClassScreenState
        get() = when {
            freeLiveClasses != null -> LiveClassScreenState.LiveClasses(freeLiveClasses)
            calendarDates != null -> LiveClassScreenState.Videos(calendarDates)
            loading -> LiveClassScreenState.Loading
            else -> LiveClassScreenState.Cleared
        }
}
