/*
 * A dialog that cannot be cancelled, whose text, optional table and outcomes all come from
 * GenericDialogViewModel. That view model is built by ArgsViewModelFactory from the
 * activity-scoped QuizViewModel, this fragment and its arguments. onViewCreated starts four
 * collectors, each restarted while the view is STARTED: UI state goes to DialogUiStateCollector,
 * feedback text to a Snackbar, table data is rebuilt into the TableLayout, and results are passed
 * on as fragment results. Button clicks only notify the view model, which answers through its
 * results flow. A custom horizontal scrollbar thumb follows the table's scroll position and is
 * shown only when the table is wider than its scroll view.
 */
package com.cynerix.quiz.ui.fragment.genericdialog

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TableLayout
import android.widget.TableRow
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.app.R
import com.cynerix.app.databinding.DialogGenericSectionBinding as GenericSectionBinding
import com.cynerix.quiz.logging.DebugLogger
import com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel
import com.cynerix.quiz.ui.utils.ArgsViewModelFactory
import com.cynerix.quiz.ui.utils.dpToPx
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.launch

class GenericSectionDialog : DialogFragment(R.layout.dialog_generic_section) {

    private val quizViewModel by activityViewModels<QuizViewModel>()

    /**
     * The view model is scoped to this fragment, but its factory shares the activity's
     * QuizViewModel, so state that must outlive the dialog can live there.
     */
    private val dialogViewModel by viewModels<GenericDialogViewModel> {
        ArgsViewModelFactory(
            quizViewModel,
            this,
            arguments,
        )
    }

    override fun onStart() {
        super.onStart()
        // Before the dialog or its window exists, the default window sizing is left in place.
        val dialog = dialog ?: return
        val window = dialog.window ?: return
        // Width = device width minus 24dp each side
        val horizontalPadding = requireContext().dpToPx(48)
        // For example, a 1080px-wide screen at density 3 gives 1080 - 144 = 936px; a result of
        // zero or less falls back to MATCH_PARENT.
        val width = (resources.displayMetrics.widthPixels - horizontalPadding)
            .takeIf { it > 0 } ?: WindowManager.LayoutParams.MATCH_PARENT

        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)

        // Transparent window background
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DebugLogger.log("Dialog Created ${hashCode()}")
        // Back presses and outside touches cannot close the dialog, so it closes only through
        // dismiss in the results collector.
        isCancelable = false
        val binding = GenericSectionBinding.bind(view)
        viewLifecycleOwner.let { owner ->
            owner.lifecycleScope.launch {
                owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    // The collector gets the repeatOnLifecycle coroutine scope and this fragment,
                    // which it uses to resolve text with the fragment's context.
                    dialogViewModel.state.collect(DialogUiStateCollector(this, binding, this@GenericSectionDialog))
                }
            }
        }
        viewLifecycleOwner.let { owner ->
            owner.lifecycleScope.launch {
                owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    dialogViewModel.feedbackText.collect { text ->
                        // No prompt (null) shows nothing.
                        text ?: return@collect
                        // The Snackbar is anchored to the dialog's own root view, so it appears
                        // inside the dialog window.
                        Snackbar.make(binding.root, text.asString(requireContext()), Snackbar.LENGTH_SHORT).show()
                    }
                }
            }
        }
        binding.positiveButton.setOnClickListener { onConfirmClicked(this, it) }
        binding.negativeButton.setOnClickListener { onDismissClicked(this, it) }
        binding.secondaryButton.setOnClickListener { onSecondaryButtonClicked(this, it) }
        binding.consentFeedbackView.setOnClickListener { onAuxiliaryClicked(this, it) }
        // Each width is read on first use, which is the first scroll event or visibility check
        // after layout. After that the value is cached for the life of this view, and the scroll
        // listener and the visibility updater share the same instances.
        val scrollViewWidth = lazy {
            binding.horizontalScrollView.width
        }
        val contentWidth = lazy {
            binding.tableLayout.width
        }

        val scrollBarWidth = lazy { binding.scrollBar.width }
        val scrollbarTrackWidth = lazy { binding.scrollBarTrack.width }

        // Only scrollX drives the thumb; the other arguments are passed along unused.
        binding.horizontalScrollView.setOnScrollChangeListener { v, scrollX, scrollY, oldX, oldY ->
            updateScrollThumb(binding, contentWidth, scrollViewWidth, scrollbarTrackWidth, scrollBarWidth, v, scrollX, scrollY, oldX, oldY)
        }

        viewLifecycleOwner.let { owner ->
            owner.lifecycleScope.launch {
                owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    dialogViewModel.table.collect { table ->
                        // Rebuild the table, then update the scrollbar once it is laid out
                        binding.tableLayout.removeAllViews()
                        // The first entry is styled as the header, and every row except the last
                        // is asked for a divider row beneath it.
                        table.forEachIndexed { index, columns ->
                            buildTableRows(
                                columns.map { it.asString(requireContext()) },
                                index == 0,
                                index != table.lastIndex,
                            ).forEach { binding.tableLayout.addView(it) }
                        }
                        // Both one-shot pre-draw listeners are needed so the visibility check runs
                        // only after the rebuilt table has been measured. The root's listener runs
                        // ScrollBarLayoutPoster, which then registers a second one on the table.
                        OneShotPreDrawListener.add(
                            binding.root,
                            ScrollBarLayoutPoster(binding.root, binding, contentWidth, scrollViewWidth),
                        )
                    }
                }
            }
        }
        viewLifecycleOwner.let { owner ->
            owner.lifecycleScope.launch {
                owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    // Each emission is handed to the dialog's caller as a fragment result; a button's
                    // closes the dialog, the consent link's keeps it open.
                    dialogViewModel.results.collect {
                        FragmentResultCollector<GenericDialogResult>(this@GenericSectionDialog).emit(it)
                        // The result is emitted before dismiss, so the caller receives it before
                        // the dialog closes.
                        if (it !is GenericDialogResult.ConsentFeedback) dismiss()
                    }
                }
            }
        }
    }

    /**
     * Builds one TableRow of text cells with a 1dp vertical divider between neighbouring cells,
     * optionally followed by a 1dp horizontal divider row. For example, three columns that are not
     * a header, with splitting requested, return two rows: the first has five children (three
     * cells and two dividers) and the second holds the divider.
     */
    internal fun buildTableRows(
        headerList: List<String>,
        isHeader: Boolean,
        shouldSplitHorizontally: Boolean,
    ): List<TableRow> {
        val minWidth = requireContext().dpToPx(100)
        val textPadding = requireContext().dpToPx(10)
        val horizontalPadding = requireContext().dpToPx(12)
        val dividerThickness = requireContext().dpToPx(1)
        val dividerColor = ContextCompat.getColor(requireContext(), R.color.q_table_border)
        val headerFont: Typeface? = ResourcesCompat.getFont(requireContext(), R.font.lato)
        val textColorBlack = ContextCompat.getColor(requireContext(), R.color.black_900)
        val rows = mutableListOf<TableRow>()
        // Row holding one cell per column
        val headerRow = TableRow(requireContext()).apply {
            layoutParams = TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT,
            )
            // Only the header row gets the header background drawable; other rows keep the
            // default.
            if (isHeader) {
                background = ContextCompat.getDrawable(requireContext(), R.drawable.table_header)
            }
        }

        headerList.forEachIndexed { index, text ->
            val headerCell = AppCompatTextView(requireContext()).apply {
                layoutParams = TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT,
                ).apply {
                    // Each cell gets 12dp margins left and right and 10dp above and below, and is
                    // at least 100dp wide so short columns do not collapse.
                    setMargins(horizontalPadding, textPadding, horizontalPadding, textPadding)
                }

                typeface = headerFont
                setTextColor(textColorBlack)
                this.minWidth = minWidth
                setText(text)
            }

            headerRow.addView(headerCell)
            if (index != headerList.lastIndex) {
                val columnDivider = View(requireContext()).apply {
                    layoutParams = TableRow.LayoutParams(
                        dividerThickness, // width (1dp vertical line)
                        TableRow.LayoutParams.MATCH_PARENT, // height
                    )
                    setBackgroundColor(dividerColor)
                }
                headerRow.addView(columnDivider)
            }
        }

        rows.add(headerRow)

        // Horizontal divider row below a non-header row
        if (shouldSplitHorizontally && isHeader.not()) {
            val dividerRow = TableRow(requireContext()).apply {
                layoutParams = TableLayout.LayoutParams(
                    TableLayout.LayoutParams.WRAP_CONTENT,
                    TableLayout.LayoutParams.WRAP_CONTENT,
                )
            }

            val dividerView = View(requireContext()).apply {
                // With three columns the divider spans 3 * 2 - 1 = 5 cells, which covers every
                // text cell and column divider of the row above.
                layoutParams = TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    dividerThickness,
                ).apply {
                    // span across all text cells + separators
                    span = headerList.size * 2 - 1 // cells + column dividers
                }
                setBackgroundColor(dividerColor)
            }

            dividerRow.addView(dividerView)
            rows.add(dividerRow)
        }

        return rows
    }

    private fun onConfirmClicked(dialog: GenericSectionDialog, view: View) {
        dialog.dialogViewModel.positiveBtnClicked()
    }

    private fun onDismissClicked(dialog: GenericSectionDialog, view: View) {
        dialog.dialogViewModel.negativeBtnClicked()
    }

    private fun onSecondaryButtonClicked(dialog: GenericSectionDialog, view: View) {
        dialog.dialogViewModel.negativeBtnClicked()
    }

    private fun onAuxiliaryClicked(dialog: GenericSectionDialog, view: View) {
        dialog.dialogViewModel.consentFeedbackClicked()
    }

    companion object {
        private fun updateScrollThumb(
            binding: GenericSectionBinding,
            contentWidth: Lazy<Int>,
            scrollViewWidth: Lazy<Int>,
            scrollbarTrackWidth: Lazy<Int>,
            scrollBarWidth: Lazy<Int>,
            v: View,
            scrollX: Int,
            scrollY: Int,
            oldX: Int,
            oldY: Int,
        ) {
            // thumbMax is how far the thumb can travel in its track, and scrollXMax is how far the
            // content can scroll. For example, a 300px track, a 60px thumb, 900px of content and a
            // 600px viewport at scrollX 150 give 150 / 300 * 240 = 120px. When the content is no
            // wider than the viewport, the scrollbar group is hidden by
            // ScrollBarVisibilityUpdater.
            val thumbMax = (scrollbarTrackWidth.value - scrollBarWidth.value).toFloat()
            val scrollXMax = (contentWidth.value - scrollViewWidth.value).toFloat()
            val translationX = (scrollX / scrollXMax) * thumbMax
            binding.scrollBar.translationX = translationX
        }
    }
}
