package com.cynerix.modules.myorder

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.cynerix.modules.gold.shared.net.GoldApi
import com.cynerix.modules.nativestore.model.order.MyOrderData

/** The user's orders from the server, a page at a time (pages count from 0). */
class MyOrderPagingSource(private val api: GoldApi) : PagingSource<Int, MyOrderData>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MyOrderData> {
        val page = params.key ?: 0
        return try {
            val response = api.getMyOrders(page, params.loadSize)
            val body = response.body()
            if (!response.isSuccessful || body == null) {
                LoadResult.Error(IllegalStateException("Orders not loaded: HTTP " + response.code()))
            } else {
                val orders = body.orders.orEmpty()
                LoadResult.Page(
                    data = orders,
                    prevKey = if (page == 0) null else page - 1,
                    nextKey = if (orders.size < params.loadSize) null else page + 1
                )
            }
        } catch (e: java.io.IOException) {
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, MyOrderData>): Int? =
        state.anchorPosition?.let { state.closestPageToPosition(it)?.prevKey?.plus(1) }
}
