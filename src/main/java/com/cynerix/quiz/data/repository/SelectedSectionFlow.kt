/*
 * Maps each upstream session section to its list of section ids, and passes null through when
 * there is no section.
 */
package com.cynerix.quiz.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.quiz.data.datasource.local.db.entity.SessionSection

internal class SelectedSectionFlow(private val upstream: Flow<SessionSection?>) :
    Flow<List<Int?>?> {
    override suspend fun collect(collector: FlowCollector<List<Int?>?>) {
        // Every collect re-collects upstream, so each collector gets its own mapped stream.
        upstream.collect { section: SessionSection? ->
            collector.emit(section?.sectionIds)
        }
    }
}
