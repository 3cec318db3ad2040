/*
 * Tap callback that ignores its f_2 argument; invoke goes through onTapAlt to the fragment's
 * onSkipLogin.
 */
package com.cynerix.modules.login

import s1.f_2

internal class SkipLoginLambda(
    private val fragment: LoginDialogFragment,
) : (f_2) -> Unit {
    fun onTapAlt(value: f_2) {
        fragment.onSkipLogin()
    }

    override fun invoke(p1: f_2) {
        onTapAlt(p1)
    }
}
