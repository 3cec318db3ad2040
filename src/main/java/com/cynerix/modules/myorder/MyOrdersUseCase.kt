/*
 * Wraps the GoldApi order endpoints for the order screens. One suspend call fetches an order's
 * details and reduces them to a single product, and another builds a paged stream of the user's
 * orders. The paged stream is cached in the calling view model's scope, so collecting it again
 * reuses the loaded pages instead of restarting from the network.
 */
package com.cynerix.modules.myorder

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.cynerix.modules.nativestore.model.StoreProductData
import com.cynerix.modules.nativestore.model.order.MyOrderData
import com.cynerix.modules.nativestore.view_models.MyOrderDetailListDataResponse
import kotlinx.coroutines.flow.Flow
import com.cynerix.modules.gold.shared.net.GoldApi
import javax.inject.Inject
import retrofit2.Response

class MyOrdersUseCase @Inject constructor(private val apiRepository: GoldApi) {

    suspend fun firstOrderDetails(id: String): StoreProductData? {
        val resp: Response<MyOrderDetailListDataResponse?> = apiRepository.getOrderDetails(id)
        val apiResp: MyOrderDetailListDataResponse? = resp.body()
        // An HTTP failure or a missing body both return null, so callers cannot tell the two cases
        // apart.
        if (!resp.isSuccessful || apiResp == null) {
            return null
        } else {
            apiResp.cartProductDataList?.let {
                // Only the first package is returned; a null cartProductDataList falls through to
                // the null below.
                return it.packages[0]
            }
        }
        return null
    }

    companion object

    fun fetchMyOrdersList(viewModel: MyOrdersViewModel): Flow<PagingData<MyOrderData>> {
        // Pages of 20 with placeholders enabled; the factory builds a fresh MyOrderPagingSource
        // each time the pager needs one, for example after invalidation.
        return Pager(
            config = PagingConfig(
                pageSize = 20,
                enablePlaceholders = true
            ),
            pagingSourceFactory = {
                MyOrderPagingSource(apiRepository)
            }
        ).flow.cachedIn(viewModel.viewModelScope)
    }
}
