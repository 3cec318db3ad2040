package com.cynerix.quiz.ui.fragment.rating

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.app.databinding.RatingBinding
import com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel
import com.cynerix.quiz.ui.models.UiText
import com.cynerix.quiz.ui.utils.ArgsViewModelFactory
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.chip.Chip
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The rating of a test, opened from the result screen's stars: the stars, the rating's feedback
 * quotes to pick from and, below five stars, a comment. Submit sends the feedback and tells the
 * result screen ("user_feedback_posted"); Later closes the sheet.
 */
class RatingFragment : BottomSheetDialogFragment() {

    private val quizViewModel: QuizViewModel by activityViewModels()

    internal val viewModel: RatingViewModel by viewModels { ArgsViewModelFactory(quizViewModel, this, arguments) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RatingBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = RatingBinding.bind(view)
        binding.ratingBar.rating = viewModel.stars.value.toFloat()
        binding.ratingBar.setOnRatingBarChangeListener { _, rating, fromUser ->
            if (fromUser) viewModel.starsGiven(rating.toInt())
        }
        binding.feedbackTxt.doAfterTextChanged { viewModel.feedbackText = it?.toString().orEmpty() }
        binding.submitBtn.setOnClickListener { viewModel.submitClicked.trigger() }
        binding.laterBtn.setOnClickListener { viewModel.backButtonClicked.trigger() }

        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                withContext(Dispatchers.Main.immediate) {
                    viewModel.titleAndSubtitle.collect(RatingTextCollector(this, binding, this@RatingFragment))
                }
            }
        }
        // The buttons show once stars are given.
        owner.lifecycleScope.launch {
            SubmitButtonLifecycleCollector(owner, Lifecycle.State.STARTED, viewModel.hasStars.map { !it }, binding).collect()
        }
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                withContext(Dispatchers.Main.immediate) {
                    viewModel.needsFeedback.collect(SuggestionVisibilityCollector(this, binding))
                }
            }
        }
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.feedbackQuotes.collect { quotes -> showQuotes(binding, quotes) }
            }
        }
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.events.collect(RatingEventCollector(this, this@RatingFragment))
            }
        }
    }

    /** The rating's quotes as chips; the checked ones are the feedback's reasons. */
    private fun showQuotes(binding: RatingBinding, quotes: List<String>) {
        binding.chipGroup.removeAllViews()
        quotes.forEach { quote ->
            binding.chipGroup.addView(Chip(requireContext()).apply {
                text = quote
                isCheckable = true
                setOnCheckedChangeListener { _, _ ->
                    viewModel.chipChecked(
                        (0 until binding.chipGroup.childCount).map { binding.chipGroup.getChildAt(it) as Chip }
                            .filter { it.isChecked }.map { it.text.toString() }
                    )
                }
            })
        }
    }

    companion object {
        fun showText(fragment: RatingFragment, text: UiText) {
            Toast.makeText(fragment.requireContext(), text.asString(fragment.requireContext()), Toast.LENGTH_SHORT).show()
        }
    }
}
