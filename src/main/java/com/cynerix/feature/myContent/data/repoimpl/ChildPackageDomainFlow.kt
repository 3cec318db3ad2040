/*
 * A cold flow that converts cached package entities to domain models. Each collect starts a fresh
 * collection of the source and wraps the downstream collector, so every item is mapped before it
 * is delivered.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.db.entity.CachedPackageEntity
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ChildPackageDomainFlow(
    private val source: Flow<CachedPackageEntity>,
    private val impl: MyContentRepositoryImpl,
) : Flow<PackageDomainModel> {
    override suspend fun collect(collector: FlowCollector<PackageDomainModel>) {
        source.collect(
            ChildPackageDomainCollector(
                collector = collector,
                impl = impl,
            ),
        )
    }
}
