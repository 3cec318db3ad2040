/*
 * Wraps one fragment as a function that always returns that instance.
 */
package com.cynerix.quiz.ui.fragment.instruction

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
