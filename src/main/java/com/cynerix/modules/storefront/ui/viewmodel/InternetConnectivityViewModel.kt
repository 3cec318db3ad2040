/*
 * Turns the connectivity observer's flow into LiveData for the UI. Collection starts when the view
 * model is built and stops when viewModelScope is cancelled.
 */
package com.cynerix.modules.storefront.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.app.NetworkConnectivityObserver
import kotlinx.coroutines.launch

class InternetConnectivityViewModel : ViewModel() {



    private val connectivityObserver = NetworkConnectivityObserver()

    private val statusData = MutableLiveData<NetworkConnectivityObserver.Status>()
    val status: LiveData<NetworkConnectivityObserver.Status> = statusData
    var internetAvailable=false
    init {
        observeInternetStatus()
    }

    private fun observeInternetStatus() {
        viewModelScope.launch {
            // Each emitted status replaces the current value. Setting value directly works because
            // viewModelScope runs on the main dispatcher by default.
            connectivityObserver.observe().collect { value ->
                statusData.value = value
            }
        }
    }

}
