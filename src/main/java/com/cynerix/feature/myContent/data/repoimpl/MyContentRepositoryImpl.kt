package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.BatchPackage
import com.cynerix.feature.myContent.data.BatchPackageDto
import com.cynerix.feature.myContent.data.BatchPackageEntry
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class MyContentRepositoryImpl(
    private val localDataSource: LocalDataSource,
    private val batchPackageDbMapper: BatchPackageDbMapper,
    private val childPackageDbMapper: ChildPackageDbMapper
) {
    suspend fun getBatchPackages(batchPackageEntries: List<BatchPackageEntry>): List<BatchPackageDto> {
        // Entries are mapped one at a time on the IO dispatcher, keeping input order; an empty
        // list returns empty without switching dispatchers.
        return batchPackageEntries.map { batchPackageEntry ->
            withContext(Dispatchers.IO) { batchPackageDbMapper.map(batchPackageEntry) }
        }
    }

    fun getBatchParentPackageCategoriesFromCache(batchPackages: Flow<BatchPackage>): Flow<List<String>> {
        return batchPackages.map { it.categories }
    }

    /**
     * Nothing is saved until the returned flow is collected, and each emission is saved again
     * under the given type.
     */
    fun getBatchParentPackageCategoriesFromServer(batchPackages: Flow<BatchPackage>, type: Int): Flow<List<String>> {
        return batchPackages
            .map { it.categories }
            .map {
                // Persist the fetched categories before passing them on
                localDataSource.updateBatchCategories(it, type)
                // Emits the same list after the save returns, so collectors only see categories
                // that have already been passed to the local store.
                return@map it
            }
    }

    suspend fun getChildPackageCount(packageIds: List<String>): Int {
        return localDataSource.getChildPackageCount(packageIds.joinToString { "," })
    }

    suspend fun getChildPackageFromCache(packageIds: List<String>): List<PackageDomainModel> {
        return localDataSource.getChildPackages(packageIds.joinToString { "," }).map {
            withContext(Dispatchers.IO) { childPackageDbMapper.map(it) }
        }
    }
}
