/*
 * Tapping the button runs a ClearQueryAction, which empties the shared query state and reports the
 * empty query through onSearch, so the button is gone on the next recomposition.
 */
package com.cynerix.modules.onboarding

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// Trailing icon of the search field: a clear button shown while the query is not empty
@Composable
internal fun ClearButtonContent(
    onSearch: (String) -> Unit,
    searchQuery: MutableState<String>
) {
    if (OnboardingExamSearchFragment.getQueryStateFrom(searchQuery).isNotEmpty())
        IconButton(
            onClick = remember(onSearch) {
                ClearQueryAction(onSearch, searchQuery)
            },
            content = {
                Icon(Icons.Default.Close, contentDescription = null)
            }
        )
}
