/*
 * Reconciles a package's downloaded videos with the locally stored chapter or package detail. It
 * copies server ids onto matching stored videos, removes one download together with its tag, and
 * builds the list shown on the downloads screen with a header row and an "ask a doubt" row. Every
 * public suspend method switches to Dispatchers.IO before touching ContentDatabase, so callers can
 * invoke them from the main thread. Live-class packages are matched against one chapter stored
 * under the package id. Other packages are matched through subject and chapter names inside the
 * package detail.
 */
package com.cynerix.modules.downloadVideos.repo

import android.net.Uri
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.db.ContentDatabase
import com.cynerix.modules.downloadEbooks.repo.db.ContentDownloadTags
import com.cynerix.modules.videos.pojos.MyPackages
import com.cynerix.modules.videos.pojos.VideoChapter
import com.cynerix.modules.videos.pojos.VideoItem
import com.cynerix.modules.videos.pojos.VideoSubject
import com.cynerix.utils.CollectionUtils
import com.cynerix.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.cynerix.modules.downloadVideos.repo.DownloadComponent

/**
 * Holds no state of its own; every call fetches the ContentDatabase singleton again.
 */
class VideoDownloadUseCase {

    /**
     * Used for live-class packages. It pushes non-zero server ids from the downloaded items onto
     * the videos of the chapter stored under pkgId, and logs any exception instead of rethrowing
     * it.
     */
    private fun updatePackageWatchTime(
        pkgId: Int,
        downloadVideoList: List<VideoItem>
    ) {
        try {
            val chapter = ContentDatabase.getInstance().getChapterById(pkgId)
            if (chapter != null) {
                var isDirty = false
                if (!downloadVideoList.isNullOrEmpty()) {
                    val devVideoIter = chapter.videos.iterator()
                    while (devVideoIter.hasNext()) {
                        val devVideo = devVideoIter.next()
                        // A stored video first matches by name, ignoring case. Failing that, it
                        // matches when the title derived from its file name equals the item's
                        // title. Example: stored "Intro" has serverId 5 and downloaded "intro" has
                        // 7, so the stored video gets 7 and is written at once.
                        for (vi in downloadVideoList) {
                            if (!devVideo.name.isNullOrEmpty() && !vi.name.isNullOrEmpty()
                                && devVideo.name.equals(vi.name, ignoreCase = true) && vi.serverId != 0
                            ) {
                                // The break leaves only the inner loop, and only after a changed
                                // id. A match whose id is already equal keeps scanning the
                                // remaining downloaded items.
                                if (devVideo.serverId != vi.serverId) {
                                    devVideo.serverId = vi.serverId
                                    ContentDatabase.getInstance().updateVideo(devVideo)
                                    isDirty = true
                                    break
                                }
                            } else if (!devVideo.fileName.isNullOrEmpty() && !vi.title.isNullOrEmpty()
                                && Utils.getTitleFromFileName(devVideo.fileName).equals(vi.title, ignoreCase = true)
                                && vi.serverId != 0
                            ) {
                                if (devVideo.serverId != vi.serverId) {
                                    devVideo.serverId = vi.serverId
                                    ContentDatabase.getInstance().updateVideo(devVideo)
                                    isDirty = true
                                    break
                                }
                            }
                        }
                    }
                    // The chapter is saved once after all its videos are checked, and only if at
                    // least one server id changed.
                    if (isDirty) {
                        ContentDatabase.getInstance().updateChapter(pkgId, chapter, false)
                    }
                }

            } else {
                //If Chapter not found
                if (!downloadVideoList.isNullOrEmpty()) {
                    // With no stored chapter, each downloaded item that has a title and a non-zero
                    // server id is written directly as a video.
                    for (video in downloadVideoList) {
                        if (!video.title.isNullOrEmpty() && video.serverId != 0) {
                            ContentDatabase.getInstance().updateVideo(video)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            AnalyticsLogger.getInstance().logException(e)
        }
    }

    /**
     * Used for non-live packages. It walks subject, then chapter, then chapter video inside the
     * package detail. Subject and chapter names must match the item's names, ignoring case, and
     * the item title must match the stored fileName.
     */
    private fun updateSubjectWatchTime(
        pkgId: Int,
        downloadVideoList: List<VideoItem>
    ) {
        try {
            val packageDetail = ContentDatabase.getInstance().getPackageDetailById(pkgId)
            if (packageDetail != null) {
                val sub: List<VideoSubject> = packageDetail.content.subject
                if (!sub.isEmpty()) {
                    var isDirty = false
                    if (!downloadVideoList.isNullOrEmpty()) {
                        for (subj in sub) {
                            for (video in downloadVideoList) {
                                if (!subj.name.isNullOrEmpty() && !video.subjectName.isNullOrEmpty() && subj.name.equals(
                                        video.subjectName,
                                        ignoreCase = true
                                    )
                                ) {
                                    val subChaps: List<VideoChapter> = subj.chapterList
                                    if (!subChaps.isEmpty()) {
                                        for (chapt in subChaps) {
                                            if (!video.chapterName.isNullOrEmpty() && !chapt.name.isNullOrEmpty()
                                                && video.chapterName.equals(chapt.name, ignoreCase = true)
                                            ) {
                                                val chapterVideos = chapt.videos
                                                if (!chapterVideos.isNullOrEmpty()) {
                                                    for (cv in chapterVideos) {
                                                        if (!video.title.isNullOrEmpty() && !cv.fileName.isNullOrEmpty()
                                                            && video.title.equals(cv.fileName, ignoreCase = true)
                                                            && video.serverId != 0
                                                        ) {
                                                            if (cv.serverId != video.serverId) {
                                                                // Only the in-memory package detail changes here.
                                                                // Nothing reaches the database until the single save
                                                                // after all loops.
                                                                cv.serverId = video.serverId
                                                                isDirty = true
                                                                // Leaves only the chapter-video loop; other chapters
                                                                // and subjects are still scanned for the same item.
                                                                break
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (isDirty) {
                            ContentDatabase.getInstance().updatePackageDetail(pkgId, packageDetail, false)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            AnalyticsLogger.getInstance().logException(e)
        }
    }

    /**
     * Position must be a valid index into downloadVideoList, because the item is read at that
     * index before the bounds check further down.
     */
    suspend fun deleteVideoFromDbList(
        downloadVideoList: List<VideoItem>,
        position: Int,
    ): ArrayList<VideoItem> {
        return withContext(Dispatchers.IO) {

            // A video with no download record of its own (the tag is read before it is removed) has
            // its download's removal queued with the download service.
            if (!ContentDatabase.getInstance().hasTag(
                    downloadVideoList[position].title,
                    ContentDownloadTags.getContentNameById(ContentDownloadTags.VIDEO_DOWNLOAD.id)
                )
            ) {
                DownloadComponent.getInstance().downloadManager.enqueue(
                    downloadVideoList[position].downloadId,
                    Uri.parse(downloadVideoList[position].localPath)
                )
            }
            ContentDatabase.getInstance().removeTag(
                downloadVideoList[position].title,
                ContentDownloadTags.getContentNameById(ContentDownloadTags.VIDEO_DOWNLOAD.id)
            )
            // Writes the item's current status to the stored video with the same title.
            ContentDatabase.getInstance().updateVideoStatus(
                downloadVideoList[position].title,
                downloadVideoList[position].status
            )
            // Builds a new list without the removed item and leaves the caller's list unchanged.
            // Example: [A, B, C] with position 1 returns [A, C]. Removing by value deletes the
            // first element equal to the item.
            val ll: ArrayList<VideoItem> = ArrayList()
            if (!downloadVideoList.isNullOrEmpty() && position > -1) {
                ll.addAll(downloadVideoList)
                val videoItem = ll[position]
                ll.remove(videoItem)
            }
            ll
        }
    }

   /**
    * Returns the chapter stored under this id, or null if there is none.
    */
   fun getPackage(packageId: Int): VideoChapter? {
        return ContentDatabase.getInstance().getChapterById(packageId)
    }

    /**
     * Loads the package's stored videos and copies bookmarks onto them from the chapter with the
     * same id. It then inserts a title row at index 0 and may add an "ask a doubt" row. packageId
     * must be numeric, since toInt throws NumberFormatException otherwise.
     */
    suspend fun fetchDownloadedVideoList(
        myPackageDetails: MyPackages,
        packageId: String
    ): MutableList<VideoItem> = withContext(Dispatchers.IO) {
            val downloadVideoData =
                ContentDatabase.getInstance().getVideosByPackageId(
                    packageId,
                    myPackageDetails.isLiveClass
                )

           val chapter: VideoChapter? = ContentDatabase.getInstance().getChapterById(packageId.toInt())


            if (downloadVideoData != null) {
                for (vi in downloadVideoData) {

                    if (chapter != null) {
                        val chapterVideos = chapter.videos
                        if (!chapterVideos.isNullOrEmpty()) {
                            for (cv in chapterVideos) {
                                // Videos are paired by index. If several chapter videos share an
                                // index, the last one with non-empty bookmarks wins. A video with
                                // no matching bookmarks keeps its own.
                                if (cv?.index == vi?.index) {
                                    if (cv?.bookmarks != null && !cv.bookmarks.isNullOrEmpty() && vi != null) {
                                        vi.bookmarks = cv.bookmarks
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The header text depends on the package type: all classes for live-class packages,
            // all videos otherwise.
            if (myPackageDetails.isLiveClass) {
                downloadVideoData.add(
                    0,
                    VideoItem(
                        MainApp.getInstance().resources.getString(R.string.all_classes),
                        true
                    )
                )
            } else {
                downloadVideoData.add(
                    0,
                    VideoItem(
                        MainApp.getInstance().resources.getString(R.string.all_videos),
                        true
                    )
                )
            }
            // The header is already in the list, so its size is at least 1. With only the header
            // there is no extra row. Size 2 puts the row at index 2, size 3 puts it at 3, both at
            // the end. Size 6 puts it at index 3, right after the first two videos.
            if (!CollectionUtils.isEmpty(downloadVideoData) && downloadVideoData.size >= 2) {
                if (downloadVideoData.size >= 3) {
                    downloadVideoData.add(3, VideoItem("ask a doubt", false))
                } else {
                    downloadVideoData.add(2, VideoItem("ask a doubt", false))
                }
            }

             downloadVideoData
        }


    /**
     * Routes live-class packages to the chapter-based update and all others to the subject-based
     * one.
     */
    suspend fun fetchMyPackageDataUpdateWatchTime(myPackages: MyPackages, downloadVideoList: List<VideoItem>) = withContext(
        Dispatchers.IO) {

        if (myPackages.isLiveClass) {
            updatePackageWatchTime(
                myPackages.id,
                downloadVideoList
            )
        } else {
            updateSubjectWatchTime(myPackages.id, downloadVideoList)
        }
    }


    /**
     * Only non-live packages are written, item by item. Each item needs a title and a non-zero
     * server id. For a live-class package the loop writes nothing.
     */
    suspend fun updateCurrentWatchTimeDb(myPackages: MyPackages,
                                         downloadVideoList: List<VideoItem>) {
        return withContext(Dispatchers.IO) {
            if (!downloadVideoList.isNullOrEmpty()) {
                for (vi in downloadVideoList) {
                    if (!myPackages.isLiveClass) {
                        if (!vi.title.isNullOrEmpty() && vi.serverId != 0) {
                            ContentDatabase.getInstance().updateVideo(vi)
                        }
                    }
                }
            }

        }
    }
}
