/*
 * Runs a coroutine on the fragment's view lifecycle scope that reads the material list and
 * selected category id from the ExamDataProvider singleton, then passes both to a callback.
 */
package com.cynerix.modules.home

import androidx.lifecycle.lifecycleScope
import com.cynerix.modules.exam.domain.ExamDataProvider
import kotlinx.coroutines.launch
import com.cynerix.modules.exam.model.Material

/**
 * Loads the material list and the selected category id for [MaterialFragment].
 */
class MaterialFragmentCompanion(private val fragment: MaterialFragment) {

    fun getMaterialListCallBack(onReady: (List<Material>, String) -> Unit) {
        // Tied to the view lifecycle, so the coroutine is cancelled and onReady is skipped once
        // the fragment's view is destroyed.
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            val provider = ExamDataProvider.getInstance()
            val materialList = provider.getMaterialList()
            // A missing category id becomes an empty string, so onReady always gets a non-null id.
            val categoryId = ExamDataProvider.getInstance().getSelectedCategoryId() ?: ""
            onReady(materialList, categoryId)
        }
    }
}
