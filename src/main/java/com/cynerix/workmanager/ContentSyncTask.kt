/*
 * Downloads the signed-in user's content from a paged sync endpoint in the background and stores
 * it in the local database. Each run fetches new content, then fetches old content until a saved
 * flag marks the old history as done. Paging progress for both directions is kept in one
 * SyncModel, stored as JSON in app preferences, so a failed run can resume from the page it
 * reached. The totalCount seen on the first page is remembered, and if a later response reports a
 * different count, that direction starts over from page 1. Each successful page is turned into
 * content rows, category links and filter entries and saved in one DAO call.
 */
package com.cynerix.workmanager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.cynerix.app.MainApp
import com.cynerix.modules.gold.shared.io.db.GoldAddaDatabase
import com.cynerix.modules.search.content.db.content.SearchTags
import com.cynerix.modules.search.content.db.filter.FilterMap
import com.cynerix.modules.search.content.repo.model.ContentSyncResponse
import com.cynerix.retrofit.APIInterface
import com.google.gson.Gson
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.modules.search.content.db.content.ContentEntity
import com.cynerix.modules.search.content.db.content.ContentLink
import com.cynerix.modules.search.content.db.filter.FilterEntry
import com.cynerix.modules.search.content.repo.model.FilterItem
import com.cynerix.modules.search.content.repo.model.SyncModel
import com.cynerix.utils.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject

class ContentSyncTask(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    @Inject
    lateinit var apiInterface: APIInterface

    @Inject
    lateinit var goldAddaDatabase: GoldAddaDatabase

    /**
     * Lazy, so goldAddaDatabase is only read after doWork has run inject(this); reading it before
     * injection would throw.
     */
    private val contentDao by lazy { goldAddaDatabase.contentDao }

    private val userEmail by lazy { MainApp.getInstance().userEmail }

    override suspend fun doWork(): Result {
        // Injection must come first because every injected lateinit field and the lazy DAO depend
        // on it.
        MainApp.getInstance().getAppComponent().inject(this)
        return withContext(Dispatchers.IO) {
            try {
                // With no user email, nothing is fetched and the run returns failure.
                userEmail?.let { userEmail ->
                    val hasOldContentFetched = MainApp.getInstance().getBoolean("PREF_MY_CONTENT_OLD_DATA_SYNCED", false)

                    Logger.i(TAG, "Fetch New Content --------------->")
                    // New content is fetched on every run. Old content is fetched only until
                    // fetchData sets the synced flag after reaching the last old page.
                    fetchData(fetchNew = true)
                    Logger.i(TAG, "Finish Fetch New Content --------------->")

                    if (!hasOldContentFetched) {
                        Logger.i(TAG, "Fetch Old Content --------------->")
                        fetchData(fetchNew = false)
                        Logger.i(TAG, "Finish Fetch Old Content --------------->")
                    }
                    Result.success()
                } ?: Result.failure()
            } catch (e: Exception) {
                // Any exception, including a date parse error inside saveContent, is logged and
                // turns the run into failure.
                AnalyticsLogger.getInstance().logException(e)
                Result.failure()
            }
        }
    }


    private suspend fun fetchData(fetchNew: Boolean) {
        var success = true
        // With no stored model, a default SyncModel is used. page refers to the object held inside
        // syncModel, so changes to page are saved when syncModel is saved.
        val syncModel: SyncModel = getSyncModel() ?: SyncModel()
        val page = if (fetchNew) syncModel.newPage else syncModel.oldPage
        // execute() is a blocking call; it runs on the IO dispatcher that doWork switched to.
        val response = apiInterface.syncUserContent(page.timestamp.toString(), PAGE_COUNT, page.pageNumber, fetchNew).execute()
        var apiResponseData = response
        do {
            Logger.i(TAG, "API request -> PageNumber: ${page.pageNumber} , Items: ${apiResponseData.body()?.data?.packageList?.size} , Time: ${page.timestamp}")

            val body = apiResponseData.body()
            if (apiResponseData.isSuccessful && body != null) {
                Logger.i(TAG, "API response success")
                // A negative totalCount means the count is not yet known. For example, if 250 was
                // stored and the server now reports 260, the page resets to 1, the count becomes
                // -1, and the loop stops.
                if (page.totalCount < 0) page.totalCount = body.data.count
                else if (page.totalCount != body.data.count) {
                    success = false
                    page.pageNumber = 1
                    page.totalCount = -1
                    resetSyncModel(fetchNew)
                    break
                }
                Logger.i(TAG, "ProcessContent size ->" + body.data.packageList.size)
                saveContent(body)

                // Paging goes on while pages remain (currentPageNumber below totalPageCount). Each further
                // request keeps the same timestamp and asks for the next page number.
                if (body.data.currentPageNumber < body.data.totalPageCount) {  //fetch more pages
                    Logger.i(TAG, "Fetch More Content?")
                    // The page number is increased before the request. If that request fails, the
                    // saved model points at the failed page, so the next run retries it.
                    page.pageNumber++
                    apiResponseData = apiInterface.syncUserContent(page.timestamp.toString(), PAGE_COUNT, page.pageNumber, fetchNew).execute()
                } else {
                    // The flag is set only after the last old page has been saved, so the old
                    // history is never fetched again after that.
                    if (!fetchNew) MainApp.getInstance().saveBoolean("PREF_MY_CONTENT_OLD_DATA_SYNCED", true)
                    saveSyncModel(syncModel)
                    break
                }
            } else {
                success = false
                // A failed response or a null body keeps the current page number so a later run
                // can resume from it.
                saveSyncModel(syncModel)
                break
            }
        } while (true)

        // After a complete new-content sync, newPage goes back to a default Page. Old-content
        // progress is kept as it is.
        if (fetchNew && success)
            syncModel.newPage = SyncModel.Page()

        saveSyncModel(syncModel)
    }

    private fun getSyncModel(): SyncModel? {
        // Returns null when no model has been stored yet.
        val string = MainApp.getInstance().getString("PREF_MY_CONTENT_SYNC_MODEL", null)
        Logger.i(TAG, "Sync Model String ->" + string)
        string?.let {
            return Gson().fromJson(it, SyncModel::class.java)
        }
        return null
    }


    /**
     * Matches the updatedAt and expiryAt strings from the server. The fixed English locale keeps
     * parsing independent of the device's locale.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)

    private fun saveContent(contentSyncResponse: ContentSyncResponse) {
        val contentItems = mutableListOf<ContentEntity>()
        val contentLinks = mutableListOf<ContentLink>()
        val expiredItems = mutableListOf<ContentEntity>()
        val filterItems = mutableListOf<FilterItem>()
        val filterEntries = mutableListOf<FilterEntry>()

        contentSyncResponse.data.packageList.forEach {
            if (it.deleted) {
                // Deleted items carry only their ids; saveAll receives them as expiredItems.
                expiredItems.add(ContentEntity(
                        contentId = it.contentId,
                        orderId = it.orderId
                ))
            } else {
                // Items with no categories are skipped. The first category counts as the primary
                // one.
                if (it.categories.isNotEmpty()) {
                    val categoryId = it.categories[0].id.toInt()
                    // Books and magazines are left out entirely, along with their links and
                    // filters.
                    if (categoryId != SearchTags.BOOKS.id && categoryId != SearchTags.MAGAZINES.id) {
                        contentItems.add(ContentEntity(
                                contentId = it.contentId,
                                orderId = it.orderId,
                                parentId = it.parentId,
                                categoryId = categoryId,
                                deleted = it.deleted,
                                updatedAt = dateFormat.parse(it.updatedAt),
                                expiryAt = dateFormat.parse(it.expiryAt),
                                _imgUrlHttp = it.imgUrl,
                                _titleHttp = it.title
                        ))
                        if (it.subCategories != null) {
                            for (subCategory in it.subCategories) {
                                val subCategoryId = subCategory.id.toInt()
                                // A subcategory equal to the primary category gets no link,
                                // because the entity already holds that category id.
                                if (subCategoryId != categoryId) {
                                    contentLinks.add(ContentLink(
                                            contentId = it.contentId,
                                            orderId = it.orderId,
                                            categoryId = subCategoryId
                                    ))
                                }
                            }
                        }
                        // Each filter list is tagged with its FilterMap. For example, two language
                        // filters produce two entries with the LANGUAGE map id.
                        val filterMapsToParse = listOf(
                                Pair(FilterMap.COURSE, it.courses),
                                Pair(FilterMap.EXAM_TYPE, it.examTypes),
                                Pair(FilterMap.LANGUAGE, it.languages),
                                Pair(FilterMap.FACULTY, it.faculties)
                        )
                        for ((filterMap, filters) in filterMapsToParse) {
                            val (filterItemList, filterEntryList) = buildFilterEntries(filterMap, filters, it)
                            filterItems.addAll(filterItemList)
                            filterEntries.addAll(filterEntryList)
                        }
                    }
                }
            }
        }

        // One page is written in a single DAO call that holds new items and expired items
        // together.
        contentDao.saveAll(
                contentItems = contentItems,
                contentLinks = contentLinks,
                filterItems = filterItems,
                filterEntries = filterEntries,
                expiredItems = expiredItems
        )
    }

    private fun buildFilterEntries(filterMap: FilterMap, filters: List<FilterItem>, content: ContentSyncResponse.ContentData.ContentResponse): Pair<List<FilterItem>, List<FilterEntry>> {
        val entries = mutableListOf<FilterEntry>()
        filters.forEach {
            // This changes the FilterItem objects passed in, and the same list is returned as the
            // item half of the pair.
            it.mapId = filterMap.id
            entries.add(FilterEntry(it.id, filterMap.id, content.orderId, content.contentId))
        }

        return Pair(filters, entries)
    }

    private fun resetSyncModel(fetchNew: Boolean) {
        Logger.i(TAG, "Sync Model RESET")
        // Works on the stored copy rather than the caller's model. If nothing is stored, nothing
        // is reset.
        getSyncModel()?.let { syncModel ->
            val page = if (fetchNew) syncModel.newPage else syncModel.oldPage
            page.pageNumber = 1
            page.totalCount = -1
            if (fetchNew) syncModel.newPage = page
            else syncModel.oldPage = page
            saveSyncModel(syncModel)
        }
    }

    private fun saveSyncModel(syncModel: SyncModel) {
        MainApp.getInstance().saveString("PREF_MY_CONTENT_SYNC_MODEL", Gson().toJson(syncModel))
    }

    companion object {
        private val TAG = "ContentSyncTask"
        /**
         * Number of items requested per page.
         */
        private val PAGE_COUNT = 100
    }

}
