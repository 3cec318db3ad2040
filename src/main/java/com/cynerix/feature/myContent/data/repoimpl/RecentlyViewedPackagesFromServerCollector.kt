/*
 * Replaces the locally stored parent packages with the entries of each server emission, then
 * signals downstream with Unit.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.db.entity.LocalPackage
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.domain.entities.ContentQuery
import kotlinx.coroutines.flow.FlowCollector

class RecentlyViewedPackagesFromServerCollector<T> constructor(
    private val collector: FlowCollector<Unit>,
    private val repository: MyContentRepositoryImpl,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val list = value as List<ContentQuery>
        // Clearing happens before any filtering, so an emission with no qualifying entries leaves
        // the parent packages empty.
        repository.localDataSource.clearParentPackages()

        val watchedList = mutableListOf<LocalPackage>()
        list.forEach {
            if (it.category.isNotEmpty() && it.category != PackageCategories.BOOKS.tag) {
                watchedList.add(repository.recentlyViewedDbMapper.map(it))
            }
        }
        repository.localDataSource.savePackagesList(watchedList)
        // Unit is emitted only after the save returns, so downstream observers see the new list
        // already stored.
        collector.emit(Unit)
    }

}
