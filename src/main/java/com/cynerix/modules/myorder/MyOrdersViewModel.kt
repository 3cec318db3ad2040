/*
 * Holds order-screen state in two lazily created LiveData objects: the first order's product and
 * the paged order list. Public getters hand out these objects as read-only LiveData through
 * private get-only properties that return the lazy backing fields. Callers fill them by calling
 * firstOrderDetails and loadMyOrders, whose coroutines run in viewModelScope and post their
 * results.
 */
package com.cynerix.modules.myorder

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.modules.nativestore.model.StoreProductData
import com.cynerix.modules.nativestore.model.order.MyOrderData
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MyOrdersViewModel(private val myOrdersUseCase: MyOrdersUseCase) : ViewModel() {

    private val _myFirstOrdersLiveData by lazy {
        MutableLiveData<StoreProductData>()
    }
    private val _myOrdersLiveData by lazy {
        MutableLiveData<PagingData<MyOrderData>>()
    }

    fun getMyFirstOrdersLiveData(): LiveData<StoreProductData> {
        return mutableFirstOrdersLiveData
    }

    /**
     * A null id launches nothing, and a null result from the use case leaves the previously posted
     * product unchanged.
     */
    fun firstOrderDetails(id: String?) {
        id?.let { orderId ->
            viewModelScope.launch {
                val firstOrderDetail = myOrdersUseCase.firstOrderDetails(id = orderId)
                if (firstOrderDetail != null) {
                    // postValue delivers on the main thread asynchronously, so several quick posts
                    // may reach observers as only the latest value.
                    mutableFirstOrdersLiveData.postValue(firstOrderDetail)
                }
            }
        }
    }


    fun getMyOrdersLiveData(): LiveData<PagingData<MyOrderData>> {
        return mutableOrdersLiveData;
    }

    private val mutableOrdersLiveData: MutableLiveData<PagingData<MyOrderData>>
        get() = _myOrdersLiveData

    private val mutableFirstOrdersLiveData: MutableLiveData<StoreProductData>
        get() = _myFirstOrdersLiveData

    /**
     * Each call starts a new collection of a newly built pager; the returned Job lets the caller
     * cancel it.
     */
    fun loadMyOrders(): Job {
        return viewModelScope.launch {
            myOrdersUseCase.fetchMyOrdersList(this@MyOrdersViewModel)
                .catch {
                    // An upstream error is logged and ends this collection, while the LiveData
                    // keeps the last PagingData it received.
                    AnalyticsLogger.getInstance().logException(it)
                }.collectLatest { data ->
                    mutableOrdersLiveData.postValue(data)
                }
        }
    }
}
