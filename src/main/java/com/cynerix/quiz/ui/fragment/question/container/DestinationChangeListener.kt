/*
 * Watches navigation changes so that reaching the question container fires a one-time callback,
 * while landing on any other destination hands the controller to popBack.
 */
package com.cynerix.quiz.ui.fragment.question.container

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.cynerix.quiz.ui.utils.popBack
import com.cynerix.app.R.id as Ids

class DestinationChangeListener(
    private val onReady: () -> Unit
) : NavController.OnDestinationChangedListener {

    /**
     * The flag is set before the callback runs, so a repeated arrival cannot invoke onReady twice.
     */
    private var handled = false

    override fun onDestinationChanged(
        controller: NavController, destination: NavDestination, arguments: Bundle?
    ) {
        if (destination.id == Ids.questionContainerFragment) {
            // Runs the callback only once, then stops listening.
            if (!handled) {
                handled = true
                controller.removeOnDestinationChangedListener(this)
                onReady()
            }
        } else popBack(controller)
    }
}
