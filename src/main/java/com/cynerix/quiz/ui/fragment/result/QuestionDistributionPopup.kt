/*
 * Shows a focusable drop-down popup listing result items in a RecyclerView, and passes a tapped
 * item to the caller's callback before closing itself. The caller positions it with showBelow and
 * supplies data through updateItems, which hands the list straight to the adapter's submitList.
 */
package com.cynerix.quiz.ui.fragment.result

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import databinding.QuestionDistributionBinding

class QuestionDistributionPopup(
    questionDistributionItemClicked: (resultItem: ResultItem) -> Unit,
    context: Context,
) : PopupWindow() {
    //region FIELD
    private val adapter = ExamDataRepository {
        // The callback runs before dismiss, so the caller handles the chosen item while the popup
        // is still showing.
        questionDistributionItemClicked.invoke(it)
        dismiss()
    }
    private lateinit var binding: QuestionDistributionBinding

    //endregion FIELD
    //region INIT BLOCK
    init {
        binding = QuestionDistributionBinding.inflate(LayoutInflater.from(context))
        contentView = binding.root
        binding.questionList.apply {
            adapter = this@QuestionDistributionPopup.adapter
            layoutManager = LinearLayoutManager(context)
            (itemAnimator as? DefaultItemAnimator?)?.supportsChangeAnimations = false
        }
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Being focusable lets the popup receive key events such as back.
        isFocusable = true
    }
    //endregion INIT BLOCK

    //region CUSTOM METHOD
    fun showBelow(anchorView: View) {
        showAsDropDown(anchorView)
    }

    fun updateItems(updatedList: List<ResultItem>) {
        adapter.submitList(updatedList)
    }
    //endregion CUSTOM METHOD
}
