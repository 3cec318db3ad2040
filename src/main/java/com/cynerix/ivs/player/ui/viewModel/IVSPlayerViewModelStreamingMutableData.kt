/*
 * Each invocation returns a new, empty MutableLiveData for streaming responses; observers are not
 * called until a value is posted.
 */
package com.cynerix.ivs.player.ui.viewModel

import androidx.lifecycle.MutableLiveData

import com.cynerix.ivs.chat.repository.models.StreamingResponse

private val `streamingMutableData$delegate` = object : Function0<MutableLiveData<StreamingResponse>> {
    override operator fun invoke(): MutableLiveData<StreamingResponse> {
        return MutableLiveData<StreamingResponse>()
    }
}
