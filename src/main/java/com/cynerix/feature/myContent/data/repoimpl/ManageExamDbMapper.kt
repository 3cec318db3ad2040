package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.db.entity.ManageExamEntity
import com.cynerix.feature.myContent.domain.entities.ManageExamsDomainModel
import javax.inject.Inject

/** An exam of a parent package between its stored row and its domain form. */
class ManageExamDbMapper @Inject constructor() {

    fun map(entity: ManageExamEntity) = ManageExamsDomainModel(
        examId = entity.examId,
        examName = entity.examName,
        thumbnailUrl = entity.thumbnailUrl,
        isSelected = entity.isSelected,
        parentPackageId = entity.parentPackageId,
        childPackageCount = entity.childPackageCount,
        categories = entity.categories,
    )

    fun toEntity(model: ManageExamsDomainModel) = ManageExamEntity(
        examId = model.examId,
        parentPackageId = model.parentPackageId,
        childPackageCount = model.childPackageCount ?: 0,
        examName = model.examName,
        thumbnailUrl = model.thumbnailUrl,
        isSelected = model.isSelected,
        categories = model.categories,
    )
}
