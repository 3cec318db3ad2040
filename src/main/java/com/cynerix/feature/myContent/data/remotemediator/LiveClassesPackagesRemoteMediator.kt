/*
 * Fetches the live-class packages under one parent package id and exam name, stores them locally
 * in two forms, and reports the outcome to Paging. load turns each response item into a
 * PackageEntity through the mapper and into a MyPackages record, then saves the entities and the
 * exam's id list through LocalDataSource. It then passes the records and the raw response to
 * persistPackages. That method enriches the records from the packages cached in ContentDatabase
 * and the stored notification ids before saving them. Every call ignores loadType and sends the
 * same request.
 */
package com.cynerix.feature.myContent.data.remotemediator

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import com.cynerix.feature.myContent.data.db.entity.PackageEntity
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.db.ContentDatabase
import com.cynerix.feature.myContent.data.repoimpl.LocalDataSource
import com.cynerix.feature.myContent.data.repoimpl.RemoteDataSource
import com.cynerix.modules.videos.pojos.MyPackages
import com.cynerix.modules.videos.pojos.VideoChapter
import com.cynerix.modules.videos.pojos.VideoItem
import com.cynerix.modules.videos.internal.Resource2
import com.cynerix.feature.myContent.data.api.PackageDto
import com.cynerix.feature.myContent.data.repoimpl.LiveClassesApiMapper
import kotlinx.coroutines.flow.first
import java.io.IOException
import retrofit2.HttpException

@OptIn(ExperimentalPagingApi::class)
class LiveClassesPackagesRemoteMediator(
    private val remoteDataSource: RemoteDataSource,
    private val localDataSource: LocalDataSource,
    private val contentDatabase : ContentDatabase,
    private val liveClassesApiMapper: LiveClassesApiMapper,
    private val packageId: Int,
    private val examName: String?,
) : RemoteMediator<Int, PackageEntity>() {

    /**
     * Only cached packages whose id appears among the incoming records are touched here. Each such
     * package gets a chapter built from every item in videoItems, not just the items for that
     * package.
     */
    private fun persistPackages(playlistItems: MutableList<MyPackages>,  videoItems : List<PackageDto>) {
        // The cached list is read once and wrapped. The loops below dereference its entries with
        // !!, so a null entry would throw and surface as a load error.
        val existingPackages = Resource2<List<MyPackages>>(contentDatabase.getMyPackages(true), 2)
        for (i in existingPackages.data.indices) {
            for (j in playlistItems.indices) {
                if (existingPackages.data[i]!!.getId() == playlistItems[j].getId()) {
                    if (!videoItems.isEmpty()) {
                        val chapter = VideoChapter()
                        val chVideos: MutableList<VideoItem?> = ArrayList()
                        for (k in videoItems.indices) {
                            val c2 = VideoItem()
                            c2.setScheduled(true)
                            // times are shifted back by 19,800,000 ms (5h30m)
                            c2.setStartTime(((videoItems[k].getStartTime() ?: 0L) - 1.98E07).toLong())
                            // The end time is taken from the expiry date and shifted the same way
                            // as the start time. For example, 100,000,000 becomes 80,200,000, and
                            // a null value becomes 0, which gives -19,800,000.
                            c2.setEndTime(((videoItems[k].getExpiryDate() ?: 0L) - 1.98E07).toLong())
                            c2.setVideoId("" + videoItems[k].getVideoId())
                            c2.setTitle(videoItems[k].getTitle())
                            c2.setPackageId(videoItems[k].getId().toString())
                            chVideos.add(c2)
                        }
                        chapter.setVideos(chVideos)
                        existingPackages.data[i]!!.setLiveClass(true)
                        existingPackages.data[i]!!.setChapter(chapter)
                    }
                    // Stops at the first incoming record with a matching id, so each cached
                    // package is compared with at most one incoming record.
                    break
                }
            }
        }
        // Scans the cached packages in order. The first one that carries a DRM license has it
        // copied onto the incoming record with the same id. The scan then stops, whether or not a
        // match was found.
        var i: Int = 0
        while (i < existingPackages.data.size) {
            if (existingPackages.data[i]!!.getDrmLicense() != null) {
                for (j in playlistItems.indices) {
                    if (playlistItems[j].getId() ==  existingPackages.data[i]!!.getId()) {
                        playlistItems[j].setDrmLicense(existingPackages.data[i]!!.getDrmLicense())
                        break
                    }
                }
                break
            }
            i++
        }
        // Runs before saving, so a non-null cached parent id replaces the packageId string set in
        // load.
        mergeCachedDetails(playlistItems)

        val notificationIds: List<String?>? = contentDatabase.getNotificationIds()

        // Ids are compared as text, so a package with id 42 is flagged only if the list holds
        // "42".
        if (notificationIds != null && notificationIds.size > 0) {
            for (i in playlistItems.indices) {
                if (notificationIds.contains("" + playlistItems[i].getId())) {
                    playlistItems[i].showNotifPopup = 1
                }
            }
        }
        // Passes the same true flag used when reading the cache at the top of this method.
        contentDatabase.saveMyPackages(playlistItems,true)
    }

    /**
     * Copies the cached parentPackageId onto every incoming package with the same id.
     */
    private fun mergeCachedDetails(incoming: MutableList<MyPackages>) {
        // Reads the cache again, independently of persistPackages. A null or empty cache leaves
        // the incoming records unchanged.
        val cached = contentDatabase.getMyPackages(true)
        if (cached.isNullOrEmpty()) return

        // Compares every incoming record with every cached one. If the cache holds duplicate ids,
        // the last cached non-null parent id wins.
        incoming.forEach { incomingPkg ->
            cached.forEach { cachedPkg ->
                if (cachedPkg.getId() == incomingPkg.getId() && cachedPkg.getParentPackageId() != null) {
                    incomingPkg.setParentPackageId(cachedPkg.getParentPackageId())
                }
            }
        }
    }

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, PackageEntity>
    ): MediatorResult {
        return try {
            MediatorResult.Success(endOfPaginationReached = false)

            // A null exam name becomes an empty string. That same value is used for the request,
            // the pinned lookup, each item's exam name and the exam id list.
            val examNameToSend = examName ?: ""
            val response = remoteDataSource.getLiveClassPackage(packageId,examNameToSend)
            val responseData = response.body()?.data

            // A non-2xx response or a missing body or data list returns an error before anything
            // is written.
            if (!response.isSuccessful || responseData == null) {
                return MediatorResult.Error(Throwable("Something went wrong!!"))
            }

            val cachedParam = localDataSource.getParentPackage(packageId)
            // first() takes only the current emission of the pinned-content flow, so pins are read
            // once for the whole batch.
            val pinnedIds = localDataSource.getPinnedContent(packageId, PackageCategories.LIVE_CLASS, examNameToSend, true)
                .first().map { it.packageId }
            val contentIds = mutableListOf<Int>()
            val packageEntities = mutableListOf<PackageEntity>()
            val playlistItems = mutableListOf<MyPackages>()

            for (item in responseData) {
                item.setParentId(packageId)
                item.setExamName(examNameToSend)
                // The user's pin stays across a re-sync.
                item.setPinned(item.getId() in pinnedIds)

                packageEntities.add(liveClassesApiMapper.map(item))
                val ent = MyPackages()
                ent.setId(item.getId())
                ent.setTitle(item.getTitle())
                ent.setImageUrl(item.getThumbnail())
                ent.setParentPackageId(packageId.toString())
                ent.setNotification(item.isNotification())
                // A missing start time is stored as 0.
                ent.setStartTime(item.getStartTime() ?: 0)
                // The expiry comes from the cached parent package, not from the item. It is 0 when
                // that parent is not cached.
                ent.setExpiryDate(cachedParam?.expiry ?: 0)
                playlistItems.add(ent)
                contentIds.add(item.getId())
            }

            localDataSource.saveLiveClasses(packageEntities)
            // Records which package ids belong to this parent and exam, in response order.
            localDataSource.updateExamPackages(packageId, examNameToSend, contentIds.toList())

            persistPackages(playlistItems,responseData)
            // Unsuccessful responses already returned above, so this always reports end of
            // pagination as true.
            MediatorResult.Success(response.isSuccessful)
        } catch (e: IOException) {
            MediatorResult.Error(e)
        } catch (e: HttpException) {
            MediatorResult.Error(e)
        } catch (e: Exception) {
            MediatorResult.Error(e)
        }
    }
}
