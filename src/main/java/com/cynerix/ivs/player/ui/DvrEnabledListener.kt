package com.cynerix.ivs.player.ui

private val IVSPlayerActivity.dvrEnabledListener: (Boolean) -> Unit
    get() = {
        if (it) {
            // A new observer is added each time true arrives.
            getViewModel().observeDvrMetaData().observe(this, FunctionObserver(dvrMetadataListener))
            // postValue applies the false later on the main thread, not at once.
            getViewModel().dvrAvailableLive.postValue(false)
        }
    }
