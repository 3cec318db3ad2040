/*
 * A background worker that removes downloaded content for the ids in the logout table, leaving the
 * last four ids the DAO returns in place. For each of the other ids, it removes DRM video
 * downloads by URL and deletes ebook products along with their local files. It then deletes the
 * content mapping and the queued id. A null or empty id list ends as failure, and so does any
 * exception, which is logged.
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

class ContentDownloadMappingLogoutSyncTask(context: Context,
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
        // Injection must come first, since the lazy initializer of userLogoutDao reads
        // goldAddaDatabase.
        MainApp.getInstance().getAppComponent().inject(this)

        return try {
            val ccIds = userLogoutDao.getLogoutIds()
            if (!ccIds.isNullOrEmpty()) {
                // The last four entries are left in place
                val maxSize = ccIds.size - 4
                for (index in 0 until maxSize) {
                    val videoItemList: List<VideoItem>? = ContentDatabase.getInstance().getVideoItems(ccIds[index])
                    if (!videoItemList.isNullOrEmpty() && videoItemList.isNotEmpty()) {
                        videoItemList.map {
                            DrmHelper.getInstance(applicationContext).removeDownload(
                                Uri.parse(it.videoUrl)
                            )
                        }
                    }
                    val ebookDownloadItems: List<EbookDownloadItem>? =
                        ContentDatabase.getInstance().getEbookDownloadItems(ccIds[index])
                    if (!ebookDownloadItems.isNullOrEmpty() && ebookDownloadItems.isNotEmpty()) {
                        ebookDownloadItems.map {
                            //delete product from device
                            ProductDownloadManager.deleteProduct(it.productId)
                            //delete mtated product like (xyz.zv)
                            FileDownloadManager.deleteFile(
                                FileDownloadManager.getFileName(it.fileName, it.fileExtension)
                            )
                        }

                    }
                    // The mapping and the queued id are removed only after the downloads are gone.
                    // If a call throws, this id stays queued for a later run, while the ids
                    // processed before it stay deleted.
                    ContentDatabase.getInstance().deleteContentMapping(ccIds[index])
                    userLogoutDao.delete(ccIds[index])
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
