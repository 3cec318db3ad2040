/*
 * Wraps a fixed fragment as a zero-argument function that returns that same instance.
 */
package com.cynerix.quiz.ui.fragment.genericdialog

import androidx.fragment.app.Fragment
import kotlin.jvm.functions.Function0

class OwnerFragmentProvider(
    private val fragment: Fragment
) : Function0<Fragment> {
    override fun invoke(): Fragment = fragment
}
