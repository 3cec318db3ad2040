/*
 * Moves the blocking save done by SaveMahaPackDetails onto the IO dispatcher; invoke suspends its
 * caller until the exam package row is written, so code after it can rely on that row being
 * stored.
 */
package com.cynerix.feature.myContent.helper

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.withContext

// Saves the maha pack details in another coroutine context.
internal class LaunchMahaPackDetails(
    private val examId: Int, private val packageId: Int,
    private val childPackageCount: Int, private val examName: String,
    private val categoryList: Ref.ObjectRef<List<String>>
) {

    suspend operator fun invoke() {
        withContext(kotlinx.coroutines.Dispatchers.IO) {
            SaveMahaPackDetails(
                examId = examId,
                packageId = packageId,
                childPackageCount = childPackageCount,
                examName = examName,
                categoryList = categoryList
            )()
        }
    }
}
