package com.cynerix.quiz.ui.fragment.question.viewmodel.models

import androidx.recyclerview.widget.DiffUtil
import com.cynerix.quiz.ui.models.DisplayContent

/**
 * id is the option's index in the question's option list.
 */
data class OptionUIItem(
    val id: Int,
    val content: DisplayContent,
    val state: State,
    val showCheckbox: Boolean
) {
    enum class State {
        Selected, // Unevaluated state
        Correct, // Evaluated state of a correct option
        Incorrect, // Evaluated state of a selected option that is not correct
        NotSelected // state that denotes the user has not selected this option
    }

    fun toMap(): Map<String, OptionUIItem> {
        return mapOf(TAG to this)
    }

    companion object {
        private const val TAG = "OptionUIItem"

        /**
         * Returns null when the key is absent or holds another type. This undoes toMap.
         */
        fun fromMap(map: Map<String, Any?>): OptionUIItem? {
            return map[TAG] as? OptionUIItem
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<OptionUIItem>() {
        override fun areItemsTheSame(oldItem: OptionUIItem, newItem: OptionUIItem): Boolean {
            // Matching by id lets a state change update the same row rather than replace it.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: OptionUIItem, newItem: OptionUIItem): Boolean {
            return oldItem == newItem
        }


    }
}
