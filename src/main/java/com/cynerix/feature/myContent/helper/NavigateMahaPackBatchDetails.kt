/*
 * Saves a batch's details and then opens PurchaseActivity for that batch. invoke starts the save
 * in the given scope, waits for it, and only then builds the intent, so the purchase screen starts
 * after the batch rows are in the database.
 */
package com.cynerix.feature.myContent.helper

import android.content.Context
import android.content.Intent
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.ui.core.activity.PurchaseActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class NavigateMahaPackBatchDetails(
    private val context: Context, private val batchId: Int,
    private val packageId: Int, private val title: String?,
    private val communityLink: String, private val isLiveDoubtEnabled: Boolean,
    private val categories: String?, private val packageName: String?,
    private val examName: String,
    private val categoryList: Ref.ObjectRef<List<String>>
) {

    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        val launchMahaPackBatchDetails = coroutineScope.async {
            LaunchMahaPackBatchDetails(
                packageId = packageId,
                batchId = batchId,
                examName = examName,
                categoryList = categoryList,
                communityLink = communityLink
            )()
        }
        // If the save throws, await rethrows it here and no activity is started.
        launchMahaPackBatchDetails.await()
        val intent = Intent(context, PurchaseActivity::class.java)
        intent.putExtra("PARENT_PACKAGE_ID", batchId)
        intent.putExtra("INTENT_MAIN_PARENT_PACKAGE_ID", packageId)
        intent.putExtra("PARENT_PACKAGE_NAME", title)
        // On this path exam mode is always off and IS_BATCH is always true.
        intent.putExtra("IS_EXAM_MODE_ENABLED", false)
        intent.putExtra(
            "SECTION_TYPE_ID",
            SectionCategories.BATCH_PACKAGES.id
        )
        intent.putExtra("IS_BATCH", true)
        intent.putExtra("BATCH_COMM", communityLink)
        intent.putExtra(
            "isLiveDoubtEnabled", isLiveDoubtEnabled
        )
        intent.putExtra("INTENT_PRODUCTS", categories)
        // Courses go in as an empty string, not null; title, categories and packageName may be
        // null and are then put as null extras.
        intent.putExtra("INTENT_COURSES", "")
        intent.putExtra(
            "INTENT_MAIN_PARENT_PACKAGE_NAME", packageName
        )
        intent.putExtra("EXAM_NAME", examName)
        context.startActivity(intent)
    }
}
