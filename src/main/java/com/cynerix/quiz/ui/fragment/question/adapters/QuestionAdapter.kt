package com.cynerix.quiz.ui.fragment.question.adapters

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.cynerix.quiz.domain.model.question.Question
import com.cynerix.quiz.ui.fragment.question.BaseQuestionFragment
import com.cynerix.quiz.ui.fragment.question.MCQuestionFragment
import com.cynerix.quiz.ui.fragment.question.FTBQuestionFragment
import com.cynerix.quiz.ui.fragment.question.DTBQuestionFragment
import com.cynerix.quiz.domain.model.question.MatchQuestion
import com.cynerix.quiz.domain.model.question.NumericQuestion

/** The question container's pager: one question screen per question of the section shown. */
class QuestionAdapter(fragment: Fragment, private val isResultMode: Boolean) : FragmentStateAdapter(fragment) {

    private var questions: List<Question> = emptyList()

    fun submitList(list: List<Question>) {
        questions = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = questions.size

    override fun getItemId(position: Int): Long = questions[position].id

    override fun containsItem(itemId: Long): Boolean = questions.any { it.id == itemId }

    override fun createFragment(position: Int): Fragment =
        BaseQuestionFragment.create(
            when (questions[position]) {
                is NumericQuestion -> FTBQuestionFragment::class
                is MatchQuestion -> DTBQuestionFragment::class
                else -> MCQuestionFragment::class
            }, questions[position].id, isResultMode)
}
