package com.cynerix.quiz.ui.fragment.result.models

/** A reason offered by the question report sheet: its place in the reason list, its text and whether it is ticked. */
data class ReportReason(val id: Int, val text: String, val isChecked: Boolean)
