/*
 * Builds a fill-in-the-blank answer screen: a text field whose every edit is forwarded to the view
 * model, plus a result view showing the user's answer and the expected one. createContentView
 * inflates the layout and stores the binding, and it must run before setupContent, which captures
 * views from that binding. setupContent starts three collectors that run while the view is at
 * least STARTED: one for font size, one for the answer state, and one for validation errors. Every
 * binding access is null-guarded, so updates arriving after onDestroyView clears the binding do
 * nothing.
 */
package com.cynerix.quiz.ui.fragment.question

import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.quiz.ui.fragment.question.viewmodel.FTBQuestionViewModel
import com.cynerix.quiz.ui.utils.ArgsViewModelFactory
import com.cynerix.quiz.ui.utils.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.cynerix.app.R.color as ColorRes
import com.cynerix.app.R.drawable as DrawableIds
import com.cynerix.app.R.string as StringRes
import com.cynerix.app.databinding.FtbQuestionBinding

class FTBQuestionFragment : BaseQuestionFragment() {

    /**
     * Created lazily on first access through ArgsViewModelFactory, which receives the shared
     * quizViewModel, this fragment and its arguments.
     */
    override val viewModel: FTBQuestionViewModel by viewModels {
        ArgsViewModelFactory(quizViewModel, this, arguments)
    }
    /**
     * Set in createContentView and cleared in onDestroyView, so the fragment holds no views past
     * the view lifecycle.
     */
    private var binding: FtbQuestionBinding? = null
    
    override fun createContentView(): View {
        val binding = FtbQuestionBinding.inflate(requireActivity().layoutInflater)
        // Only the text-based case overrides the input type; otherwise the type declared in the
        // layout stays in effect.
        if (viewModel.textBased) {
            binding.inputText.inputType = EditorInfo.TYPE_CLASS_TEXT
        }
        binding.inputText.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // This fires for programmatic setText calls as well as typing, so the view model
            // receives the full text after each change.
            override fun afterTextChanged(s: Editable?) {
                viewModel.updateAnswer(s.toString())
            }
        })
        this.binding = binding
        return binding.root
    }

    override fun setupContent() {
        // The TextView array is captured once, so if binding is null at this moment, the font
        // collector ignores every size it receives.
        val texts = binding?.let { arrayOf<TextView>(it.adminAnswerText, it.userAnswerText, it.inputText) }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                withContext(Dispatchers.Main.immediate) {
                    quizViewModel.fontSizeFlow.collect { fontSize ->
                        if (texts != null) {
                            // Converts the sp line height to whole pixels using the display
                            // metrics; for example, 24 sp at a scale factor of 2.0 gives 48 px,
                            // and any fraction is truncated.
                            val lineHeight = TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_SP,
                                fontSize.lineHeight.toFloat(),
                                resources.displayMetrics
                            ).toInt()
                            texts.forEach {
                                // The float textSize setter treats the value as sp.
                                it.textSize = fontSize.size.toFloat()
                                // The int lineHeight setter exists only from API 28, so older
                                // devices get the new text size but keep their current line
                                // spacing.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    it.lineHeight = lineHeight
                                }
                            }
                        }
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                withContext(Dispatchers.Main.immediate) {
                    viewModel.answerState.collect {
                        // Any state other than ResultState or TextBox leaves the views unchanged.
                        when(it) {
                            is FTBQuestionViewModel.AnswerState.ResultState -> binding?.let { binding ->
                                applyAnswerState(
                                    binding,
                                    it
                                )
                            }
                            is FTBQuestionViewModel.AnswerState.TextBox -> binding?.let { binding ->
                                applyInputState(
                                    binding,
                                    it
                                )
                            }
                            else -> {}
                        }
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                withContext(Dispatchers.Main.immediate) {
                    viewModel.validationErrors.collect {
                        // A null value clears the field error and passes null to showText;
                        // otherwise the first element is resolved to a string for the field error,
                        // and the second goes to showText.
                        if (it == null) {
                            binding?.inputTextContainer?.error = null
                            showText(null)
                        } else {
                            binding?.inputTextContainer?.error = it.first.asString(requireContext())
                            showText(it.second)
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun applyInputState(
        binding: FtbQuestionBinding,
        it: FTBQuestionViewModel.AnswerState.TextBox
    ) {
        // Text is replaced only when it differs, because setText triggers afterTextChanged and
        // updateAnswer again, and it would also move the cursor during typing; after a replace,
        // the cursor goes to the end.
        if (binding.inputText.text?.toString() != it.answerData) {
            binding.inputText.setText(it.answerData)
            binding.inputText.setSelection(it.answerData.length)
        }
        ViewUtils.show(binding.inputTextContainer)
        ViewUtils.hide(binding.userAnsContainer)
        ViewUtils.hide(binding.adminAnsContainer)
    }

    private fun applyAnswerState(
        binding: FtbQuestionBinding,
        it: FTBQuestionViewModel.AnswerState.ResultState
    ) {
        // In result mode, the input is hidden. A correct attempt shows only the user's answer with
        // the correct icon. A wrong attempt marks the user's answer with the wrong icon and shows
        // the expected answer with the correct icon. An unattempted question shows the expected
        // answer and a red not-attempted label.
        ViewUtils.hide(binding.inputTextContainer)
        if (it.isAttempted) {
            ViewUtils.show(binding.userAnsContainer)
            if (it.isCorrect) {
                binding.userAnswerText.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableIds.ic_correct_ans_checkbox,
                    0,
                    0,
                    0
                )
                binding.userAnswerText.text = it.userAns
                ViewUtils.hide(binding.adminAnsContainer)
            } else {
                ViewUtils.show(binding.adminAnsContainer)

                binding.userAnswerText.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableIds.ic_wrong_ans_checkbox,
                    0,
                    0,
                    0
                )
                binding.userAnswerText.text = it.userAns

                binding.adminAnswerText.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableIds.ic_correct_ans_checkbox,
                    0,
                    0,
                    0
                )
                binding.adminAnswerText.text = it.adminAns
            }
        } else {
            ViewUtils.show(binding.userAnsContainer)
            ViewUtils.show(binding.adminAnsContainer)

            binding.adminAnswerText.setCompoundDrawablesWithIntrinsicBounds(
                DrawableIds.ic_correct_ans_checkbox,
                0,
                0,
                0
            )
            binding.adminAnswerText.text = it.adminAns

            // Passing 0 for all four positions removes any icon left on this view from an earlier
            // state.
            binding.userAnswerText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                0,
                0
            )
            // The red text color is set only in this branch; the attempted branches above do not
            // set a color.
            binding.userAnswerText.setTextColor(
                ContextCompat.getColor(binding.root.context, ColorRes.red_900)
            )

            binding.userAnswerText.text =
                binding.root.context.getString(StringRes.q_ques_not_attempted)
        }
    }
}
