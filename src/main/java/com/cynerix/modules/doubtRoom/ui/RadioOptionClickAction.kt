/*
 * Does the same work as the radio button's onClick, packaged as a function object: it selects
 * text, then reports whether it matches radioOptions[0], ignoring case.
 */
package com.cynerix.modules.doubtRoom.ui

class RadioOptionClickAction(
    private val onOptionSelected: (String) -> Unit,
    private val text: String,
    private val onRadioBtnClick: (Boolean) -> Unit,
    private val radioOptions: Array<String>
) : () -> Unit {
    fun selectOption() {
        onOptionSelected(text)
        // Throws if radioOptions is empty.
        onRadioBtnClick(radioOptions[0].equals(text, true))
    }

    override fun invoke() {
        selectOption()
    }
}
