/*
 * Fragment-result callback that, when the bundle's section_switch_failed flag is true, moves the
 * pager back to the page the chooser view model still holds as selected; a missing flag counts as
 * false and changes nothing.
 */
package com.cynerix.quiz.ui.fragment.questionswitcher

import android.os.Bundle
import databinding.QuestionChooserBinding

class SectionSwitchFailedListener(
    private val binding: QuestionChooserBinding,
    private val sheet: QuestionChooserBottomSheet
) : (String, Bundle) -> Unit {

    override fun invoke(requestKey: String, result: Bundle) =
        onSectionSwitchFailed(requestKey, result)

    private fun onSectionSwitchFailed(requestKey: String, result: Bundle) {

        val failed = result.getBoolean("section_switch_failed", false)

        if (failed) {
            // Move the pager back to the page that is still selected
            val (pos) = sheet.chooserViewModel.pageSelection().value

            binding.pager.setCurrentItem(pos)
        }
    }
}
