/*
 * Feeds a Paging 3 list of a package's batch notifications from the server into the local database
 * in pages of 10. load is called by the pager for each LoadType. It fetches the page in nextPage,
 * converts the DTOs with BatchNotificationMapper, inserts them through the DAO, and reports to the
 * pager whether more pages remain.
 */
package com.cynerix.feature.myContent.data

import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import java.io.IOException
import com.cynerix.modules.gold.shared.net.GoldApi
import retrofit2.HttpException
import retrofit2.Response

@OptIn(androidx.paging.ExperimentalPagingApi::class)
class BatchNotificationRemoteMediator(
    private val batchNotificationDao: BatchNotificationDao,
    private val goldApi: GoldApi,
    private val packageId: Int
) : RemoteMediator<Int, BatchNotificationEntry>() {


    /**
     * One-based server page number, raised after each stored page. It lives only as long as this
     * mediator instance.
     */
    private var nextPage: Int = 1

    override suspend fun load(loadType: LoadType, state: PagingState<Int, BatchNotificationEntry>): MediatorResult {
        return try {
            var response: Response<CountResponse>? = null



            // The first load of any type fetches page 1. Later REFRESH keeps the stored pages
            // and PREPEND ends at once.
            if (nextPage == 1) response = goldApi.getBatchNotifications(packageId, nextPage, 10)
            when (loadType) {
                LoadType.REFRESH -> {
                    if (response == null) return MediatorResult.Success(endOfPaginationReached = false)
                }
                // Only APPEND fetches further pages
                LoadType.PREPEND -> {
                    return MediatorResult.Success(endOfPaginationReached = true)
                }
                LoadType.APPEND -> {
                    response = goldApi.getBatchNotifications(packageId, nextPage, 10)
                }
            }
            var data: List<BatchNotificationDto>? = null
            // A response with no body leaves data null, which is then reported as Error.
            if (response?.body() != null)
                data = response.body()?.notifications?.notifications


            // A missing page is reported as Error; an empty page ends pagination.
            if (response == null || !response.isSuccessful || data == null)
                MediatorResult.Error(Throwable("Something went wrong!!"))

            else {
                // Convert for DB
                val listItemDbEntity = data.let { BatchNotificationMapper().listItemsToListItemDbEntity(it, packageId) }

                batchNotificationDao.insertAll(listItemDbEntity)
                // For example, after page 1 is stored, nextPage becomes 2, so the next APPEND asks
                // for page 2.
                nextPage++
                MediatorResult.Success(endOfPaginationReached = data.size < 10 || !response.isSuccessful)
            }
        } catch (e: IOException) {
            MediatorResult.Error(e)
        } catch (e: HttpException) {
            MediatorResult.Error(e)
        } catch (e: Exception) {
            MediatorResult.Error(e)
        }
    }

}
