package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.db.entity.PackageEntity
import com.cynerix.feature.myContent.data.db.entity.LocalPackage
import com.cynerix.modules.videos.pojos.MyPackages
import com.cynerix.feature.myContent.domain.entities.ContentQuery
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

@Singleton
class MyContentRepositoryImpl @Inject constructor(
    private val localDataSource: LocalDataSource,
    private val remoteDataSource: MyContentRemoteDataSource,
    private val liveClassesApiMapper: LiveClassesApiMapper,
    private val recentlyViewedDbMapper: RecentlyViewedDbMapper,
    private val contentDatabase: ContentDatabase
) : MyContentRepository {

    /**
     * Saves the todays live classes related to the examId
     */
    private inner class SyncTodayLiveClassesCollector(
        val examId: Int,
    ) : FlowCollector<List<String>> {
        override suspend fun emit(value: List<String>) {
            // A single exam name is used as is, and several are comma-joined, e.g. ["A", "B"]
            // becomes "A,B". An empty list gives "".
            val examName: String? = if (value.size == 1) value[0] else value.joinToString(
                separator = ","
            )
            val response = remoteDataSource.fetchTodayLiveClasses(examId = examId, examName = examName ?: "")
            val body = response.body()

            val data = body?.data
            // A failed call or a missing body stores nothing and leaves the saved live class ids
            // as they were.
            if (!response.isSuccessful || data == null) return

            val contentListingParams = localDataSource.getParentPackage(examId)

            val returnIds = mutableListOf<Int>()
            val entities = mutableListOf<PackageEntity>()
            val list = mutableListOf<MyPackages>()

            data.forEach {
                it.examId = examId
                it.examName = examName ?: ""
                // The pinned state comes from the existing flag, so a re-sync keeps the user's
                // pin.
                it.pinned = contentDatabase.getPackageFlag(it.id.toString()) == 1
                entities.add(liveClassesApiMapper.map(it))
                list.add(MyPackages().apply {
                    id = it.id
                    title = it.title
                    imageUrl = it.imageUrl
                    parentPackageId = examId.toString()
                    notification = it.isNotification
                    startTime = it.startTime ?: 0L
                    expiryDate = contentListingParams?.expiry ?: 0L
                })

                returnIds.add(it.id)
            }

            // Packages are inserted before their ids are recorded for the exam.
            localDataSource.saveLiveClasses(entities)
            localDataSource.updateExamPackages(examId, examName ?: "", returnIds.toList())
        }
    }

    override suspend fun syncTodayLiveClasses(examId: Int, examNames: Flow<List<String>>) {
        // Each emitted name list runs one fetch-and-store. This suspends until examNames
        // completes.
        examNames.collect(SyncTodayLiveClassesCollector(examId = examId))
    }

    override fun syncRecentlyViewedPackages(list: List<LocalPackage>): Flow<Unit> = flow {
        emitAll(remoteDataSource.syncRecentlyViewedPackages(list).map { synced ->
            // Mark every package with the sync result and store them again
            val packages = mutableListOf<LocalPackage>()
            list.forEach {
                packages.add(it.copy(isSyncedToServer = synced))
            }
            localDataSource.savePackagesList(packages)
        })
    }

    class UpdateRecentlyViewedDataCollector(
        private val downstream: FlowCollector<Boolean>,
        private val request: ContentQuery,
        private val impl: MyContentRepositoryImpl,
    ) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            // The request is flagged before mapping so the stored row carries the sync result.
            request.synced = value

            withContext(Dispatchers.IO) {
                impl.localDataSource.savePackagesList(
                    listOf(
                        impl.recentlyViewedDbMapper.map(request))
                )
            }

            // Downstream sees the value only after the local save has finished.
            downstream.emit(value)
        }
    }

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
     * This flow is cold. Nothing is sent until it is collected, and each collection sends again.
     */
    override fun updateRecentlyViewedData(request: ContentQuery): Flow<Boolean> =
        UpdateRecentlyViewedDataFlow(
            flow = remoteDataSource.sendRecentlyViewedDataRequest(request),
            request = request,
            impl = this
        )
}
