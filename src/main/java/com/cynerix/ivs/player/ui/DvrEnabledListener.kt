/*
 * When DVR is enabled, observes DVR metadata through dvrMetadataListener and posts false to
 * dvrAvailableLive.
 */
package com.cynerix.ivs.player.ui

internal val IVSPlayerActivity.dvrEnabledListener: (Boolean) -> Unit
    get() = {
        if (it) {
            viewModel.getDvrMetaData().observe(this, FunctionObserver(dvrMetadataListener))
            viewModel.dvrAvailableLive.postValue(false)
        }
    }
