/*
 * Turns a source of section and exam pairs into a flow of sections. Each collection wraps the
 * caller's collector in ManageExamsCollector, which updates local storage for parentPackageId
 * before each section is delivered.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.domain.entities.ManageExamsDomainModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ManageExamsFlow(
    private val source:Flow<Pair<SectionCategories,List<ManageExamsDomainModel>>>,
    private val impl: MyContentRepositoryImpl,
    private val parentPackageId: Int,
):Flow<SectionCategories>{
    override suspend fun collect(collector: FlowCollector<SectionCategories>) {
        source.collect(ManageExamsCollector(
            collector,
            impl,
            parentPackageId,
        ))
    }
}
