/*
 * Runs collectFilterPopupFlow on this flow each time the owner reaches minActiveState, and cancels
 * that collection when the lifecycle drops below that state.
 */
package com.cynerix.quiz.ui.fragment.questionswitcher

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.quiz.ui.popup.FilterPopup
import kotlinx.coroutines.flow.Flow

internal suspend fun <T> Flow<T>.observeFilterPopup(
    owner: LifecycleOwner,
    filterPopup: FilterPopup,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED
) {
    owner.repeatOnLifecycle(minActiveState) {
        collectFilterPopupFlow(filterPopup)
    }
}
