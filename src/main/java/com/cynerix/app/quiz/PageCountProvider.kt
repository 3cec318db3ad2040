/*
 * Supplies the pager's page count as the dialog's current guidelinePages size.
 */
package com.cynerix.app.quiz

class PageCountProvider(private val dialog : OMRGuidelinesDialog) : () -> Int {
    override fun invoke() : Int {
        return dialog.guidelinePages.size
    }
}
