/*
 * Function object that wraps one of the sheet's string resources in single quotes, e.g. a resource
 * reading Math becomes 'Math'.
 */
package com.cynerix.quiz.ui.fragment.questionswitcher

import androidx.annotation.StringRes

class QuotedResourceLookup(
    private val sheet: QuestionChooserBottomSheet
) : (Int) -> CharSequence {

    override fun invoke(@StringRes resId: Int) = quotedResourceString(resId)

    private fun quotedResourceString(@StringRes resId: Int): CharSequence {
        val quoted = sheet.getString(resId)
        return "'$quoted'"
    }
}
