/*
 * A background worker that clears downloaded content for every id that getSyncIds returns. For
 * each id, it removes DRM video downloads by URL and deletes ebook products along with their local
 * files. It then deletes the content mapping and the id through the logout DAO. Dagger injects
 * goldAddaDatabase at the start of doWork, and the lazy userLogoutDao needs it. A null or empty
 * list ends as failure, and so does any exception, which is logged.
 */
package com.cynerix.workmanager

import android.content.Context
import android.net.Uri
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.app.MainApp
import com.cynerix.db.ContentDatabase
import com.cynerix.manager.ProductDownloadManager
import com.cynerix.modules.gold.shared.io.db.GoldAddaDatabase
import com.cynerix.modules.storefront.model.EbookDownloadItem
import com.cynerix.modules.videos.pojos.VideoItem
import com.cynerix.modules.logout.repo.db.LogoutDao
import com.cynerix.modules.videos.internal.DrmHelper
import com.cynerix.modules.videos.recordedvideos.FileDownloadManager
import javax.inject.Inject

class ContentDownloadMappingSyncTask(context: Context,
                                     params: WorkerParameters
) : Worker(context, params) {

    @Inject
    lateinit var goldAddaDatabase: GoldAddaDatabase
    private val userLogoutDao: LogoutDao by lazy {
        goldAddaDatabase.logoutDao
    }

    companion object {
        private const val TAG = "ContentDownloadMappingLogoutSyncTask"
    }

    override fun doWork(): Result {
        MainApp.getInstance().getAppComponent().inject(this)
        return try {
            val ccIds = userLogoutDao.getSyncIds()
            if (!ccIds.isNullOrEmpty()) {
                // Every id is processed; unlike the logout worker, none is kept back.
                ccIds.forEach {
                    val videoItemList: List<VideoItem>? = ContentDatabase.getInstance().getVideoItems(it)
                    if (!videoItemList.isNullOrEmpty()) {
                        videoItemList.map { itemList ->
                            DrmHelper.getInstance(applicationContext).removeDownload(
                                Uri.parse(itemList.videoUrl)
                            )
                        }
                    }
                    val ebookDownloadItems: List<EbookDownloadItem>? =
                        ContentDatabase.getInstance().getEbookDownloadItems(it)
                    if (!ebookDownloadItems.isNullOrEmpty()) {
                        ebookDownloadItems.map { itemList ->
                            //delete product from device
                            ProductDownloadManager.deleteProduct(itemList.productId)
                            //delete mtated product like (xyz.zv)
                            FileDownloadManager.deleteFile(
                                FileDownloadManager.getFileName(itemList.fileName, itemList.fileExtension)
                            )
                        }

                    }
                    // Deleting the mapping and the id comes last, so an exception partway through
                    // leaves this id queued for a later run.
                    ContentDatabase.getInstance().deleteContentMapping(it)
                    userLogoutDao.delete(it)

                }
                Result.success()
            } else {
                Result.failure()
            }
        } catch (e: Exception) {
            AnalyticsLogger.getInstance().logException(TAG, e)
            Result.failure()
        }
    }

}
