/*
 * Shows a list of language choices, each row with a selection indicator and text made of the
 * trimmed language title followed by a grey display-name string built from the language id.
 * ListAdapter diffs submitted lists with LanguageChangerDiffCallback. A row click looks up the
 * item now at that row's position and hands it to itemClickListener.
 */
package com.cynerix.quiz.ui.fragment.languageswitcher

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.R
import com.cynerix.quiz.ui.fragment.languageswitcher.LanguageChangerViewModel.LanguageChangerUIItem
import com.cynerix.app.databinding.LanguageChangerItemBinding

class LanguageChangerAdapter: ListAdapter<LanguageChangerUIItem, LanguageChangerAdapter.ItemViewHolder>(LanguageChangerDiffCallback()) {

    /**
     * Set by the owner; while null, row clicks do nothing.
     */
    var itemClickListener : ((LanguageChangerUIItem) -> Unit)? = null

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = LanguageChangerItemBinding.inflate(inflater, parent, false)
        return ItemViewHolder(binding)
    }

    inner class ItemViewHolder(val binding: LanguageChangerItemBinding): RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                // -1 means the holder is no longer bound to an adapter position
                if (adapterPosition == -1) return@setOnClickListener
                // The item is fetched at click time rather than captured at bind time, so after a
                // new list is submitted the callback gets whatever item the row now shows.
                itemClickListener?.invoke(getItem(adapterPosition))
            }
        }

        /**
         * Built on first bind and reused for every later bind of this recycled holder.
         */
        val greySpan by lazy {
            ForegroundColorSpan(ContextCompat.getColor(binding.root.context, R.color.black_200))
        }

        fun bind(languageItem: LanguageChangerUIItem?) {
            // A null item leaves the row showing whatever it was last bound to.
            languageItem?.run {
                binding.selectionIndicator.isSelected = isSelected
                binding.languageText.text = SpannableStringBuilder().apply {
                    append(languageTitle.trim())
                    append(" ")
                    // Only the appended display name turns grey; SPAN_EXCLUSIVE_EXCLUSIVE keeps
                    // text inserted at its edges from picking up the colour.
                    append(binding.root.context.getString(R.string.q_language_display_name, languageId), greySpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
    }
}
