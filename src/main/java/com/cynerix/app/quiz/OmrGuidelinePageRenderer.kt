/*
 * Draws one pager page by passing the dialog's guidelinePages entry at that index to its
 * composable. The index must stay below the guidelinePages size, which PageCountProvider reports.
 */
package com.cynerix.app.quiz

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable

class OmrGuidelinePageRenderer(private val dialog: OMRGuidelinesDialog) {

    @Composable
    @ExperimentalFoundationApi
    fun renderPage(pagerScope: PagerScope, page: Int) {
        dialog.GuidelinePageWithDialog(dialog.guidelinePages[page])
    }
}
