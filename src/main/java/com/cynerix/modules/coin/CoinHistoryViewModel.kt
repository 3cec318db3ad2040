package com.cynerix.modules.coin

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cynerix.core.data.Resource
import com.cynerix.feature.myContent.data.MyContentApiService
import java.io.IOException
import kotlinx.coroutines.launch

/**
 * Loads the coin transaction log a page at a time (api/v1/coins/transaction-log). Each page is
 * posted alone: a success with the page's items, a network error when the server can't be
 * reached, an error when it answers with one.
 */
class CoinHistoryViewModel(
    application: Application,
    private val apiService: MyContentApiService,
) : AndroidViewModel(application) {

    private val history = MutableLiveData<Resource<ArrayList<CoinHistoryItem>>>()

    fun getHistory(): LiveData<Resource<ArrayList<CoinHistoryItem>>> = history

    fun fetchPage(page: Int) {
        viewModelScope.launch {
            history.value = try {
                val response = apiService.getCoinHistory(page)
                val body = response.body()
                if (response.isSuccessful && body != null && body.isSuccess) {
                    Resource.Success(body.data ?: ArrayList())
                } else {
                    Resource.Error(IOException("coin history: HTTP " + response.code()))
                }
            } catch (e: IOException) {
                Resource.NetworkError(0)
            }
        }
    }
}
