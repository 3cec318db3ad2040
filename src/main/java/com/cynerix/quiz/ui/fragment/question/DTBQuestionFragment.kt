/*
 * Builds a rich-text answer screen for one question and drives it from its view model.
 * createContentView inflates the editor, reveals the formatting icons and word-limit label that
 * the question item asks for, and wires clicks back into the editor. setupContent then collects
 * three view-model flows while the view is at least STARTED. Typed text reaches the view model
 * through submitAnswer, and the result flow switches the screen between the editable editor and a
 * read-only view of the user's and the reference answers. editJob is shared by the result
 * collector and by the text and load callbacks, which cancel it to stop further result handling.
 */
package com.cynerix.quiz.ui.fragment.question

import android.graphics.Color
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.app.R
import com.cynerix.quiz.core.Adda247Quiz
import com.cynerix.quiz.ui.fragment.question.viewmodel.BaseQuestionViewModel
import com.cynerix.quiz.ui.fragment.question.viewmodel.DTBQuestionViewModel
import com.cynerix.quiz.ui.models.UiText
import com.cynerix.quiz.ui.utils.ArgsViewModelFactory
import com.cynerix.quiz.ui.utils.ViewUtils.hide
import com.cynerix.quiz.ui.utils.ViewUtils.show
import com.cynerix.quiz.ui.widget.richeditor.RichEditor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.cynerix.app.databinding.FragmentDtbQuestionBinding

/**
 * A Fragment that represents a question for DTB Question Type
 */
class DTBQuestionFragment : BaseQuestionFragment() {

    /**
     * View model scoped to this fragment and built by ArgsViewModelFactory from the shared
     * quizViewModel, this fragment and its arguments; viewModel below exposes the same instance to
     * the base class.
     */
    val dtbViewModel: DTBQuestionViewModel by viewModels(
        factoryProducer = { ArgsViewModelFactory(quizViewModel, this, arguments) }
    )

    override val viewModel: BaseQuestionViewModel
        get() = dtbViewModel
    /**
     * Set in createContentView and cleared in onDestroyView, so it is null outside that window and
     * the callbacks read it with safe calls.
     */
    private var dtbBinding: FragmentDtbQuestionBinding? = null
    /**
     * Holds the scope of the result-flow collector, assigned on each non-null result; typing or
     * the editor's initial load cancels it so later results stop reaching the editor.
     */
    private var editJob: CoroutineScope? = null

    override fun createContentView(): View {

        // Inflated with the activity's layout inflater and without a parent view; the root is
        // returned at the end.
        val editorBinding = FragmentDtbQuestionBinding.inflate(requireActivity().layoutInflater)
        // Every text change cancels editJob and forwards the editor's current text to the view
        // model as the answer.
        editorBinding.editor.setOnTextChangeListener { text ->
            onTextChanged(this, text)
        }

        with(editorBinding) {
            editor.setBackgroundColor(Color.TRANSPARENT)
            editor.setEditorFontColor(ContextCompat.getColor(requireContext(), R.color.black_700))
            editor.isLongClickable = false
            editor.isVerticalScrollBarEnabled = true
            editor.settings.builtInZoomControls = false
            editor.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
            editor.isScrollbarFadingEnabled = false
            editor.setPlaceholder(getString(R.string.q_type_your_ans_here))
        }

        // Each code in formatTypes reveals one toolbar icon and its divider: "1" for bold and "2"
        // for underline share iconLine1, while "3" for bullets and "4" for numbers share
        // iconLine2; a null formatTypes shows none of them.
        val formatTypes = dtbViewModel.questionItem?.formatTypes
        formatTypes?.apply {
            if (contains("1")) {
                show(editorBinding.iconBold)
                show(editorBinding.iconLine1)
                editorBinding.iconBold.isSelected = false
            }
            if (contains("2")) {
                show(editorBinding.iconUnderline)
                show(editorBinding.iconLine1)
                editorBinding.iconUnderline.isSelected = false
            }
            if (contains("3")) {
                show(editorBinding.iconBullet)
                show(editorBinding.iconLine2)
            }
            if (contains("4")) {
                show(editorBinding.iconNumberBullet)
                show(editorBinding.iconLine2)
            }
        }

        // The label is shown only when the limit text holds a non-zero number: "150 words" gives
        // 150 and shows the label, while "no limit" gives 0 and leaves it as laid out.
        val wordLimit = dtbViewModel.questionItem?.wordLimit.orEmpty()
        if (wordLimit.isNotEmpty()) {
            val limit = dtbViewModel.questionItem?.wordLimit?.let { parseWordLimit(it) }
            if (limit != null && limit != 0) {
                editorBinding.tvWordLimitCount.text =
                    UiText.FormattedText(R.string.q_max_word_limit, limit).asString(requireContext())
                show(editorBinding.tvWordLimitCount)
            }
        }

        editorBinding.iconBullet.setOnClickListener {
            onBulletsClick(editorBinding, it)
        }

        editorBinding.iconNumberBullet.setOnClickListener {
            onNumbersClick(editorBinding, it)
        }

        editorBinding.iconBold.setOnClickListener {
            onBoldClick(editorBinding, it)
        }

        editorBinding.iconUnderline.setOnClickListener {
            onUnderlineClick(editorBinding, it)
        }

        // Long presses on the editor are consumed, so the editor's default long-press handling
        // does not run.
        editorBinding.editor.setOnLongClickListener {
            blockLongClick(it)
        }

        // When the quiz core allows pasting, a long press on the word-limit label removes that
        // editor listener, so the editor's long presses are handled normally again.
        if (Adda247Quiz.instance.isPasteAllowed) {
            editorBinding.tvWordLimitCount.setOnLongClickListener {
                onPasteAllowed(editorBinding, this, it)
            }
        }

        // Each decoration change reports the styles at the caret, and onFormatChanged brings the
        // toolbar icons in line with them.
        editorBinding.editor.setOnDecorationChangeListener { text, styles ->
            onFormatChanged(editorBinding, text, styles)
        }
        dtbBinding = editorBinding

        return editorBinding.root
    }

    private fun parseWordLimit(wordLimit: String): Int {
        // Takes the first run of digits anywhere in the text: "Max 250 words" gives 250, while
        // text without digits, or a run too large for Int, gives 0 through toIntOrNull.
        val regex = "\\d+".toRegex()
        val firstDigit: MatchResult? = regex.find(wordLimit)
        val digit = firstDigit?.value?.toIntOrNull()
        return digit ?: 0
    }

    /**
     * Numbered and bulleted lists are kept exclusive in the toolbar: selecting one deselects the
     * other before toggling this icon and the editor's list mode.
     */
    private fun onNumbersClick(
        editorBinding: FragmentDtbQuestionBinding,
        it: View
    ) {
        editorBinding.apply {
            if (iconBullet.isSelected) {
                iconBullet.isSelected = false
            }
            it.isSelected = it.isSelected.not()
            editor.setNumbers()
        }
    }

    /**
     * Flips the icon's selection and the editor's bold state together, so they stay in step only
     * while both start out matching.
     */
    private fun onBoldClick(editorBinding: FragmentDtbQuestionBinding, it: View) {
        it.isSelected = it.isSelected.not()
        editorBinding.editor.setBold()
    }

    private fun onUnderlineClick(editorBinding: FragmentDtbQuestionBinding, it: View) {
        it.isSelected = it.isSelected.not()
        editorBinding.editor.setUnderline()
    }

    private fun onBulletsClick(editorBinding: FragmentDtbQuestionBinding, it: View) {
        editorBinding.apply {
            if (iconNumberBullet.isSelected) {
                iconNumberBullet.isSelected = false
            }
            it.isSelected = it.isSelected.not()
            editor.setBullets()
        }
    }

    /**
     * Cancelling editJob first stops the result collector, so later results do not overwrite what
     * the user is typing.
     */
    private fun onTextChanged(fragment: DTBQuestionFragment, text: String) {
        fragment.editJob?.cancel("Edit events no longer needed after text is updated")
        fragment.dtbViewModel.submitAnswer(text)
    }

    /**
     * When an icon is selected but the caret's styles lack its format, the format is applied again
     * in the editor; otherwise the icon simply mirrors the styles. For example, bold selected with
     * styles [UNDERLINE] calls setBold again, while bold unselected with styles [BOLD] selects the
     * icon.
     */
    private fun onFormatChanged(
        editorBinding: FragmentDtbQuestionBinding,
        text: String,
        styles: List<RichEditor.Type>
    ) {
        if (editorBinding.iconBold.isSelected && !styles
                .contains(RichEditor.Type.BOLD)
        ) {
            editorBinding.iconBold.isSelected = true
            editorBinding.editor.setBold()
        } else {
            editorBinding.iconBold.isSelected = styles
                .contains(RichEditor.Type.BOLD)
        }

        if (editorBinding.iconUnderline.isSelected &&
            !styles.contains(RichEditor.Type.UNDERLINE)) {
            editorBinding.iconUnderline.isSelected = true
            editorBinding.editor.setUnderline()
        } else {
            editorBinding.iconUnderline.isSelected = styles
                .contains(RichEditor.Type.UNDERLINE)
        }

        // When both list types are reported at once, the number icon is cleared and the bullet
        // icon is selected.
        if (styles.contains(RichEditor.Type.ORDEREDLIST) &&
            styles.contains(RichEditor.Type.UNORDEREDLIST)) {
            // Bullet
            editorBinding.iconBullet.isSelected =
                styles.contains(RichEditor.Type.UNORDEREDLIST)
            // Number
            editorBinding.iconNumberBullet.isSelected = false
        } else {
            // When DIV is among the styles, a selected list icon is not reapplied; the else branch
            // clears it because UNORDEREDLIST is absent.
            if (editorBinding.iconBullet.isSelected &&
                !styles.contains(RichEditor.Type.UNORDEREDLIST) &&
                !styles.contains(RichEditor.Type.DIV)) {
                editorBinding.iconBullet.isSelected = true
                editorBinding.editor.setBullets()
            } else {
                editorBinding.iconBullet.isSelected =
                    styles.contains(RichEditor.Type.UNORDEREDLIST)
            }

            if (editorBinding.iconNumberBullet.isSelected &&
                !styles.contains(RichEditor.Type.ORDEREDLIST)
                && !styles.contains(RichEditor.Type.DIV)) {
                editorBinding.iconNumberBullet.isSelected = true
                editorBinding.editor.setNumbers()
            } else {
                editorBinding.iconNumberBullet.isSelected =
                    styles.contains(RichEditor.Type.ORDEREDLIST)
            }
        }
    }


    private fun blockLongClick(it: View?): Boolean {
        // Consume long clicks on the editor
        return true
    }

    /**
     * Shows a short toast and returns true to consume the label's long press; from then on the
     * editor's long presses are no longer blocked.
     */
    private fun onPasteAllowed(editorBinding: FragmentDtbQuestionBinding, fragment: DTBQuestionFragment, it: View?): Boolean {
        editorBinding.editor.setOnLongClickListener(null)
        Toast.makeText(fragment.requireContext(), "Pasting Allowed", Toast.LENGTH_SHORT).show()
        return true
    }

    override fun setupContent() {
        // Both answer text views, captured once when setupContent runs; null when the binding is
        // not set, in which case font changes skip them.
        val adminAns = dtbBinding?.let { listOf(it.adminAns, it.userAns) }

        // Changing Font
        val fontSizeFlow = quizViewModel.fontSizeFlow

        // Recompute the line height when the font size is changed.
        ((viewLifecycleOwner.lifecycleScope
            .launch { viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                withContext(Dispatchers.Main.immediate) {
                    fontSizeFlow.collect { fontSize ->
                        val lineHeight = fontSize.lineHeight
                        // The line height is given in sp and converted to pixels with the display
                        // metrics: at a scaled density of 3, 20 sp becomes 60 px, truncated by
                        // toInt.
                        val lineSpacingPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                            lineHeight.toFloat(),
                            resources.displayMetrics
                        ).toInt()

                        adminAns?.forEach { ansTextView ->
                            ansTextView.textSize = fontSize.size.toFloat()
                            // TextView line height can only be set from API 28, so older devices
                            // get only the new text size and keep their default spacing.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                ansTextView.lineHeight = lineSpacingPx
                            }
                        }

                        // The editor takes the size as its WebView default font size.
                        dtbBinding?.editor?.apply { settings.defaultFontSize = fontSize.size }
                    }
                }
            }}))

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                withContext(Dispatchers.Main.immediate) {
                    dtbViewModel.resultFlow
                        .collect {
                            it?.let {
                                // Stores the collector's scope so that onTextChanged and the
                                // editor's load listener can stop it.
                                editJob = this
                                when(it) {
                                    is DTBQuestionViewModel.AnswerResult.ResultState -> { showAnswerState(it) }
                                    is DTBQuestionViewModel.AnswerResult.TextBox -> { showEditorState(it) }
                                }
                            }
                        }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                withContext(Dispatchers.Main.immediate) {
                    // A null word count hides the counter and its divider; any other value shows
                    // both and renders the count as text.
                    dtbViewModel.wordCountFlow.collect {
                        dtbBinding?.let { binding ->
                            if (it ==  null) {
                                hide(binding.iconLine4)
                                hide(binding.wordCount)
                            } else {
                                show(binding.iconLine4)
                                show(binding.wordCount)
                                binding.wordCount.text = it.asString(requireContext())
                            }
                        }


                    }
                }
            }
        }
    }

    /**
     * Clears the editor for a null or empty saved answer. For any non-null answer it waits for the
     * editor's initial load, sets the HTML only if it differs from what the editor already holds,
     * and then cancels editJob.
     */
    private fun showEditorState(state: DTBQuestionViewModel.AnswerResult.TextBox) {
        dtbBinding?.let { editorBinding ->
            show(editorBinding.layoutEditor)
            hide(editorBinding.userAnsContainer)
            hide(editorBinding.adminAnsContainer)

            if (state.answerData.isNullOrEmpty()) {
                editorBinding.editor.setHtml("")
            }

            if (state.answerData == null) return

            editorBinding.editor.setOnInitialLoadListener loadLister@ { isReady ->

                if (!isReady) return@loadLister
                if (editorBinding.editor.html != state.answerData) {
                    editorBinding.editor.setHtml(state.answerData)
                }
                editJob?.cancel("Events no longer needed once text is loaded")
            }
        }
    }

    /**
     * Attempted questions show both answers collapsed behind their toggles, while unattempted ones
     * show only the reference answer, expanded. A missing answer returns after the editor and
     * answer texts are hidden, leaving both containers as they were.
     */
    private fun showAnswerState(state: DTBQuestionViewModel.AnswerResult.ResultState) {
        dtbBinding?.let { editorBinding ->
            hide(editorBinding.layoutEditor)
            hide(editorBinding.adminAnsDivider)
            hide(editorBinding.adminAns)
            hide(editorBinding.userAnsDivider)
            hide(editorBinding.userAns)

            if (state.isAttempted) {

                if (state.userAns == null || state.adminAns == null) return

                // The user answer keeps its HTML spans, while the reference answer is flattened to
                // trimmed plain text.
                editorBinding.userAns.text =
                    HtmlCompat.fromHtml(state.userAns, HtmlCompat.FROM_HTML_MODE_LEGACY)
                editorBinding.adminAns.text =
                    HtmlCompat.fromHtml(state.adminAns, HtmlCompat.FROM_HTML_MODE_LEGACY)
                    .toString()
                    .trim()

                show(editorBinding.userAnsContainer)
                show(editorBinding.adminAnsContainer)

                editorBinding.userAnsToggle.isSelected = false
                editorBinding.adminAnsToggle.isSelected = false

                editorBinding.userAnsContainer.setOnClickListener { toggleUserAnswer(editorBinding, it) }

                editorBinding.adminAnsContainer.setOnClickListener { toggleAdminAnswer(editorBinding, it) }


            } else {

                if (state.adminAns == null) return

                editorBinding.adminAns.text =
                    HtmlCompat.fromHtml(state.adminAns, HtmlCompat.FROM_HTML_MODE_LEGACY)
                    .toString()
                    .trim()

                hide(editorBinding.userAnsContainer)
                show(editorBinding.adminAnsContainer)
                show(editorBinding.adminAnsDivider)
                show(editorBinding.adminAns)
                // The toggle starts selected to match the expanded answer, so the first tap
                // collapses it.
                editorBinding.adminAnsToggle.isSelected = true

                editorBinding.adminAnsContainer.setOnClickListener { toggleAdminAnswerAlt(editorBinding, it) }
            }
        }
    }

    /**
     * Sets the user answer and its divider from the toggle's current state and then flips the
     * toggle, so the toggle is selected exactly while the answer is shown.
     */
    private fun toggleUserAnswer(editorBinding: FragmentDtbQuestionBinding, it: View?) {
        if (editorBinding.userAnsToggle.isSelected) {
            hide(editorBinding.userAnsDivider)
            hide(editorBinding.userAns)
        } else {
            show(editorBinding.userAnsDivider)
            show(editorBinding.userAns)
        }
        editorBinding.userAnsToggle.isSelected = editorBinding.userAnsToggle.isSelected.not()
    }

    /**
     * Same pattern for the reference answer: a selected toggle means expanded, so a tap hides the
     * answer and clears the toggle.
     */
    private fun toggleAdminAnswer(editorBinding: FragmentDtbQuestionBinding, it: View?) {
        if (editorBinding.adminAnsToggle.isSelected) {
            hide(editorBinding.adminAnsDivider)
            hide(editorBinding.adminAns)
        } else {
            show(editorBinding.adminAnsDivider)
            show(editorBinding.adminAns)
        }
        editorBinding.adminAnsToggle.isSelected = editorBinding.adminAnsToggle.isSelected.not()
    }

    private fun toggleAdminAnswerAlt(editorBinding: FragmentDtbQuestionBinding, it: View?) {
        if (editorBinding.adminAnsToggle.isSelected) {
            hide(editorBinding.adminAnsDivider)
            hide(editorBinding.adminAns)
        } else {
            show(editorBinding.adminAnsDivider)
            show(editorBinding.adminAns)
        }
        editorBinding.adminAnsToggle.isSelected = editorBinding.adminAnsToggle.isSelected.not()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Collectors and click handlers read dtbBinding through a null check, so nothing touches
        // views once the view is destroyed.
        dtbBinding = null
    }
}
