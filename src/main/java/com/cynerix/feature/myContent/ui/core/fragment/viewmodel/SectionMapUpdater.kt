/*
 * Waits 500 ms, then publishes the view model's sectionMap through mutableSectionMap.
 */
package com.cynerix.feature.myContent.ui.core.fragment.viewmodel

import kotlinx.coroutines.delay

class SectionMapUpdater(private val myContentFragmentViewModel: MyContentFragmentViewModel) {
    suspend fun run() {
        delay(500L)
        // The map is read after the pause, so changes made during it are included.
        myContentFragmentViewModel.mutableSectionMap.value = myContentFragmentViewModel.sectionMap
    }
}
