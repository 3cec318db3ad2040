/*
 * Holds the exam list for a manage-exams screen and tracks which exams the user selects or
 * deselects. The cache load posts the list to exams and seeds selectedIds and deselectedIds, which
 * the selection methods then edit in place. Those methods act only on a list the cache load has
 * already posted. Saving sends the ids from both maps and then loads a section category, so the
 * maps are shared state across all these calls.
 */
package com.cynerix.feature.myContent.ui.exam.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.domain.entities.ManageExamsDomainModel
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.core.data.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class ManageExamViewModel(
    private val myContentUseCase: MyContentUseCase,
) : ViewModel() {

    private val _exams = MutableLiveData<ArrayList<ManageExamsDomainModel>>()
    val exams: LiveData<ArrayList<ManageExamsDomainModel>> get() = _exams

    var category: SectionCategories = SectionCategories.MANAGE_EXAMS
    /**
     * Both maps key by exam name and hold exam ids. Nothing in this class clears them, so entries
     * build up across cache emissions.
     */
    val selectedIds = HashMap<String, Long>()
    val deselectedIds = HashMap<String, Long>()

    fun fetchManageExamFromCache(parentPackageId: Int): Flow<Resource<ArrayList<ManageExamsDomainModel>>> =
        myContentUseCase.getManageExamsFromCache(parentPackageId)
            .map<ArrayList<ManageExamsDomainModel>, Resource<ArrayList<ManageExamsDomainModel>>> { list ->
                _exams.postValue(list)
                // map is used only to file each exam into one of the two maps; its result is
                // discarded.
                list.map { item ->
                    if (item.isSelected) {
                        selectedIds[item.examName] = item.examId
                    } else {
                        deselectedIds[item.examName] = item.examId
                    }
                }
                // With no exam selected, fall back to the courses section.
                if (selectedIds.values.isEmpty()) {
                    category = SectionCategories.YOUR_COURSES
                }
                Resource.Success(list)
            }
            .flowOn(Dispatchers.IO)
            .catch {
                // An upstream failure, including the cache read, is emitted as Resource.Error so
                // the collector sees a value instead of an exception. The flow then completes.
                emit(Resource.Error(it))
                AnalyticsLogger.getInstance().logException(it)
            }
            .distinctUntilChanged()

    /**
     * Unlike the cache load, errors here are only logged. The LiveData gets no error value and
     * stops updating.
     */
    fun fetchManageExamsList(parentPackageId: Int, isMahaPack: Boolean) =
        myContentUseCase.fetchManageExams(parentPackageId, null, isMahaPack)
            .flowOn(Dispatchers.IO)
            .catch { AnalyticsLogger.getInstance().logException(it) }
            .distinctUntilChanged()
            .asLiveData(viewModelScope.coroutineContext)

    fun setExamSelection(exam: ManageExamsDomainModel, isSelected: Boolean) {
        // Applies one choice to every exam in the list, not only to exam. For example, isSelected
        // false moves every name from selectedIds to deselectedIds.
        exams.value?.map {
            if (isSelected) {
                it.isSelected = true
                exam.isSelected = true
                selectedIds[it.examName] = it.examId
                deselectedIds.remove(it.examName)
            } else {
                it.isSelected = false
                exam.isSelected = false
                selectedIds.remove(it.examName)
                deselectedIds[it.examName] = it.examId
            }
        }
        // Posting the same list reference still notifies observers, because LiveData dispatches
        // every posted value.
        _exams.postValue(exams.value)
    }

    fun toggleExamSelection(exam: ManageExamsDomainModel) {
        exams.value?.map {
            if (it.examId == exam.examId) {
                // The new flag is the opposite of the passed exam's flag. Map membership flips by
                // whether the name is already in selectedIds. The item is matched by examId, but
                // the maps are keyed by name.
                it.isSelected = !exam.isSelected
                if (!selectedIds.containsKey(exam.examName)) {
                    selectedIds[exam.examName] = exam.examId
                    deselectedIds.remove(it.examName)
                } else {
                    selectedIds.remove(it.examName)
                    deselectedIds[exam.examName] = exam.examId
                }
            }
        }
        _exams.postValue(exams.value)
    }

    fun joinExamIds() = buildString {
        // Joins the names of all exams, selected or not, with commas. Names A and B give "A,B";
        // with no list the result is an empty string.
        _exams.value?.map { append(if (isEmpty()) "${it.examName}" else ",${it.examName}") }
    }

    /**
     * Sends the ids from both maps. When the save flow emits, flatMapLatest switches to loading
     * the section category, and a newer save emission cancels the previous category load.
     */
    fun saveManageExamSelection(parentPackageId: Int, isMahaPack: Boolean) =
        myContentUseCase.saveManageExamSelection(selectedIds.values.toList(), deselectedIds.values.toList(), parentPackageId)
            .flatMapLatest {
                myContentUseCase.getSectionCategory(parentPackageId, isMahaPack)
            }
            .map<SectionCategories, Resource<SectionCategories>> { Resource.Success(it) }
            .flowOn(Dispatchers.IO)
            .catch {
                emit(Resource.Error(it))
                AnalyticsLogger.getInstance().logException(it)
            }
            .distinctUntilChanged()
            .asLiveData(viewModelScope.coroutineContext)
}
