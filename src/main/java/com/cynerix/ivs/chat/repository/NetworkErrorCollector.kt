/*
 * Routes collected network errors: a moderator-disconnect code clears the user name, disconnects
 * and signals the disconnected state, while any other error goes to the network error state.
 */
package com.cynerix.ivs.chat.repository

import com.cynerix.ivs.chat.repository.models.ErrorCode
import com.cynerix.ivs.chat.repository.models.NetworkError
import kotlinx.coroutines.flow.FlowCollector

internal class NetworkErrorCollector(private val repository: ChatRepository) :
    FlowCollector<NetworkError> {
    override suspend fun emit(value: NetworkError) {
        if (value.rawCode == ErrorCode.DISCONNECTED_BY_MODERATOR.code) {
            // A moderator removed the user: clear the name, disconnect and notify.
            repository.setUserName("")
            repository.disconnect()
            repository.getDisconnectedStateOf().tryEmit(Unit)
        } else {
            // An error with the moderator code never reaches this state.
            repository.getNetworkErrorStateOf().tryEmit(value)
        }
    }
}
