/*
 * Collects a flow of filter title resource ids and keeps the bottom sheet's empty-state image,
 * title and subtitle in step with each emission. The texts are looked up through the sheet's
 * getString.
 */
package com.cynerix.quiz.ui.fragment.questionswitcher

import com.cynerix.quiz.ui.utils.ViewUtils
import kotlinx.coroutines.flow.Flow
import com.cynerix.app.R.string as StringRes
import vb.QuestionChooserBottomSheetBinding

// A null list hides the empty state; otherwise it is shown with a hint based on the active filters.
internal suspend fun QuestionChooserBottomSheetBinding.collectFilterList(
    sheet: QuestionChooserBottomSheet,
    filterList: Flow<List<Int>?>
) {
    // collect suspends for as long as the flow emits, so the calling coroutine stays here until
    // the flow ends or is cancelled.
    filterList.collect {
        if (it != null) {
            // An empty list means no filter is active, so the text asks the user to pick one.
            if (it.isEmpty()) {
                emptyContainerTitle.setText(sheet.getString(StringRes.q_select_the_filter))
                emptyContainerSubTitle.setText(sheet.getString(StringRes.q_select_filer))
            } else {
                emptyContainerTitle.setText(sheet.getString(StringRes.q_change_the_filter))
                // Each id is turned into its string and joined with joinToString's default
                // comma-and-space separator, so two titles "A" and "B" become "A, B" inside the
                // no-questions message.
                emptyContainerSubTitle.setText(
                    sheet.getString(
                        StringRes.q_no_question_to_show,
                        it.joinToString { titleRes ->
                            sheet.getString(titleRes)
                        })
                )
            }
            ViewUtils.show(emptyContainerImage)
            ViewUtils.show(emptyContainerTitle)
            ViewUtils.show(emptyContainerSubTitle)
        } else {
            ViewUtils.hide(emptyContainerImage)
            ViewUtils.hide(emptyContainerTitle)
            ViewUtils.hide(emptyContainerSubTitle)
        }
    }
}
