/*
 * Shows a drop-down list of question-result filters with check marks, and turns chosen filters
 * into question result states. The constructor inflates the layout and wires an adapter that
 * receives the click callback. updateFilters then fills five fixed rows, checking those present in
 * the given list. The popup stores no selection itself, so a caller must pass the new list to
 * updateFilters for a change to show. showBelow anchors the popup under a view.
 */
package com.cynerix.quiz.ui.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.cynerix.quiz.ui.fragment.questionswitcher.models.QuestionInfoState
import com.cynerix.app.databinding.FilterPopupBinding
import com.cynerix.app.R

class FilterPopup(
  filterItemClicked: (FilterItem, Boolean) -> Unit,
  context: Context
) : PopupWindow() {

  /**
   * One row: its position in the fixed list, the filter, and whether it shows as checked.
   */
  data class FilterUiItem(
          val index: Int,
          val item: FilterItem,
          val isChecked: Boolean
  )

  enum class FilterItem {
    All,
    Unattempted,
    NotEvaluated,
    Correct,
    Incorrect;

    @StringRes
    fun stringRes(): Int =
            when (this) {
              FilterItem.All -> R.string.q_all
              FilterItem.Unattempted -> R.string.q_unattempted
              FilterItem.NotEvaluated -> R.string.q_unevaluated
              FilterItem.Correct -> R.string.q_correct
              FilterItem.Incorrect -> R.string.q_incorrect
            }

    companion object {
      /** The question states [filters] let through: the name the video-solution list calls. */
      fun toQuestionInfoStates(filters: Set<FilterItem>): Set<QuestionInfoState> = filters.toResultStates()

      /**
       * A set containing All returns all four result states at once. Otherwise each filter adds
       * its own state, so {Correct, Unattempted} gives those two states and an empty set gives an
       * empty set.
       */
      fun Set<FilterItem>.toResultStates(): Set<QuestionInfoState> {
        // if "All Filter"
        if (this.any { it == FilterItem.All })
          return setOf(
                  QuestionInfoState.ResultState.Correct,
                  QuestionInfoState.ResultState.Incorrect,
                  QuestionInfoState.ResultState.NotEvaluated,
                  QuestionInfoState.ResultState.Unattempted
          )

        return fold(mutableSetOf<QuestionInfoState>()) { acc, filterItem ->
          when (filterItem) {
            FilterItem.All -> acc.addAll(
                    setOf(
                            QuestionInfoState.ResultState.Correct,
                            QuestionInfoState.ResultState.Incorrect,
                            QuestionInfoState.ResultState.NotEvaluated,
                            QuestionInfoState.ResultState.Unattempted
                    )
            )
            FilterItem.Correct -> acc.add(QuestionInfoState.ResultState.Correct)
            FilterItem.Incorrect -> acc.add(QuestionInfoState.ResultState.Incorrect)
            FilterItem.Unattempted -> acc.add(QuestionInfoState.ResultState.Unattempted)
            FilterItem.NotEvaluated -> acc.add(QuestionInfoState.ResultState.NotEvaluated)
          }
          // add and addAll return Booleans, so the set itself must be returned to carry into the
          // next step.
          acc
        }
      }
    }
  }

  /**
   * Inflated without a parent, so the root's XML layout params are not applied; width and height
   * are set in init instead.
   */
  private val binding: FilterPopupBinding = FilterPopupBinding.inflate(
          LayoutInflater.from(context)
  )

  /**
   * Rows appear in this order rather than the enum's, and each row's index is its place here.
   */
  private val filterItems = listOf(
          FilterItem.All,
          FilterItem.Correct,
          FilterItem.Incorrect,
          FilterItem.Unattempted,
          FilterItem.NotEvaluated
  )

  /**
   * The click callback goes to the adapter; the popup never calls it directly.
   */
  private val adapter = FilterAdapter(filterItemClicked)

  init {
    contentView = binding.root

    binding.recyclerView.adapter = adapter
    // Change animations are turned off next, so a row whose check flips redraws in place without a
    // cross-fade.
    binding.recyclerView.layoutManager = LinearLayoutManager(context)
    (binding.recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

    width = ViewGroup.LayoutParams.MATCH_PARENT
    height = ViewGroup.LayoutParams.WRAP_CONTENT
    // Focusable lets the popup take focus and input while it is shown.
    isFocusable = true
  }

  /**
   * Every call rebuilds all five rows, and any filter absent from filters shows unchecked.
   */
  fun updateFilters(filters: List<FilterItem>) {
    adapter.submitList(filterItems.mapIndexed { index, filterItem ->
      FilterUiItem(index, filterItem, filters.contains(filterItem))
    })
  }

  /**
   * Places the popup below the anchor with the default drop-down offsets.
   */
  fun showBelow(anchorView: View) {
    showAsDropDown(anchorView)
  }
}
