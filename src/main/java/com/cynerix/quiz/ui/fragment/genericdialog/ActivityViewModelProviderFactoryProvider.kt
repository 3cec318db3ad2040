/*
 * Hands out the host activity's default view model factory on each call, so the lookup waits until
 * first use.
 */
package com.cynerix.quiz.ui.fragment.genericdialog

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.functions.Function0

class ActivityViewModelProviderFactoryProvider(
    private val fragment: Fragment
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory =
        fragment.requireActivity().defaultViewModelProviderFactory
}
