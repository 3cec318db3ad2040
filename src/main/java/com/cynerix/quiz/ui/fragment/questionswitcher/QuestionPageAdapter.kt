/*
 * Shows one page per quiz section, each with a grid of that section's questions, a header icon
 * reflecting the filter state, and an info line. Calling bind on a holder resets its state, sets
 * the icon and tint, submits the question list to the inner SectionAdapter, and then, 100 ms
 * later, calls updateSectionText. That method either starts a one-second CountDownTimer that runs
 * until the section's end time or shows the ended text. The timer is cancelled when the page
 * detaches and rebuilt from the remembered item when it re-attaches. Taps on grid cells are
 * forwarded with the id of the section that owns them.
 */
package com.cynerix.quiz.ui.fragment.questionswitcher

import android.content.res.ColorStateList
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.databinding.QuestionPageBinding
import com.cynerix.quiz.core.time.NetworkTime
import com.cynerix.quiz.ui.utils.DisplayUtils
import com.cynerix.utils.TimeFormatter
import com.cynerix.quiz.ui.utils.ViewUtils
import kotlin.math.max
import com.cynerix.app.R.color as ColorRes
import com.cynerix.app.R.drawable as DrawableIds
import com.cynerix.app.R.string as StringRes
import com.cynerix.quiz.ui.fragment.questionswitcher.models.SectionItem

/**
 * Items are diffed with SectionItem.diffCallback, and both listeners are shared by every page
 * holder.
 */
class QuestionPageAdapter(
    val itemClickListener: (Int, Int) -> Unit, // sectionId, clickedQuesNo
    val topIconClickListener: (View) -> Unit,
) :
    ListAdapter<SectionItem, QuestionPageAdapter.QuestionChooserPageViewHolder>(SectionItem.diffCallback()) {

    override fun onBindViewHolder(holder: QuestionChooserPageViewHolder, position: Int) {
        getItem(position)?.let { holder.bind(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionChooserPageViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToParent is false because RecyclerView adds the item view to the parent itself.
        val binding = QuestionPageBinding.inflate(inflater, parent, false)
        return QuestionChooserPageViewHolder(binding)
    }

    /**
     * Declared inner so that it can read the outer adapter's getItem and listeners.
     */
    inner class QuestionChooserPageViewHolder(
        val binding: QuestionPageBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        private val sectionAdapter: SectionAdapter = SectionAdapter {
            // A click can arrive after the page has been removed or rebound; NO_POSITION would
            // make getItem fail, so such clicks are dropped.
            if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                getItem(bindingAdapterPosition)?.let { item ->
                    itemClickListener.invoke(item.sectionId, it)
                }
            }
        }

        private val context = binding.root.context
        /**
         * Lazy, so the color is resolved once per holder and only when a section has info text.
         */
        private val redSpan by lazy {
            ForegroundColorSpan(ContextCompat.getColor(binding.root.context, ColorRes.red_900))
        }

        /**
         * Each holder has at most one running timer, because every new bind or update cancels the
         * previous one first.
         */
        private var countDownTimer: CountDownTimer? = null

        // Item whose countdown was started for the current binding, used to restart it on re-attach.
        private var timerItem: SectionItem? = null

        init {
            val recyclerView = binding.recyclerView
            recyclerView.adapter = sectionAdapter
            // The width is still 0 before the first layout, so the grid is created just before
            // drawing. The column count is the width divided by dpToPx(context, 60), and is at
            // least 1. For example, if dpToPx returns 180 and the width is 1080, the grid has 6
            // columns.
            OneShotPreDrawListener.add(recyclerView) {
                recyclerView.layoutManager = GridLayoutManager(
                    recyclerView.context,
                    max(recyclerView.width / DisplayUtils.dpToPx(recyclerView.context, 60), 1)
                )
            }

            (recyclerView.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false

            binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // A restart happens only if a timer was ever created for this binding.
                    // Remaining time is recomputed from endTimeMillis, so the countdown continues
                    // from the real time left.
                    if (countDownTimer != null) timerItem?.let { updateSectionText(it) }
                }

                override fun onViewDetachedFromWindow(v: View) {
                    // This stops ticks while the page is off screen. The reference is kept, so
                    // that re-attaching can tell a timer existed.
                    countDownTimer?.cancel()
                }
            })

            binding.topIcon.setOnClickListener {
                if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    topIconClickListener.invoke(it)
                }
            }
        }

        private fun updateSectionText(sectionItem: SectionItem) {
            val questionCount = binding.root.context.getString(StringRes.q_questions, sectionItem.questions.size)

            countDownTimer?.cancel()
            val endTime = sectionItem.endTimeMillis
            // For example, an end time 30000 ms after now gives a 30-second timer that ticks once
            // per second.
            val timeRemaining = endTime - NetworkTime.currentTimeMillis()

            if (timeRemaining > 0) {
                // Recorded only when a timer starts, so a section that has already ended is never
                // restarted on re-attach.
                timerItem = sectionItem
                countDownTimer = object : CountDownTimer(timeRemaining, 1000) {
                    override fun onFinish() {
                        showEndedText(sectionItem, questionCount)
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        // Each tick rebuilds the whole line, so the shown time always equals
                        // millisUntilFinished.
                        binding.infoTv.text = SpannableStringBuilder().apply {
                            append(questionCount)
                            append(" | ")
                            append("Section Time Left: ")
                            append(TimeFormatter.format(millisUntilFinished))
                            sectionItem.infoText?.let {
                                append("\n")
                                // The red span covers only the info text, not the question count
                                // or time.
                                append(it.asString(binding.root.context), redSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                        }
                    }
                }.apply {
                    start()
                }
            } else {
                // A zero or negative remaining time shows the ended text at once, with no timer.
                showEndedText(sectionItem, questionCount)
            }
            // A zero position skips the scroll.
            if (sectionItem.scrollPosition != 0) {
                binding.recyclerView.smoothScrollToPosition(sectionItem.scrollPosition)
            }
        }

        /** The section's text once its time has ended: the attempted count when present. */
        private fun showEndedText(sectionItem: SectionItem, questionCount: String) {
            binding.infoTv.text = SpannableStringBuilder().apply {
                append(questionCount)
                // When attemptedCount is null, only the question count (plus any info text) is
                // shown.
                if (sectionItem.attemptedCount != null) {
                    append(" | ")
                    append(context.getString(StringRes.q_questions_attemted, sectionItem.attemptedCount))
                }
                sectionItem.infoText?.let {
                    append("\n")
                    append(it.asString(binding.root.context), redSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }

        fun bind(sectionItem: SectionItem) {
            // Clears the previous item's timer, so that a recycled page does not keep counting
            // down another section.
            countDownTimer?.cancel()
            timerItem = null
            // An active filter gets the configure icon, tinted blue or black by isActive; an
            // inactive filter gets the info icon in black.
            val (icon, tint) = when (val filterState = sectionItem.filterStatus) {
                is SectionItem.FilterStatus.ActiveFilter -> {
                    val color = if (filterState.isActive) ColorRes.blue_900 else ColorRes.black_900
                    DrawableIds.ic_configure to color
                }

                SectionItem.FilterStatus.InactiveFilter -> DrawableIds.q_ic_info to ColorRes.black_900
            }
            // The filter label is hidden only when the status is InactiveFilter.
            if (sectionItem.filterStatus == SectionItem.FilterStatus.InactiveFilter) {
                ViewUtils.hide(binding.filterTv)
            } else {
                ViewUtils.show(binding.filterTv)
            }
            binding.topIcon.setImageDrawable(ContextCompat.getDrawable(context, icon))
            binding.topIcon.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, tint))

            sectionAdapter.submitList(sectionItem.questions)

            // The info line and timer are set 100 ms after bind rather than immediately, so until
            // then the page keeps whatever text it had.
            binding.recyclerView.postDelayed(
                { updateSectionText(sectionItem) },
                100
            )
        }
    }
}
