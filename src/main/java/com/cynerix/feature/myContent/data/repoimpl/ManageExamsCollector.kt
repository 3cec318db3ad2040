/*
 * Takes each section and exam-model pair and maps the models to database entities. It then marks
 * the parent package as being in category mode or not, stores the exams under that parent, and
 * forwards only the section downstream.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.db.entity.ManageExamEntity
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.domain.entities.ManageExamsDomainModel
import kotlinx.coroutines.flow.FlowCollector

internal class ManageExamsCollector(
    private val collector : FlowCollector<SectionCategories>,
    private val impl: MyContentRepositoryImpl,
    private val parentPackageId: Int,
):FlowCollector<Pair<SectionCategories,List<ManageExamsDomainModel>>>{
    override suspend fun emit(it: Pair<SectionCategories, List<ManageExamsDomainModel>>) {
        val list = mutableListOf<ManageExamEntity>()
        val exam_Ids= mutableListOf<Long>()
        // Ids and entities are added in the same loop, so position i in both lists refers to the
        // same exam.
        for(item in it.second){
            exam_Ids.add(item.examId)
            list.add(
                impl.manageExamDbMapper.toEntity(item)
            )
        }
        // Any section other than MANAGE_EXAMS switches the parent to category mode
        impl.localDataSource.setExamSelectionMode(
            changeToCategory =  it.first != SectionCategories.MANAGE_EXAMS,
            parentId =parentPackageId
        )
        impl.localDataSource.updateManageExams(list,parentPackageId,exam_Ids)
        collector.emit(it.first)
    }
}
