/*
 * Exposes two order-tracking requests to the UI as LiveData of Resource values. Each getter lazily
 * creates its LiveData, starts a network call through the app's API service and returns that same
 * LiveData, which later receives the result. Calls run on the io scheduler and deliver on the main
 * thread, mapping a body to Success and failures to NetworkError, Error or DataError. All
 * subscriptions sit in one CompositeDisposable that is cleared with the ViewModel.
 */
package com.cynerix.modules.nativestore.view_models

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.core.data.Resource
import com.cynerix.app.MainApp
import com.cynerix.modules.basecomponent.ResponseMetadata
import com.cynerix.app.AppConfig
import com.cynerix.modules.nativestore.model.order.TrackingDetail as OrderDetails
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.launch
import com.google.gson.annotations.SerializedName

class TrackOrderViewModel : ViewModel() {
    private var orderDetails: MutableLiveData<Resource<OrderDetails>>? = null
    private var myOrderData: MutableLiveData<Resource<OrderDataResponse>>? = null
    private val disposables = CompositeDisposable()
    private var orderDetailsDisposable: Disposable? = null

    /**
     * Every call starts a new request even when the LiveData already exists, so observers may see
     * repeated emissions for the same link.
     */
    fun getOrderDetails(trackingLink: String): MutableLiveData<Resource<OrderDetails>> {
        if (orderDetails == null) {
            orderDetails = MutableLiveData()
        }
        loadOrdersDetails(trackingLink)
        return orderDetails as MutableLiveData<Resource<OrderDetails>>
    }

    fun getMyOrderData(id: String): MutableLiveData<Resource<OrderDataResponse>> {
        if (myOrderData == null) {
            myOrderData = MutableLiveData()
        }
        loadMyOrderData(id)
        return myOrderData as MutableLiveData<Resource<OrderDataResponse>>
    }

    private fun loadOrdersDetails(trackingLink: String) {
        viewModelScope.launch {
            // Removing the previous subscription from the composite also disposes it, so only the
            // latest tracking link's result is posted. loadMyOrderData has no such step, and
            // overlapping calls there can each post.
            orderDetailsDisposable?.let { disposables.remove(it) }
            orderDetailsDisposable = MainApp.getInstance().getAppComponent().getApiService()
                .getTrackOrderDetails(trackingLink)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    val error: Resource<OrderDetails>? =
                        if (response.success)
                            // Status is 0 whenever success is true; a null data reads as a data error.
                            response.data?.let { Resource.Success(it) } ?: Resource.DataError(3)
                        else
                            Resource.DataError(3)
                    orderDetails?.postValue(error)
                }, {
                    // An IOException maps to NetworkError, a TimeoutException carries the
                    // throwable in Error, and anything else is treated as a data error.
                    val error: Resource<OrderDetails> = when (it) {
                        is IOException -> Resource.NetworkError(4)
                        is TimeoutException -> Resource.Error(it)
                        else -> Resource.DataError(3)
                    }
                    orderDetails?.postValue(error)
                }).also { disposables.add(it) }
        }
    }

    private fun loadMyOrderData(id: String) {
        // The id is appended directly to BASE_URL with no separator added, so the id must carry
        // any path it needs.
        val url = AppConfig.BASE_URL + id
        viewModelScope.launch {
            disposables.add(MainApp.getInstance().getAppComponent().getApiService()
                .getTrackOrderData(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    val error: Resource<OrderDataResponse>? =
                        response.trackOrderData?.let { Resource.Success(it) }
                            ?: Resource.DataError(3)
                    myOrderData?.postValue(error)
                }, {
                    val error: Resource<OrderDataResponse> = when (it) {
                        is IOException -> Resource.NetworkError(4)
                        is TimeoutException -> Resource.Error(it)
                        else -> Resource.DataError(3)
                    }
                    myOrderData?.postValue(error)
                }))
        }
    }

    override fun onCleared() {
        // clear disposes every active subscription, so no result is posted after the ViewModel
        // ends.
        disposables.clear()
        super.onCleared()
    }

    data class TrackOrderDetailsResponse(
        @SerializedName("data")
        val data: OrderDetails? = null
    ) : ResponseMetadata()

    data class TrackOrderDataResponse(
        @SerializedName("response")
        val trackOrderData: OrderDataResponse? = null
    )

    /**
     * Every field is nullable with a null default, so keys missing from the JSON leave them null.
     */
    data class OrderDataResponse(
        @SerializedName("trackingLink")
        val trackingLink: String? = null,
        @SerializedName("currentStatus")
        val currentStatus: String? = null,
        @SerializedName("description")
        val description: String? = null,
        @SerializedName("expectedDeliveryDate")
        val expectedDeliveryDate: String? = null
    )
}
