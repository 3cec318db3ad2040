/*
 * Each invocation returns a new MutableLiveData for DVR metadata, created empty so observers get
 * nothing until a value is set.
 */
package com.cynerix.ivs.player.ui.viewModel

import androidx.lifecycle.MutableLiveData

import com.cynerix.ivs.player.networking.DVRMetadataResponse

private val `dvrMutableData$delegate` = object : Function0<MutableLiveData<DVRMetadataResponse>> {
    override operator fun invoke(): MutableLiveData<DVRMetadataResponse> {
        return MutableLiveData<DVRMetadataResponse>()
    }
}
