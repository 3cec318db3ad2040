/*
 * Writes a batch under a maha pack as two rows: a BatchPackage holding exam name, categories and
 * community link, and a BatchPackageQuery linking the root package to the batch. Both DAO calls
 * block; LaunchMahaPackBatchDetails runs them on the IO dispatcher.
 */
package com.cynerix.feature.myContent.helper

import com.cynerix.app.MainApp
import com.cynerix.feature.myContent.data.BatchPackage
import com.cynerix.feature.myContent.data.BatchPackageQuery
import kotlin.jvm.internal.Ref

internal class SaveMahaPackBatchDetails(
    private val packageId: Int, private val batchId: Int,
    private val examName: String, private val categoryList: Ref.ObjectRef<List<String>>,
    private val communityLink: String
) {

    operator fun invoke() {
        MainApp.getInstance().getAppComponent().goldAddaDatabase().batchPackageDao().insertBatchPackage(
            BatchPackage(
                userId = 0,
                packageId = packageId,
                rootPackageId = packageId,
                childPackageId = batchId,
                examName = examName,
                jsonData = "",
                categoryList = categoryList.element,
                notificationLink = communityLink,
                isParent = false
            )
        )

        MainApp.getInstance().getAppComponent().goldAddaDatabase().batchPackageDao().insertBatchPackageQuery(
            BatchPackageQuery(
                userId = packageId,
                rootPackageId = packageId,
                childPackageId = batchId,
                isCalledFromChild = false
            )
        )
    }
}
