package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.core.data.Resource
import com.cynerix.feature.myContent.data.BatchData
import com.cynerix.feature.myContent.data.BatchPackageEntry
import com.cynerix.feature.myContent.data.api.BatchDataResponse
import com.cynerix.feature.myContent.data.api.ChildPackageCategoryResponseDto
import com.cynerix.feature.myContent.data.api.ContinueLearningResponseDto
import com.cynerix.feature.myContent.data.api.DeleteRecentlyViewedRequest
import com.cynerix.feature.myContent.data.api.LIveClassPackageResponseDto
import com.cynerix.feature.myContent.data.api.ManageExamRequest
import com.cynerix.feature.myContent.data.api.PackagesByIdsResponse
import com.cynerix.feature.myContent.data.api.ParentPackageResponseDto
import com.cynerix.feature.myContent.data.api.RecentlyViewedRequest
import com.cynerix.feature.myContent.data.api.data.AnnouncementData
import com.cynerix.feature.myContent.data.batch.Packages
import com.cynerix.feature.myContent.data.db.entity.ContinueLearningEntity
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.domain.entities.ContentQuery
import com.cynerix.feature.myContent.domain.entities.ManageExamsDomainModel
import com.cynerix.modules.search.content.repo.model.ExamDetail
import kotlinx.coroutines.flow.Flow
import retrofit2.Response

/** What the my-content repository and its remote mediators ask the server (MyContentApiService). */
interface RemoteDataSource {
    suspend fun getPackagesByIds(pkgIds: String, packageId: Int): Response<PackagesByIdsResponse>
    fun getParentPackageCategories(packageId: Int, examsList: List<String>): Flow<List<String>?>
    suspend fun getOneChildPackage(packageId: Int, examsList: String, category: String, pageNo: Int, isComingSoon: Boolean, pageSize: Int): Flow<ChildPackageCategoryResponseDto>
    suspend fun getChildPackageCategories(packageId: Int, examsList: String?, category: String?, pageNo: Int, isComingSoon: Boolean, pageSize: Int): Response<ChildPackageCategoryResponseDto>
    fun getContinueLearningDataSync(packageId: Int, category: PackageCategories, pageNo: Int): Flow<List<ContinueLearningEntity>>
    suspend fun getParentPackages(pageNo: Int): Response<ParentPackageResponseDto>
    suspend fun getBatchDetails(pkgId: Int, examId: Int, pageNo: Int): Response<BatchDataResponse>
    suspend fun updateNotifyMeData(request: HashMap<String, String>)
    fun getExamSpecificCategories(packageId: Int, examId: String): Flow<List<String>>
    suspend fun fetchContinueLearning(packageId: Int, category: PackageCategories, pageNo: Int): Response<ContinueLearningResponseDto>
    suspend fun updateBatchData(item: Packages): Boolean
    fun getRecentlyViewedPackages(): Flow<List<ContentQuery>>
    fun getBatchParentPackageCategories(packageId: Int, examsList: List<String>): Flow<List<String>>
    fun getManageExamsData(packageId: Int, parentChildCount: Int?, isMahaPack: Boolean): Flow<Pair<SectionCategories, List<ManageExamsDomainModel>>>
    suspend fun saveManageExamSelection(request: ManageExamRequest, isMahaPack: Boolean): Flow<SectionCategories?>
    fun updateRecentlyViewedData(request: List<RecentlyViewedRequest>): Flow<Boolean>
    fun deleteRecentlyViewedData(request: DeleteRecentlyViewedRequest): Flow<Boolean>
    fun getBatchData(packageId: Int, examId: Int): Flow<List<BatchData>>
    suspend fun getFavouriteBatch(packageId: Int): Resource<List<BatchPackageEntry>>
    fun getLiveTestAnnouncement(packageId: Int): Flow<List<AnnouncementData>>
    fun getPopularPackages(): Flow<List<ExamDetail>>
    suspend fun getLiveClassPackage(packageId: Int, examName: String): Response<LIveClassPackageResponseDto>
}
