/*
 * Function object that always returns the fragment it was built with.
 */
package com.cynerix.quiz.ui.fragment.rating

import androidx.fragment.app.Fragment

private class FragmentProducer(
    private val fragment: Fragment
) : Function0<Fragment> {

    override operator fun invoke() = fragment

}
