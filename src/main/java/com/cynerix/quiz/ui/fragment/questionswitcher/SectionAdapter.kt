package com.cynerix.quiz.ui.fragment.questionswitcher

import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.quiz.ui.fragment.questionswitcher.models.QuestionInfoState
import com.cynerix.quiz.ui.fragment.questionswitcher.models.QuestionItem

/**
 * The questions of one palette page: a cell per question with its number, coloured by its state
 * (answered, not answered, marked for review, not visited; or correct/incorrect in review mode),
 * the one on screen in bold. A click hands the question's index in the section to [onQuestionClicked].
 */
class SectionAdapter(private val onQuestionClicked: (Int) -> Unit) :
    ListAdapter<QuestionItem, SectionAdapter.Holder>(object : DiffUtil.ItemCallback<QuestionItem>() {
        override fun areItemsTheSame(oldItem: QuestionItem, newItem: QuestionItem) = oldItem.questionId == newItem.questionId
        override fun areContentsTheSame(oldItem: QuestionItem, newItem: QuestionItem) = oldItem == newItem
    }) {

    inner class Holder(val text: TextView) : RecyclerView.ViewHolder(text) {
        init {
            text.setOnClickListener {
                if (bindingAdapterPosition != RecyclerView.NO_POSITION) onQuestionClicked(bindingAdapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (48 * resources.displayMetrics.density).toInt())
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.text.text = item.questionTitle
        holder.text.setTypeface(null, if (item.active) Typeface.BOLD else Typeface.NORMAL)
        holder.text.setBackgroundColor(
            when (item.state) {
                QuestionInfoState.AttemptedState.Answered, QuestionInfoState.ResultState.Correct -> 0xFF2E7D32.toInt()
                QuestionInfoState.AttemptedState.NotAnswered, QuestionInfoState.ResultState.Incorrect -> 0xFFC62828.toInt()
                QuestionInfoState.AttemptedState.Review, QuestionInfoState.AttemptedState.ReviewAnswer -> 0xFF6A1B9A.toInt()
                else -> 0xFF757575.toInt()
            }
        )
    }
}
