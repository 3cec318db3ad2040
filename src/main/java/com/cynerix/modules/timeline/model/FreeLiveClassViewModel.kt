/*
 * Runs a free-live-class screen. It loads calendar dates, picks one date, then loads that date's
 * classes, keeping all of it in one MutableStateFlow whose screenState is exposed as state.
 * getFreeLiveClasses reads calendarDates from that state to choose its date, so getCalendarDates
 * has to finish first for that choice to work. Failed network results fall back to database rows
 * unless Utils.shouldSkipLocalData() is true; otherwise an ErrorEntry is appended. The remaining
 * methods pass calendar, download and watch-time writes to the use case on viewModelScope.
 */
package com.cynerix.modules.timeline.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.app.R
import com.cynerix.utils.Utils
import com.cynerix.core.data.ErrorEntry
import com.cynerix.core.data.Resource
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FreeLiveClassViewModel(private val freeLiveClassUseCase: FreeLiveClassUseCase) : ViewModel() {
    private val mutableState = MutableStateFlow(LiveClassUiState(loading = true))
    var video: FreeLiveClassModel? = null

    /**
     * Eagerly starts collecting at once, so state keeps the latest screenState even with no
     * collectors; its first value comes from the loading=true state.
     */
    val state = mutableState.map { it.screenState }.stateIn(
        viewModelScope, SharingStarted.Eagerly, mutableState.value.screenState
    )

    /**
     * Holds the local-data collection started by getFreeLiveClasses; each call cancels it and
     * starts a new one, so only the newest date's flow writes freeLiveClasses.
     */
    var job: Job? = null
    val videoLiveData = MutableLiveData<FreeLiveClassModel>()
    val selectedDate = MutableLiveData<String>()

    fun getCalendarDates(pkgId: Int, comingFromPdp: Boolean, category: String) {
        viewModelScope.launch {
            when (val calenderResponse =
                freeLiveClassUseCase.fetchCalenderData(pkgId, comingFromPdp, category)) {
                is Resource.Success -> {
                    mutableState.update {
                        // update is inline, so suspending here is allowed; if another write lands
                        // meanwhile, the lambda reruns and the delay repeats.
                        delay(300)
                        it.copy(
                            calendarDates = calenderResponse.data,
                            loading = false
                        )
                    }
                }

                else -> {
                    // On any non-Success result, cached dates are shown unless the cache is empty
                    // or local data is to be skipped.
                    val oldCalendarData = freeLiveClassUseCase.fetchFreeLiveClassDatesFromDB()
                    if (oldCalendarData.isNotEmpty() && !Utils.shouldSkipLocalData()) {
                        mutableState.update {
                            delay(300)
                            it.copy(calendarDates = oldCalendarData, loading = false)
                        }
                    } else {
                        mutableState.update {
                            // The id comes from random UUID bits, so two identical failures still
                            // give two separate entries.
                            it.copy(loading = false, errors = it.errors + ErrorEntry(
                                UUID.randomUUID().mostSignificantBits, R.string.something_went_wrong
                            ))
                        }
                    }
                }
            }
        }
    }

    fun getFreeLiveClasses(
        pkgId: Int,
        comingFromPdp: Boolean,
        comingFromDeeplink: Boolean,
        category: String,
        deeplinkDate: String
    ) {
        viewModelScope.launch {
            // A date is chosen only while none is set, so a date set earlier is kept on later
            // calls.
            if (selectedDate.value.isNullOrEmpty()) {
                if (mutableState.value.calendarDates?.any { it.selected } == true) {
                    mutableState.value.calendarDates?.find { it.selected }?.let {
                        selectedDate.value = Utils.formatDate(it.date)
                    }
                        ?: mutableState.value.calendarDates?.get(0)?.let {
                            selectedDate.value = Utils.formatDate(it.date)
                        }
                } else {
                    // With no item marked selected, today's entry is preferred, then the first
                    // entry; the pick is marked selected and saved through updateCalendar with a
                    // no-op listener.
                    val today = Utils.formatDate(Utils.getCurrentTime())
                    mutableState.value.calendarDates?.find {
                        Utils.formatDate(it.date) == today
                    }?.let {
                        it.selected = true
                        updateCalendar(it) {

                        }
                        selectedDate.value = Utils.formatDate(it.date)
                    } ?: mutableState.value.calendarDates?.firstOrNull()?.let {
                        it.selected = true
                        updateCalendar(it) {

                        }
                        selectedDate.value = Utils.formatDate(it.date)
                    }
                }
                if (selectedDate.value.isNullOrEmpty()) {
                    selectedDate.postValue("")
                }
            }
            var date = ""
            // A parse result of -1 means no usable date, and the request then uses the latest
            // calendar date: for dates [d1, d3, d2], sorting gives [d1, d2, d3] and d3 is used.
            val todayDate = Utils.parseDate(selectedDate.value)
            if (todayDate.toInt() != -1) {
                date = Utils.formatRequestDate(todayDate)
            } else {
                if (!mutableState.value.calendarDates.isNullOrEmpty()) {
                    val sorted =
                        mutableState.value.calendarDates!!.sortedWith(compareBy { sort -> sort.date })
                    date = Utils.formatRequestDate(sorted[sorted.size - 1].date)
                }
            }
            // A deeplink date, when present, overrides any date chosen above.
            if (comingFromDeeplink && !deeplinkDate.isNullOrEmpty()) {
                date = deeplinkDate
            }
            job?.cancel()
            // collectLatest drops a pending emission's work when a newer one arrives, so only the
            // newest database list is written.
            job = viewModelScope.launch {
                if (!Utils.shouldSkipLocalData()) freeLiveClassUseCase.fetchFreeLiveClasses(
                    date, pkgId, comingFromPdp, category
                ).collectLatest {
                    mutableState.update { currentState ->
                        delay(300)
                        currentState.copy(
                            freeLiveClasses = it,
                            loading = false
                        )
                    }

                }
            }

            // This network call runs while the job above may also be writing database results;
            // whichever update lands last sets freeLiveClasses.
            when (val calenderResponse = freeLiveClassUseCase.getFreeLiveClasses(
                date, pkgId, comingFromPdp, comingFromDeeplink, category
            )) {
                is Resource.Success -> {
                    mutableState.update { currentState ->
                        delay(300)
                        currentState.copy(
                            freeLiveClasses = calenderResponse.data,
                            loading = false
                        )
                    }
                }

                else -> {
                    val oldCalendarData =
                        freeLiveClassUseCase.fetchFreeLiveClassFromDB(date, pkgId, comingFromPdp, category)
                    // Cached rows are not written here, since the collection job supplies them; an
                    // error is added only when there is nothing cached or the cache is skipped.
                    if (oldCalendarData.isEmpty() || Utils.shouldSkipLocalData()) {
                        mutableState.update {
                            it.copy(loading = false, errors = it.errors + ErrorEntry(
                                UUID.randomUUID().mostSignificantBits, R.string.something_went_wrong
                            ))
                        }
                    }
                }
            }
        }
    }


    fun getVideoByExternalScheduleId(id: String) {
        viewModelScope.launch {
            // Runs on viewModelScope's main dispatcher, so value is set directly rather than
            // posted.
            videoLiveData.value = freeLiveClassUseCase.getVideoByExternalScheduleId(id)
        }
    }

    /**
     * The use case's Int? result is forwarded to listener; a null listener simply ignores it.
     */
    fun updateCalendar(item: CalendarDateItem, listener: ((Int?) -> Unit)?) {
        viewModelScope.launch {
            freeLiveClassUseCase.updateCalender(item) {
                listener?.invoke(it)
            }
        }
    }

    fun updateDownload(downloadingProgress: Int, uri: String) {
        viewModelScope.launch {
            freeLiveClassUseCase.updateDownloadProgress(downloadingProgress, uri)
        }

    }

    fun updateWatchTime(id: String, watchTime: Long) {
        viewModelScope.launch {
            freeLiveClassUseCase.updateWatchTime(id, watchTime)
        }
    }

}
