package com.cynerix.quiz.ui.utils

import androidx.annotation.IdRes
import androidx.navigation.NavController
import androidx.navigation.NavDirections

/**
 * Navigation of the quiz screens that ignores a second tap: an action is taken only when the current
 * destination has it.
 */
object NavigationUtils {
    fun navigateToAction(navController: NavController, @IdRes actionId: Int) {
        if (navController.currentDestination?.getAction(actionId) != null || navController.graph.getAction(actionId) != null) {
            navController.navigate(actionId)
        }
    }

    fun navigateToDirections(navController: NavController, directions: NavDirections) {
        if (navController.currentDestination?.getAction(directions.actionId) != null || navController.graph.getAction(directions.actionId) != null) {
            navController.navigate(directions)
        }
    }

    fun navigate(navController: NavController, directions: NavDirections) = navigateToDirections(navController, directions)

    fun safeNavigate(navController: NavController, directions: NavDirections) = navigateToDirections(navController, directions)
}
