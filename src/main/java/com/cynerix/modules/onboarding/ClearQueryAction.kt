/*
 * Click handler that empties the query state, then passes the value read back from that state to
 * onSearch.
 */
package com.cynerix.modules.onboarding

import androidx.compose.runtime.MutableState

internal class ClearQueryAction(
    val onSearch: (String) -> Unit,
    val searchQuery: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        OnboardingExamSearchFragment.setQueryStateFrom(searchQuery, "")
        onSearch.invoke(OnboardingExamSearchFragment.getQueryStateFrom(searchQuery))
    }
}
