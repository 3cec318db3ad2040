/*
 * Text-change handler that stores the new text in the shared query state, then calls onSearch with
 * the value read back.
 */
package com.cynerix.modules.onboarding

import androidx.compose.runtime.MutableState

internal class QueryChangedListener(
    val onSearch: (String) -> Unit,
    val searchQuery: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(p1: String) {
        OnboardingExamSearchFragment.setQueryStateFrom(searchQuery, p1)
        onSearch.invoke(OnboardingExamSearchFragment.getQueryStateFrom(searchQuery))
    }
}
