package com.cynerix.quiz.ui.fragment.questionswitcher.models

/** What the question palette's top icon asks of the sheet: close it, or open the result filters. */
enum class ChooserAction { Close, FilterPopup }
