/*
 * Wraps an upstream flow of server content queries so that collecting it syncs them into local
 * storage and emits one Unit per upstream list.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.domain.entities.ContentQuery
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RecentlyViewedPackagesFromServerFlow constructor(
    private val upstream: Flow<List<ContentQuery>>,
    private val repository: MyContentRepositoryImpl,
) : Flow<Unit> {

    override suspend fun collect(collector: FlowCollector<Unit>) {
        upstream.collect(
            RecentlyViewedPackagesFromServerCollector(
                collector,
                repository
            )
        )
    }
}
