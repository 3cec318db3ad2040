/*
 * Runs SaveMahaPackBatchDetails on the IO dispatcher so its blocking database inserts leave the
 * caller's thread; withContext returns only after the block ends, so the caller resumes once both
 * rows are written.
 */
package com.cynerix.feature.myContent.helper

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.withContext

internal class LaunchMahaPackBatchDetails(
    private val packageId: Int, private val batchId: Int,
    private val examName: String, private val categoryList: Ref.ObjectRef<List<String>>,
    private val communityLink: String
) {
    suspend operator fun invoke() {

        withContext(kotlinx.coroutines.Dispatchers.IO) {
            SaveMahaPackBatchDetails(
                packageId = packageId,
                batchId = batchId,
                examName = examName,
                categoryList = categoryList,
                communityLink = communityLink
            )()
        }
    }
}
