/*
 * Reads subjects, materials, navigation data and languages from the repository at the same time
 * and assembles them into one SyncResult for the given category.
 */
package com.cynerix.modules.exam.data.repository

import com.cynerix.modules.exam.model.SyncResult
import model.SelectedCategory
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun loadExamData(categoryId: String,r: ExamDataRepositoryImpl): SyncResult =
    coroutineScope {
        val materials = async { loadMaterials(r) }
        val subjects = async { loadSubjects(r) }
        val nav = async { loadNavData(r) }
        val languages = async { loadLanguages(r) }

        SyncResult(
            subjects = subjects.await(),
            materials = materials.await(),
            selectedCategories = listOf(
                SelectedCategory(
                    categoryId = categoryId,
                    categories = nav.await()
                )
            ),
            languages = languages.await()
        )

    }
