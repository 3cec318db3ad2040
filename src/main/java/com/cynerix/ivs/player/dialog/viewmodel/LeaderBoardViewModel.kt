/*
 * Reads poll arguments from an optional Bundle and exposes that poll's leaderboard as LiveData.
 * Each call to getPollLeaderBoard builds a new flow that fetches once from the repository. The
 * fetch and the mapping run on the IO dispatcher. Each result is copied into a private
 * MutableLiveData and emitted through LiveData bound to viewModelScope. Errors thrown upstream are
 * swallowed by the empty catch.
 */
package com.cynerix.ivs.player.dialog.viewmodel

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.cynerix.ivs.chat.repository.models.LeaderBoardTopUsersData
import com.cynerix.ivs.chat.repository.models.PollsLeaderBoardData
import com.cynerix.ivs.player.networking.PlayerRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class LeaderBoardViewModel(
    private var repository: PlayerRepository,
    defaultArgs: Bundle?
) : ViewModel() {
    /**
     * These properties are null when no Bundle is given, and a missing key yields 0 or false; the
     * fetch then falls back to poll id 0.
     */
    private val pollId = defaultArgs?.getInt("POLL_ID", 0)
    val pollTitle = defaultArgs?.getString("POLL_TITLE")
    val selectedOptionId = defaultArgs?.getInt("SELECTED_OPTION_ID", 0)
    val isNotQuickPoll = defaultArgs?.getBoolean("IS_NOT_QUICK_POLL", false)

    private val pollLeaderBoardMutableData: MutableLiveData<PollsLeaderBoardData?> by lazy {
        MutableLiveData()
    }

    /**
     * this function is used to get poll LeaderBoard data
     */

    fun getPollLeaderBoard(): LiveData<PollsLeaderBoardData?>? =
        flow {
            emit(repository.getPollLeaderBoard(pollId ?: 0))
        }.map {
            // Replaces data with a fresh mutable copy of its entries; when data is null, it
            // becomes an empty list.
            if (it!=null) {
                val list = mutableListOf<LeaderBoardTopUsersData>()
                it.data?.map {
                    list.add(it)
                }
                it.data = list
            }
            pollLeaderBoardMutableData.postValue(it)
            it
        }.flowOn(Dispatchers.IO)
            .catch { }
            .conflate()
            .asLiveData(viewModelScope.coroutineContext)
}
