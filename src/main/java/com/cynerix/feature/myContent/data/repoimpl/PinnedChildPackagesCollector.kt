/*
 * Converts each emitted list of cached package entities into domain packages and emits the
 * converted list to the downstream collector. Each item is mapped by the repository's child
 * package mapper on the IO dispatcher.
 */
package com.cynerix.feature.myContent.data.repoimpl

class PinnedChildPackagesCollector<T>(
    private val repository: MyContentRepositoryImpl,
    private val downstream: kotlinx.coroutines.flow.FlowCollector<
        in @JvmSuppressWildcards List<com.cynerix.feature.myContent.domain.entities.PackageDomainModel>
        >,
) : kotlinx.coroutines.flow.FlowCollector<T> {
    override suspend fun emit(value: T) {

        downstream.emit((value as List<com.cynerix.feature.myContent.data.db.entity.CachedPackageEntity>).map {
            // Items switch to IO one at a time, so they are mapped in order, and an empty list
            // still emits an empty list.
            kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                repository.childPackageDbMapper.map(it)
            }
        })
    }

    }
