/*
 * Holds the state of the recorded-video polls screen. getPollsData publishes the polls sorted by
 * start time and then loads the earliest poll's options into pollOptionsLiveData. Both loads run
 * in viewModelScope, so LiveData values are set on the main thread. computeSegmentWidths does not
 * touch this state. It splits totalWidth into spans between poll start times.
 */
package com.cynerix.modules.videos.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.modules.videos.pojos.PollEntry
import com.cynerix.modules.videos.pojos.PollItem
import com.cynerix.core.data.Resource
import kotlinx.coroutines.launch

class RecordedVideosPollsViewModel(private val useCase: RecordedVideosPollsUseCase):ViewModel() {
    var pollsLiveData = MutableLiveData<List<PollItem>?>()
        private set
    var pollOptionsLiveData = MutableLiveData<List<PollEntry>?>()
        private set

    fun getPollsData(externalScheduleId : String?){
        if(externalScheduleId.isNullOrEmpty()){
            return
        }
        viewModelScope.launch {
            val pollsData = useCase.getPollsData(externalScheduleId)
            when(pollsData)
            {
                is Resource.Success -> {
                    // An empty success leaves pollsLiveData unchanged.
                    if(pollsData.data.isNullOrEmpty())
                        return@launch
                    else{
                        // Sorting here gives cached and freshly fetched lists the same order.
                        pollsLiveData.value = pollsData.data?.sortedWith(PollStartTimeComparator())
                        // Options of the earliest poll are loaded right away
                        getPollsOptionData(pollsLiveData?.value?.get(0)?.externalScheduleId,
                            pollsLiveData?.value?.get(0)?.pollId
                        )
                    }
                }
                else -> {
                    // Any non-Success result publishes an empty list, not null.
                    pollsLiveData.value = emptyList()
                }
            }
        }
    }

    fun getPollsOptionData(externalScheduleId : String?, pollId: Int?){
        if(externalScheduleId.isNullOrEmpty() || pollId ==null){
            return
        }
        viewModelScope.launch {
            val pollsOptionsData = useCase.getPollsOptionsDta(externalScheduleId, pollId)
            when(pollsOptionsData)
            {
                is Resource.Success -> {
                    pollOptionsLiveData.value = pollsOptionsData.data

                }
                else -> {
                    pollOptionsLiveData.value = emptyList()
                }
            }
        }
    }

    fun computeSegmentWidths(
        totalWidth: Float,
        totalDuration: Long,
        recordedVideoPollsList: MutableList<PollItem>?
    ):MutableList<Int>{
        val segmentWidths :MutableList<Int> = mutableListOf()
        recordedVideoPollsList?.let {
            // The inclusive range adds a pass at i == size for the trailing segment. For example,
            // totalWidth 300, totalDuration 1000 and starts 200 and 600 give 60, 120, then 120.
            for(i in 0..recordedVideoPollsList.size){
                // A poll with a null startTime, or one at or past totalDuration, adds no segment
                // of its own.
                if(i < recordedVideoPollsList.size &&
                    recordedVideoPollsList[i].startTime != null &&
                    recordedVideoPollsList[i].startTime!! < totalDuration){

                    var duration = when(i){
                        0 -> {
                            recordedVideoPollsList[i].startTime!!
                        }
                        else -> {
                            // If the previous start is null, the whole start time is used, as for
                            // the first poll.
                            recordedVideoPollsList[i-1].startTime?.let { recordedVideoPollsList[i].startTime!! - it }
                                ?: recordedVideoPollsList[i].startTime!!
                        }
                    }

                    // toInt truncates, so the widths can sum to less than totalWidth.
                    val width = (duration * totalWidth / totalDuration).toInt()
                    // Zero-width spans are dropped, so there can be fewer entries than polls plus
                    // one.
                    if(width != 0) {
                        segmentWidths.add(width)
                    }
                }
                // Trailing segment from the last poll to the end of the video
                if(i == recordedVideoPollsList.size && i > 0) {
                    if(recordedVideoPollsList[i-1].startTime != null
                        && recordedVideoPollsList[i-1].startTime!! < totalDuration
                    ) {
                        // Uses the list's last entry as given, so this is the span after the
                        // latest poll only when the list is sorted.
                        val width = ((totalDuration - recordedVideoPollsList[i - 1].startTime!!) * totalWidth / totalDuration).toInt()
                        if (width != 0) {
                            segmentWidths.add(width)
                        }
                    }
                }
            }
            // A null list skips let and reaches the elvis return, which gives an empty list.
            return segmentWidths
        }?:return segmentWidths
    }
}
