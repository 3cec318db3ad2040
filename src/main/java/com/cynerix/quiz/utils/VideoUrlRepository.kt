package com.cynerix.quiz.utils

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** Addresses handed to the app while a video solution plays; the player forwards each to the quiz config. */
object VideoUrlRepository {
    private val updates = MutableSharedFlow<String>(extraBufferCapacity = 1)

    fun urlUpdates(): Flow<String> = updates.asSharedFlow()
}
