/*
 * Authenticates the user for the repository's chat room and schedule, applies the response body,
 * and reports the outcome on the chat status state: false on success, true on any other failure.
 */
package com.cynerix.ivs.chat.repository

import com.cynerix.ivs.chat.repository.networking.models.AuthenticationAttributes
import com.cynerix.ivs.chat.repository.networking.models.AuthenticationBody
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun ChatRepository.getToken(
    userName: String,
    avatar: String,
    scheduledId: String
) {
    try {
        val client = getNetworkClientOf()
        val response =
            client.getService().authenticate(
                AuthenticationBody(
                    scheduleId = scheduledId,
                    chatRoomId = getChatRoomIdOf(),
                    userId = getUserIdOf(),
                    authAttributes = AuthenticationAttributes(
                        name = userName,
                        avatar = avatar
                    )
                )
            )
        // applyAuth runs before the status emit, so if it throws, the status is true, never false.
        applyAuth(response.body())
        getChatStatusStateOf().tryEmit(false)
    } catch (e: CancellationException) {
        // Rethrown so that coroutine cancellation stops the caller instead of being reported as a
        // failure.
        throw e
    } catch (e: Exception) {
        // Any other exception, including one from applyAuth, becomes the failure status instead of
        // propagating.
        getChatStatusStateOf().tryEmit(true)
    }
}
