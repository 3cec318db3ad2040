package com.cynerix.feature.myContent.ui.exam

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cynerix.app.R
import com.cynerix.feature.myContent.ui.core.activity.BatchActivity

/**
 * Tells what exam-focused learning is on a batch page; in "view all" mode it also offers the
 * exam's full course listing.
 */
class ExamFocusedLearningDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val viewAll = requireArguments().getBoolean(VIEW_ALL)
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(R.string.exam_focused_learning)
            .setMessage(R.string.exam_focused_learning_info)
        if (viewAll) {
            builder.setPositiveButton(R.string.view_all_courses) { _, _ ->
                (activity as? BatchActivity)?.openExamDetailPackages()
            }.setNegativeButton(android.R.string.cancel, null)
        } else {
            builder.setPositiveButton(R.string.got_it, null)
        }
        return builder.create()
    }

    companion object {
        private const val VIEW_ALL = "VIEW_ALL"

        fun newInstance(viewAll: Boolean) = ExamFocusedLearningDialogFragment().apply {
            arguments = Bundle().apply { putBoolean(VIEW_ALL, viewAll) }
        }
    }
}
