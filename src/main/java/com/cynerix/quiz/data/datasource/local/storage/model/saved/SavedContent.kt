package com.cynerix.quiz.data.datasource.local.storage.model.saved

import com.cynerix.quiz.data.datasource.remote.model.OptionItem

/** One language's text of a question part, as kept in the plain saved data. */
data class SavedContent(val text: String) {
    companion object {
        fun from(text: String): SavedContent = SavedContent(text)

        fun from(option: OptionItem): SavedContent = SavedContent(option.text.orEmpty())
    }
}
