/*
 * Reads downloaded video packages from ContentDatabase and deletes one package along with its
 * tracked DRM downloads, both on Dispatchers.IO. Fetching returns live-class packages first, then
 * normal ones. Deleting removes the matching downloads through DrmHelper, then the package's video
 * rows and the package row, and returns a copy of the caller's list without the deleted entry.
 */
package com.cynerix.modules.downloadVideos.repo

import android.net.Uri

import com.cynerix.db.ContentDatabase
import com.cynerix.modules.videos.pojos.MyPackages
import com.cynerix.utils.Utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import com.cynerix.app.MainApp
import com.cynerix.modules.videos.internal.DrmHelper

class PackageVideoDownloadUseCase {
    suspend fun fetchDownloadedPackageList(): MutableList<MyPackages> {
        return withContext(Dispatchers.IO) {
            val videoPackageList = mutableListOf<MyPackages>()
            val tempPackageList = mutableListOf<MyPackages>()
            // Each query result is filtered again on isLiveClass, so only rows whose flag matches
            // the query are kept.
            val dbLiveClassList = ContentDatabase.getInstance().fetchPackageVideoDownloadList(true)
            for (DbLiveVideoList in dbLiveClassList) {
                if (DbLiveVideoList.isLiveClass) {
                    videoPackageList.add(DbLiveVideoList)
                }
            }
            val dbNormalVideoPackages =
                ContentDatabase.getInstance().fetchPackageVideoDownloadList(false)
            for (DbVideosNormalList in dbNormalVideoPackages) {
                if (!DbVideosNormalList.isLiveClass) {
                    tempPackageList.add(DbVideosNormalList)
                }
            }
            //after getting live classes
            videoPackageList.addAll(tempPackageList)
            return@withContext videoPackageList
        }
    }

    suspend fun deleteDbDownloadedVideo(
        packageDownloadedList: List<MyPackages>,
        position: Int
    ): MutableList<MyPackages> {
        return withContext(Dispatchers.IO) {
            val uriMap =
                DrmHelper.getInstance(MainApp.getInstance()).getDownloads()
            val uriList: ArrayList<Uri> = ArrayList()
            uriList.addAll(uriMap.keys)
            val dbLiveVideoList =
                ContentDatabase.getInstance()
                    .fetchDownloadedVideosByPackageId(packageDownloadedList[position].id.toString())
            // Remove the tracked downloads that belong to this package's videos
            if (!dbLiveVideoList.isNullOrEmpty() && uriList.isNotEmpty()) {
                // For each stored video, the download keys are scanned in order; the first one
                // contained in the video's URL, ignoring case, is removed, and break stops the
                // scan, so each video removes at most one download.
                for (dbLVideoList in dbLiveVideoList.indices) {
                    for (uriItem in uriList.indices) {
                        val downloadVideoItem = Utils.getDownloadKeyFromUrl(uriList[uriItem].toString())
                        if (dbLiveVideoList[dbLVideoList].videoUrl
                                .contains(downloadVideoItem, true)
                        ) {
                            DrmHelper.getInstance(MainApp.getInstance()).removeDownload(uriList[uriItem])
                            break
                        }
                    }
                }
            }
            // Video rows are deleted only after the download matching, since that matching reads
            // their URLs, and they go before the package row itself.
            ContentDatabase.getInstance()
                .deleteDownloadedVideosByPackageId(packageDownloadedList[position].id.toString())
            ContentDatabase.getInstance()
                .deleteDownloadedPackage(packageDownloadedList[position].id.toString())

            val deletePackageList = mutableListOf<MyPackages>()
            // The result is a new list, so the caller's list is never changed; for example, three
            // packages with position 1 return the first and third.
            if (packageDownloadedList.isNotEmpty() && packageDownloadedList.isNotEmpty()
                && position > -1
            ) {
                deletePackageList.addAll(packageDownloadedList)
                deletePackageList.removeAt(position)
            }
            return@withContext deletePackageList
        }

    }

}
