/*
 * Animates the pager one page forward from its current page.
 */
package com.cynerix.app.quiz

import androidx.compose.foundation.pager.PagerState

suspend fun goToNextPage(pageState: PagerState) {
    pageState.animateScrollToPage(page = pageState.currentPage + 1)
}
