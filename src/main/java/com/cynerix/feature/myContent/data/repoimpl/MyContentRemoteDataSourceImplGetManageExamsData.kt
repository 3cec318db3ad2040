/*
 * Fetches the exams of a package from one of four endpoints and emits a pair of section category
 * and exam list with selection flags. The chosen ("your") exams decide which entries are marked
 * selected. The chosen exams are appended to the full list only when a parent child count is
 * given. Non-success responses, null bodies, an empty result and any other non-cancellation error
 * end the flow without emitting.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.app.AppConfig
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.domain.entities.ManageExamsDomainModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.flow

internal fun MyContentRemoteDataSourceImpl.getManageExamsData(isMahaPack: Boolean, packageId: Int, parentChildCount: Int?) = flow {
    runCatching {
        // Maha-pack endpoints are used only when a maha pack id is configured (above -1) and the
        // caller flags the package; a non-null parentChildCount picks the child variant on either
        // side.
        val apiResponse = if (AppConfig.getInstance().getMahaPackId() > -1L && isMahaPack) {
            if (parentChildCount != null)
                apiInterface.getMahaPackExamsWithChildren(packageId = packageId)
            else
                apiInterface.getMahaPackExams(packageId = packageId)
        } else {
            if (parentChildCount != null)
                apiInterface.getChildExams(packageId = packageId)
            else
                apiInterface.getExams(packageId = packageId)
        }
        if (apiResponse.isSuccessful) {
            apiResponse.body()?.let {
                val domainModel = mutableListOf<ManageExamsDomainModel>()
                val allExamsList = it.data.manageExams
                val yourExamsList = it.data.yourExams
                // Ids of the exams already chosen; null when none are chosen
                val checkedIds = if (yourExamsList.isNullOrEmpty()) null else mutableListOf<Long>()
                yourExamsList?.forEach { exam ->
                    checkedIds?.add(exam.id)
                }
                allExamsList?.let {
                    it.forEach {
                        // With no chosen exams, parentChildCount 15 selects every exam; 30 selects
                        // only when the full list has exactly one entry; null selects none.
                        val isChecked =
                            if (checkedIds != null) checkedIds.contains(it.id)
                            else ((parentChildCount != null && parentChildCount <= 20) || (allExamsList.size == 1 && parentChildCount != null && parentChildCount > 20))
                        domainModel.add(ManageExamsDomainModel(examId = it.id, examName = it.name, thumbnailUrl = it.thumbnailUrl, isSelected = isChecked, parentPackageId = packageId, childPackageCount = it.childCount))
                    }
                }
                yourExamsList?.let {
                    if (parentChildCount != null)
                        // Each of these comes out selected, since checkedIds holds every id from
                        // this same list.
                        it.forEach {
                            val isChecked = checkedIds?.contains(it.id) ?: false
                            domainModel.add(ManageExamsDomainModel(examId = it.id, examName = it.name, thumbnailUrl = it.thumbnailUrl, isSelected = isChecked, parentPackageId = packageId, childPackageCount = it.childCount))
                        }
                }
                if (domainModel.isNotEmpty()) {
                    // Decides which section the exams are shown under
                    val examType = when {
                        // First match wins: no chosen exams and five in the full list gives
                        // MANAGE_EXAMS; three chosen with packageCount 12 gives YOUR_EXAMS; a
                        // single unchosen exam with null parentChildCount falls through to
                        // YOUR_COURSES.
                        yourExamsList.isNullOrEmpty() && !allExamsList.isNullOrEmpty() && allExamsList.size != 1 -> SectionCategories.MANAGE_EXAMS
                        !yourExamsList.isNullOrEmpty() && yourExamsList.size == 1 -> SectionCategories.YOUR_EXAMS
                        !yourExamsList.isNullOrEmpty() && it.data.packageCount != 0 && it.data.packageCount <= 20 -> SectionCategories.YOUR_EXAMS
                        domainModel.size > 0 && parentChildCount != null && parentChildCount > 20 -> SectionCategories.YOUR_EXAMS
                        domainModel.size >= 2 && (it.data.packageCount == 0 || it.data.packageCount > 20) -> SectionCategories.YOUR_EXAMS
                        else -> SectionCategories.YOUR_COURSES
                    }
                    Pair(examType, domainModel)
                } else {
                    // Caught by runCatching and dropped by getOrNull, so nothing is emitted.
                    throw Exception("Something went wrong!!")
                }
            }
        } else null
    }.onFailure { if (it is CancellationException) throw it }.getOrNull()?.let { emit(it) }
}
