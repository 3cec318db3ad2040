/*
 * Fetches a channel's cumulative poll leaderboard from the repository and exposes it as LiveData
 * tied to the ViewModel's scope. Each call to getPollLeaderBoard builds a new flow that makes one
 * repository request and unwraps the response's data. That data is also posted to a private
 * MutableLiveData before being passed on.
 */
package com.cynerix.ivs.player.dialog.viewmodel

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.cynerix.ivs.chat.repository.models.PollsCumulativeLeaderBoardData
import com.cynerix.ivs.player.networking.PlayerRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class CumulativeLeaderBoardViewModel(
    private var repository: PlayerRepository,
    defaultArgs: Bundle?
) : ViewModel() {

    /**
     * A missing bundle or CHANNEL_ID key falls back to an empty string instead of failing.
     */
    private val channelId: String = defaultArgs?.getString("CHANNEL_ID") ?: ""

    private val pollLeaderBoardMutableData by lazy { MutableLiveData<PollsCumulativeLeaderBoardData?>() }

    fun getPollLeaderBoard(): LiveData<PollsCumulativeLeaderBoardData?> {
        return flow {
            emit(repository.getCumulativePollLeaderBoard(channelId))
        }.map {
            // postValue is needed here because flowOn(Dispatchers.IO) moves this map step off the
            // main thread.
            pollLeaderBoardMutableData.postValue(it?.data)

            // A null response becomes a null emission rather than being skipped.
            it?.data
        }.flowOn(Dispatchers.IO)
            // Errors are swallowed; the LiveData simply emits nothing.
            .catch { }
            .distinctUntilChanged()
            .asLiveData(viewModelScope.coroutineContext)
    }
}
