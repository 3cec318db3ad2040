package com.cynerix.modules.coin

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cynerix.feature.myContent.data.MyContentApiService

/** Makes the coin screens' view models with the app and the coin endpoints. */
class CoinViewModelFactory(
    private val application: Application,
    private val apiService: MyContentApiService,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(CoinHistoryViewModel::class.java)) {
            return CoinHistoryViewModel(application, apiService) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
