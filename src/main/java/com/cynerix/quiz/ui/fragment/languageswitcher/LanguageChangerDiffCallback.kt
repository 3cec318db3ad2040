package com.cynerix.quiz.ui.fragment.languageswitcher

import androidx.recyclerview.widget.DiffUtil
import com.cynerix.quiz.ui.fragment.languageswitcher.LanguageChangerViewModel.LanguageChangerUIItem

/** The language rows: one row per language id, redrawn when its title or selection changes. */
class LanguageChangerDiffCallback : DiffUtil.ItemCallback<LanguageChangerUIItem>() {
    override fun areItemsTheSame(oldItem: LanguageChangerUIItem, newItem: LanguageChangerUIItem): Boolean =
        oldItem.languageId == newItem.languageId

    override fun areContentsTheSame(oldItem: LanguageChangerUIItem, newItem: LanguageChangerUIItem): Boolean =
        oldItem == newItem
}
