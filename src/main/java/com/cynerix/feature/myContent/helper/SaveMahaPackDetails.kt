/*
 * Stores one ExamPackageDetail row for a maha pack, marked as a parent, with a blocking DAO call
 * that LaunchMahaPackDetails moves to the IO dispatcher.
 */
package com.cynerix.feature.myContent.helper

import entity.ExamPackageDetail
import com.cynerix.app.MainApp
import kotlin.jvm.internal.Ref

internal class SaveMahaPackDetails(
    private val examId: Int, private val packageId: Int,
    private val childPackageCount: Int, private val examName: String,
    private val categoryList: Ref.ObjectRef<List<String>>
) {

    operator fun invoke() {
        MainApp.getInstance().getAppComponent().goldAddaDatabase().examDetailDao().insertExamPackageDetail(
            ExamPackageDetail(
                examId = examId,
                packageId = packageId,
                childPackageCount = childPackageCount,
                examName = examName,
                categories = "",
                isParent = true,
                categoryList = categoryList.element
            )
        )
    }
}
