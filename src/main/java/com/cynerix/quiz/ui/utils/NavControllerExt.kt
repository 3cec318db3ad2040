package com.cynerix.quiz.ui.utils

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import com.cynerix.analytics.AnalyticsTracker
import com.cynerix.quiz.core.models.AnalyticsEvents

/** Navigates by [directions] as [NavigationUtils.safeNavigate] does. */
fun NavController.safeNavigate(directions: NavDirections) = NavigationUtils.safeNavigate(this, directions)

/** Pops the top destination; false when there is none to pop. */
fun NavController.safePopBackStack(): Boolean = popBackStack()

/** Hands the event to the app's analytics, as the view models' AnalyticsTracker calls do. */
fun AnalyticsEvents.track() = AnalyticsTracker.track(this)
