package com.cynerix.modules.nativestore.popups

import androidx.lifecycle.MutableLiveData

// Creates the LiveData that holds the price text shown in the dialog.
private object PriceDataFactory : () -> MutableLiveData<String> {
    /**
     * Starts with no value set, so observers see nothing until a price is posted.
     */
    override fun invoke(): MutableLiveData<String> = MutableLiveData<String>()
}
