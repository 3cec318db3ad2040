/*
 * Saves the exam package details, then opens ExamDetailPackagesListingActivity for that package
 * and cancels the helper's navigation job. The save runs in the given scope and is awaited, so the
 * listing screen starts only after the row is written.
 */
package com.cynerix.feature.myContent.helper

import android.content.Context
import android.content.Intent
import com.cynerix.feature.myContent.ui.examdetailpackages.ExamDetailPackagesListingActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class NavigateMahaPackDetails(
    private val context: Context, private val packageId: Int,
    private val examName: String, private val examId: Int,
    private val isLiveDoubtEnabled: Boolean, private val categories: String?,
    private val title: String?, private val helper: MyContentHelper,
    private val childPackageCount: Int,
    private val categoryList: Ref.ObjectRef<List<String>>
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        val launchMahaPackDetails = coroutineScope.async {
            LaunchMahaPackDetails(
                examId = examId,
                packageId = packageId,
                childPackageCount = childPackageCount,
                examName = examName,
                categoryList = categoryList
            )()
        }
        launchMahaPackDetails.await()
        val intent = Intent(context, ExamDetailPackagesListingActivity::class.java)
        intent.putExtra("PARENT_PACKAGE_ID", packageId)
        intent.putExtra("EXAM_NAME", examName)
        intent.putExtra("EXAM_ID", examId)
        // packageId fills both the parent and the main parent extras; the row saved for it is
        // marked as a parent.
        intent.putExtra("INTENT_MAIN_PARENT_PACKAGE_ID", packageId)
        intent.putExtra(
            "isLiveDoubtEnabled", isLiveDoubtEnabled
        )
        intent.putExtra("INTENT_PRODUCTS", categories)
        // Courses go in as an empty string rather than null.
        intent.putExtra("INTENT_COURSES", "")
        intent.putExtra("INTENT_MAIN_PARENT_PACKAGE_NAME", title)
        context.startActivity(intent)
        // The job is cancelled only after startActivity, and only if the helper holds one; a null
        // job is skipped.
        val job = helper.navigationJob
        job?.cancel()
    }
}
