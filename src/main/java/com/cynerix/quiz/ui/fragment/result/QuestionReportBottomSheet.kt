/*
 * Collects a question report in a bottom sheet: the user ticks reasons from a string-array
 * resource and types a description, and a valid submission goes back as a fragment result. The
 * showOnlyMainResult navigation argument picks which array supplies the reasons. The adapter's
 * checkbox callback keeps selectedReasons in step with the list, and onSubmitClicked checks that
 * map and the text field before publishing under QUESTION_REPORT_RESULT and dismissing. Close and
 * cancel dismiss without publishing.
 */
package com.cynerix.quiz.ui.fragment.result

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.navArgs
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cynerix.quiz.ui.fragment.result.adapters.QuestionReportAdapter
import com.cynerix.quiz.ui.fragment.result.models.ReportReason
import com.cynerix.app.R
import com.cynerix.app.databinding.QuestionReportBottomSheetBinding

class QuestionReportBottomSheet : BottomSheetDialogFragment() {
    //region CONSTANT
    companion object {
        /**
         * Request key a listener registers under; the two keys below name the bundle entries for
         * the joined reasons and the trimmed description.
         */
        const val QUESTION_REPORT_RESULT = "QuestionReportDialogResult"
        const val QUESTION_REPORT_RESULT_POSITIVE = "QuestionReportResultPositive"
        const val QUESTION_REPORT_RESULT_DESCRIPTION_POSITIVE =
            "QuestionReportResultDescriptionPositive"
    }
    //endregion CONSTANT

    //region FIELD
    private val selectedReasons = linkedMapOf<Int, String>()
    private val args by navArgs<QuestionReportBottomSheetArgs>()
    //endregion FIELD

    //region OVERRIDE METHOD
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied in onCreate because the style must be set before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.QuestionChooserBottomSheetStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = QuestionReportBottomSheetBinding.inflate(inflater).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding: QuestionReportBottomSheetBinding = QuestionReportBottomSheetBinding.bind(view)
        // edittext & its symbol
        run {
            // asterisk symbol color
            val editTextTitleVal = "${resources.getString(R.string.q_enter_your_doubt_here)} *"
            val spannableString = SpannableString(editTextTitleVal)
            val ssColor = resources.getColor(R.color.q_data_red)
            // The span covers only the last character, the appended asterisk: a 10-character label
            // plus " *" has length 12, so the span runs from 11 to 12.
            spannableString.setSpan(
                ForegroundColorSpan(ssColor),
                spannableString.length - 1,
                spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            binding.doubtLabel.text = spannableString
        }
        // close click
        binding.closeButton.setOnClickListener {
            onCloseClicked(it)
        }
        // list setup
        run {
            val rawList = resources.getStringArray(
                if (args.showOnlyMainResult) {
                    R.array.q_quiz_reporting_dialog_list
                } else {
                    R.array.q_quiz_attempt_reporting_dialog_list
                }
            )
            // Each reason's id is its array index and also its key in selectedReasons; since the
            // linked map keeps insertion order, the submitted text follows the order reasons were
            // ticked, and unticking then reticking moves a reason to the end.
            val reasons = rawList.mapIndexed { index, reason ->
                ReportReason(id = index, text = reason, isChecked = false)
            }
            binding.reasonList.adapter = QuestionReportAdapter(reasons) { result ->
                if (result.isChecked) {
                    selectedReasons[result.id] = result.text
                } else {
                    selectedReasons.remove(result.id)
                }
            }
        }
        // cancel click
        binding.cancelButton.setOnClickListener { onCancelClicked(it) }
        // submit click
        binding.submitButton.setOnClickListener { onSubmitClicked(binding, it) }
    }
    //endregion OVERRIDE METHOD

    //region CUSTOM METHOD
    private fun onCloseClicked(view: View) {
        // Dismisses even if the host's state is already saved, where a plain dismiss would throw.
        dismissAllowingStateLoss()
    }

    private fun onCancelClicked(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onSubmitClicked(binding: QuestionReportBottomSheetBinding, view: View) {
        if (selectedReasons.isEmpty()) {
            Toast.makeText(
                requireContext(),
                R.string.q_please_tell_us_issue,
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        // Trimming means padding spaces don't count, so "   too short   " trims to 9 characters
        // and is rejected.
        if (binding.doubtInput.text.isNullOrEmpty() || binding.doubtInput.text.trim().length < 15) {
            Toast.makeText(
                requireContext(),
                R.string.q_enter_min_15_chars,
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        // joinToString uses the default ", " separator, so reasons "A" and "B" arrive as "A, B".
        setFragmentResult(
            QUESTION_REPORT_RESULT,
            bundleOf(
                QUESTION_REPORT_RESULT_POSITIVE to selectedReasons.values.joinToString(),
                QUESTION_REPORT_RESULT_DESCRIPTION_POSITIVE to binding.doubtInput.text.trim().toString(),
            )
        )
        dismissAllowingStateLoss()
    }
    //endregion CUSTOM METHOD
}
