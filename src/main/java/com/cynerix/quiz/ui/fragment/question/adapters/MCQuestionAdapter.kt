/*
 * Shows multiple-choice options as a RecyclerView list whose updates are diffed with
 * OptionUIItem.DiffCallback. Each holder routes clicks on both the card and the content view to
 * optionClickListener and reports its content view's load state through pageLoadedListener. bind
 * turns an option's state into a label background, label text color, card color and an optional
 * checkbox icon with caption. assetFolder and pageLoadedListener are read while a holder is
 * constructed, so they should be set before rows are created.
 */
package com.cynerix.quiz.ui.fragment.question.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.quiz.ui.fragment.question.viewmodel.models.OptionUIItem
import com.cynerix.quiz.ui.utils.hide
import com.cynerix.quiz.ui.utils.show
import com.cynerix.app.R.color as ColorRes
import com.cynerix.app.R.drawable as DrawableIds
import com.cynerix.app.R.string as StringRes
import com.cynerix.app.databinding.OptionItemBinding
import java.io.File

class MCQuestionAdapter : ListAdapter<OptionUIItem, MCQuestionAdapter.ItemViewHolder>(OptionUIItem.DiffCallback()) {

    var optionClickListener: ((OptionUIItem) -> Unit)? = null
    var assetFolder: File? = null
    var pageLoadedListener: ((Int, Boolean) -> Unit)? = null

    /**
     * bind indexes this by adapter position, so the list can hold at most eight options.
     */
    private val optionLabels = charArrayOf('A', 'B', 'C', 'D', 'E', 'F', 'G', 'H')

    // Resolved colors keyed by color resource id
    private val colorCache: MutableMap<Int, Int> = mutableMapOf()

    /**
     * Each color id is resolved once, with the context of the first call, and later calls return
     * the stored value.
     */
    private fun getCachedColor(context: Context, colorId: Int): Int {
        return colorCache.getOrPut(colorId) {
            ContextCompat.getColor(context, colorId)
        }
    }

    inner class ItemViewHolder(val binding: OptionItemBinding) : RecyclerView.ViewHolder(binding.root) {
        private val context: Context = binding.root.context

        init {
            binding.root.setOnClickListener {
                // The position is NO_POSITION while a row is being removed or not yet laid out, so
                // the guard keeps getItem from receiving -1.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    optionClickListener?.invoke(getItem(adapterPosition))
                }
            }

            binding.optionContent.apply {
                setOnClickListener {
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        optionClickListener?.invoke(getItem(adapterPosition))
                    }
                }

                // Only holders created after assetFolder is set receive it, because this runs once
                // per holder.
                assetFolderPath = assetFolder
                // Reports the content view as loaded once its page has finished rendering
                onPageLoaded = { _, _ ->
                    pageLoadedListener?.invoke(id, true)
                }
            }
            // Each new holder first reports its content view as not loaded, and the page-loaded
            // callback later flips it to true.
            pageLoadedListener?.invoke(binding.optionContent.id, false)
        }

        fun bind(option: OptionUIItem, position: Int) {
            var checkboxIconId: Int? = null
            var checkboxTextId: Int? = null
            var checkboxTxtColorId: Int? = null
            // Every branch of the when below assigns this, so it is definitely set before use.
            var optionBgDrawableId: Int

            // The when yields the card color resource, for example Correct gives a green_400 card,
            // correct_option_bg label, correct checkbox and q_correct caption in green_900.
            val cardBackgroundColor = when (option.state) {
                OptionUIItem.State.Selected -> {
                    if (option.showCheckbox) {
                        optionBgDrawableId = DrawableIds.unselected_option_bg
                        checkboxIconId = DrawableIds.ic_selected_checkbox
                    } else {
                        optionBgDrawableId = DrawableIds.selected_option_bg
                    }
                    ColorRes.q_option_bg
                }

                OptionUIItem.State.Correct -> {
                    optionBgDrawableId = DrawableIds.correct_option_bg

                    checkboxIconId = DrawableIds.ic_correct_ans_checkbox
                    checkboxTextId = StringRes.q_correct
                    checkboxTxtColorId = ColorRes.green_900

                    ColorRes.green_400
                }

                OptionUIItem.State.Incorrect -> {
                    optionBgDrawableId = DrawableIds.wrong_option_bg

                    checkboxIconId = DrawableIds.ic_wrong_ans_checkbox
                    checkboxTextId = StringRes.q_wrong
                    checkboxTxtColorId = ColorRes.red_1000

                    ColorRes.g_red_400
                }

                OptionUIItem.State.NotSelected -> {
                    optionBgDrawableId = DrawableIds.unselected_option_bg
                    checkboxIconId = if (option.showCheckbox) DrawableIds.ic_unselected_checkbox else null
                    ColorRes.q_option_bg
                }
            }

            // Only unselected_option_bg gets dark text. A Selected option with showCheckbox uses
            // that background and therefore black_800, while one without a checkbox gets
            // quiz_white.
            val textColorResId = if (optionBgDrawableId != DrawableIds.unselected_option_bg) {
                ColorRes.quiz_white
            } else {
                ColorRes.black_800
            }

            val labelColor = ContextCompat.getColor(context, textColorResId)
            binding.optionLabel.setTextColor(labelColor)

            val labelBg = ContextCompat.getDrawable(context, optionBgDrawableId)
            binding.optionLabel.background = labelBg

            binding.optionLabel.text = optionLabels[position].toString()
            binding.optionContent.display(option.content)
            binding.root.setCardBackgroundColor(getCachedColor(context, cardBackgroundColor))

            // Selected and NotSelected set an icon but no caption, so only Correct and Incorrect
            // show the caption text.
            if (checkboxIconId != null) {
                binding.userInputCheckbox.show()
                binding.userInputCheckbox.setImageResource(checkboxIconId)

                if (checkboxTextId != null && checkboxTxtColorId != null) {
                    binding.checkboxTextView.show()
                    binding.checkboxTextView.setText(checkboxTextId)
                    binding.checkboxTextView.setTextColor(getCachedColor(context, checkboxTxtColorId))
                } else {
                    binding.checkboxTextView.hide()
                }
            } else {
                binding.userInputCheckbox.hide()
                binding.checkboxTextView.hide()
            }
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // The adapter position is passed along so the letter label follows the row's place in the
        // list.
        getItem(position)?.let { holder.bind(it, position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val binding = OptionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binding)
    }
}
