/*
 * Turns chooser events into UI actions while the owner's lifecycle is at least minActiveState. The
 * instructions event navigates to the instruction bottom sheet, and the filter event opens the
 * filter popup below the last clicked view.
 */
package com.cynerix.quiz.ui.fragment.questionswitcher

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import com.cynerix.quiz.ui.popup.FilterPopup
import com.cynerix.quiz.ui.utils.NavigationUtils
import hc.ChooserEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

internal suspend fun QuestionChooserBottomSheet.observeNavigationEvents(
    owner: LifecycleOwner,
    events: Flow<ChooserEvent>,
    navController: NavController,
    filterPopup: FilterPopup,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED
) {
    owner.repeatOnLifecycle(minActiveState) {
        // On Main.immediate, navigation and popup calls run on the main thread, and they are not
        // sent through a new dispatch when the code is already there.
        withContext(Dispatchers.Main.immediate) {
            events.collect {
                if (it == ChooserEvent.ShowInstructions) {
                    NavigationUtils.navigate(
                        navController,
                        GlobalNavDirections.actionGlobalInstructionBottomSheet()
                    )
                } else if (it == ChooserEvent.ShowFilter) {
                    // If no view has been recorded as clicked, the filter event is dropped and no
                    // popup appears.
                    lastClickedView?.let { view ->
                        filterPopup.showBelow(view)
                    }
                }
            }
        }
    }
}
