/*
 * Each invocation creates a separate MutableLiveData for user-blocked responses, starting without
 * a value, so observers wait for the first post.
 */
package com.cynerix.ivs.player.ui.viewModel

import androidx.lifecycle.MutableLiveData

import com.cynerix.ivs.chat.repository.models.UserBlockedResponse

private val `userBlockedLiveData$delegate` = object : Function0<MutableLiveData<UserBlockedResponse>> {
    override operator fun invoke(): MutableLiveData<UserBlockedResponse> {
        return MutableLiveData<UserBlockedResponse>()
    }
}
