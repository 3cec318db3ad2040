package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.db.ContentDatabase
import com.cynerix.feature.myContent.data.BatchPackage
import com.cynerix.feature.myContent.data.BatchPackageEntry
import com.cynerix.feature.myContent.data.PackagesMapper
import com.cynerix.feature.myContent.data.api.DeleteRecentlyViewedRequest
import com.cynerix.feature.myContent.data.api.RecentlyViewedRequest
import com.cynerix.feature.myContent.data.batch.Packages
import com.cynerix.feature.myContent.data.db.entity.PackageEntity
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.data.db.entity.LocalPackage
import com.cynerix.modules.videos.pojos.MyPackages
import com.cynerix.feature.myContent.domain.entities.ContentQuery
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * Repository that combines a local store, remote calls and mappers. The remote-backed methods
 * return cold flows, so nothing is sent or stored until a caller collects them.
 */
@Singleton
class MyContentRepositoryImpl @Inject constructor(
    internal val localDataSource: LocalDataSource,
    internal val remoteDataSource: RemoteDataSource,
    internal val batchPackageDbMapper: PackagesMapper,
    internal val childPackageDbMapper: ChildPackageDbMapper,
    internal val liveClassesApiMapper: LiveClassesApiMapper,
    internal val recentlyViewedDbMapper: RecentlyViewedDbMapper,
    internal val contentDatabase: ContentDatabase,
    internal val parentPackageDbMapper: ParentPackageDbMapper,
    internal val liveClassesPackagesDbMapper: LiveClassesPackagesDbMapper,
) : MyContentRepository {

    /**
     * These two mappers are created here rather than injected, so each repository instance gets
     * its own.
     */
    internal val continueLearningDbMapper = ContinueLearningDbMapper()
    internal val manageExamDbMapper = ManageExamDbMapper()

    /** Keeps the view on the device with the request's sync state; an unsynced one goes to the server with the next sync. */
    internal fun updateRecentlyViewedDataInBackground(request: ContentQuery) =
        localDataSource.savePackagesList(listOf(recentlyViewedDbMapper.map(request)))

    /**
     * Saves the todays live classes related to the examId
     */
    private inner class SyncTodayLiveClassesCollector(
        val examId: Int,
    ) : FlowCollector<List<String>> {
        // Runs one full live-class sync for each list of exam names that the upstream flow emits.
        override suspend fun emit(value: List<String>) {
            // The names become one string: ["A", "B"] gives "A,B", and ["A"] gives "A". The same
            // string is used for the request, the pin lookup, each item and the exam package
            // update.
            val examName: String? = if (value.size == 1) value[0] else value.joinToString(
                separator = ","
            )
            val response = remoteDataSource.getLiveClassPackage(packageId = examId, examName = examName ?: "")
            val body = response.body()

            val data = body?.data
            // If the request fails or the body has no data, it returns without touching local
            // storage, so the previously stored live classes stay as they were.
            if (!response.isSuccessful || data == null) return

            // The parent package supplies the expiry written into every MyPackages row. If it is
            // missing, the expiry is 0.
            val contentListingParams = localDataSource.getParentPackage(examId)

            val returnIds = mutableListOf<Int>()
            val entities = mutableListOf<PackageEntity>()
            val list = mutableListOf<MyPackages>()

            // first() reads a single snapshot of the pinned live-class ids for this exam and name
            // string. Pins made while the loop runs are not seen.
            val pinnedIds = localDataSource.getPinnedContent(examId, PackageCategories.LIVE_CLASS, examName ?: "", true)
                .first().map { it.packageId }
            data.forEach {
                // Each API item is changed in place before mapping, so the mapped entity carries
                // the parent id, the name string and the pin state.
                it.parentId = examId
                it.examName = examName ?: ""
                // The pinned state comes from the stored pin, so a re-sync keeps the user's pin.
                it.pinned = it.id in pinnedIds
                entities.add(liveClassesApiMapper.map(it))
                list.add(MyPackages().apply {
                    setId(it.id)
                    setTitle(it.title)
                    setImageUrl(it.thumbnail)
                    setParentPackageId(examId.toString())
                    setNotification(it.isNotification)
                    // A missing start time is stored as 0.
                    setStartTime(it.startTime ?: 0L)
                    setExpiryDate(contentListingParams?.expiry ?: 0L)
                })

                // Collects the ids of this response so the exam package can be linked to exactly
                // these live classes.
                returnIds.add(it.id)
            }

            // The entities are saved first, then the exam's id list is updated, then the
            // MyPackages rows are written. A failure partway leaves the earlier writes in place.
            localDataSource.saveLiveClasses(entities)
            localDataSource.updateExamPackages(examId, examName ?: "", returnIds.toList())
            contentDatabase.saveMyPackages(list, true)
        }
    }

    override suspend fun syncTodayLiveClasses(examId: Int, examNames: Flow<List<String>>) {
        // collect suspends until examNames completes. Emissions are handled one at a time, in
        // order.
        examNames.collect(SyncTodayLiveClassesCollector(examId = examId))
    }

    /**
     * Sends all packages in one request. Each Boolean result is copied onto every package and the
     * whole list is saved again. For example, three packages and a false result give three saved
     * copies with isSyncedToServer false.
     */
    override fun syncRecentlyViewedPackages(list: List<LocalPackage>): Flow<Unit> = flow {
        emitAll(remoteDataSource.updateRecentlyViewedData(list.map { RecentlyViewedRequest(it.packageId, it.parentPackageId, it.category) }).map { synced ->
            // Mark every package with the sync result and store them again
            val packages = mutableListOf<LocalPackage>()
            list.forEach {
                packages.add(it.copy(isSyncedToServer = synced))
            }
            localDataSource.savePackagesList(packages)
        })
    }

    /**
     * Sets the caller's request.synced to the remote result and stores the request on the IO
     * dispatcher. Only then does it pass the result on, so downstream collectors see a value after
     * the local write has finished.
     */
    class UpdateRecentlyViewedDataCollector(
        private val downstream: FlowCollector<Boolean>,
        private val request: ContentQuery,
        private val impl: MyContentRepositoryImpl,
    ) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            request.synced = value

            withContext(Dispatchers.IO) {
                impl.localDataSource.savePackagesList(
                    listOf(
                        impl.recentlyViewedDbMapper.map(request))
                )
            }

            downstream.emit(value)
        }
    }

    /**
     * A hand-written Flow that wraps the remote result flow. Each collect runs the remote flow
     * again through a new collector.
     */
    class UpdateRecentlyViewedDataFlow(
        private val flow: Flow<Boolean>,
        private val request: ContentQuery,
        private val impl: MyContentRepositoryImpl,
    ) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            flow.collect(UpdateRecentlyViewedDataCollector(collector, request, impl))
        }
    }

    /**
     * Builds a single-item remote request from the query's package, parent and category.
     */
    override fun updateRecentlyViewedData(request: ContentQuery): Flow<Boolean> =
        UpdateRecentlyViewedDataFlow(
            flow = remoteDataSource.updateRecentlyViewedData(listOf(RecentlyViewedRequest(request.packageId, request.parentPackageId, request.category))),
            request = request,
            impl = this
        )

    /** Removes the package from the server's recently viewed list, then (once it did) from the device's. */
    override fun deleteRecentlyViewedData(request: ContentQuery): Flow<Boolean> =
        DeleteRecentlyViewedDataMap(
            source = remoteDataSource.deleteRecentlyViewedData(DeleteRecentlyViewedRequest(request.packageId)),
            impl = this,
            request = request
        )

    /**
     * Entries are mapped one after another, each in its own IO context. The output keeps the input
     * order.
     */
    suspend fun getBatchPackages(batchPackageEntries: List<BatchPackageEntry>): List<Packages> {
        return batchPackageEntries.map { batchPackageEntry ->
            withContext(Dispatchers.IO) { batchPackageDbMapper.map(batchPackageEntry) }
        }
    }

    /**
     * Only reads the categories. Unlike the server variant, nothing is stored.
     */
    fun getBatchParentPackageCategoriesFromCache(batchPackages: Flow<BatchPackage>): Flow<List<String>> {
        return batchPackages.map { it.categories }
    }

    /**
     * Each emitted category list is stored under the given type before it is passed downstream.
     */
    fun getBatchParentPackageCategoriesFromServer(batchPackages: Flow<BatchPackage>, type: Int): Flow<List<String>> {
        return batchPackages
            .map { it.categories }
            .map {
                // Persist the fetched categories before passing them on
                localDataSource.updateBatchCategories(it, type)
                return@map it
            }
    }

    suspend fun getChildPackageCount(packageIds: List<String>): Int {
        // The ids are joined into one comma-separated string, so ["12", "34"] is passed as
        // "12,34".
        return localDataSource.getChildPackageCount(packageIds.joinToString(","))
    }

    suspend fun getChildPackageFromCache(packageIds: List<String>): List<PackageDomainModel> {
        return localDataSource.getChildPackages(packageIds.joinToString(",")).map {
            // Each stored child is mapped to the domain model in its own IO context, keeping the
            // order of the local result.
            withContext(Dispatchers.IO) { childPackageDbMapper.map(it) }
        }
    }
}
