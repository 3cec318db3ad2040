package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.app.AppConfig
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.data.api.ManageExamRequest
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits YOUR_EXAMS once the selection is saved and the server returns a body.
 */
internal suspend fun FlowCollector<SectionCategories>.saveManageExamSelectionFlow(
    isMahaPack: Boolean,
    dataSource: MyContentRemoteDataSourceImpl,
    request: ManageExamRequest
) {
    try {
        // The pack endpoint is used only when isMahaPack is true and the configured pack id is
        // zero or more; otherwise the regular endpoint is used.
        val response = if (AppConfig.getInstance().getMahaPackId() > -1L && isMahaPack) {
            dataSource.apiInterface.saveMahaPackExamSelection(request)
        } else {
            dataSource.apiInterface.saveManageExamSelection(request)
        }

        // A failed status or a null body ends without emitting.
        if (response.isSuccessful && response.body() != null) {
            emit(SectionCategories.YOUR_EXAMS)
        }
    } catch (error: Throwable) {
        // Failures propagate to the caller; nothing is emitted.
        throw error
    }
}
