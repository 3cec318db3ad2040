/*
 * A cold flow that turns child-package category responses into cache writes. Each collect
 * subscribes to the source and sends every response through ChildPackagesCollector with the fixed
 * exam id, categories and package ids. That collector emits the ids after its caching finishes.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.api.ChildPackageCategoryResponseDto
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ChildPackagesFlow(
    private val source: Flow<ChildPackageCategoryResponseDto>,
    private val impl: MyContentRepositoryImpl,
    private val examId: Int,
    private val categories: PackageCategories,
    private val packageIds: List<String>,
) : Flow<List<String>> {
    override suspend fun collect(collector: FlowCollector<List<String>>) {
        source.collect(
            ChildPackagesCollector(
                collector = collector,
                impl = impl,
                examId = examId,
                categories = categories,
                packageIds = packageIds,
            ),
        )
    }
}
