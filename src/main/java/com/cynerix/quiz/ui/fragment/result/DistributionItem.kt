package com.cynerix.quiz.ui.fragment.result

/** One bar or chip of the result's comparison and question-distribution selectors. */
data class DistributionItem(val title: String, val isSelected: Boolean)
