/*
 * Shows an error message, read from the fragment arguments, in a dialog the user cannot cancel,
 * with two ways out: OK posts a true fragment result and dismisses, while close finishes the
 * hosting activity and dismisses. The binding is held only between onCreateView and onDestroyView.
 */
package com.cynerix.quiz.ui.fragment.genericdialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import com.cynerix.app.databinding.GenericErrorBinding
import com.cynerix.app.R

class GenericErrorDialog: DialogFragment() {

    companion object {
        /**
         * Serves as both the result request key and the key of its single boolean value.
         */
        const val GENERIC_ERROR_DIALOG_RESULT = "GenericErrorDialogResult"

        /** The dialog showing [message], for hosts outside the quiz graph. */
        @JvmStatic
        fun newInstance(message: String): GenericErrorDialog =
            GenericErrorDialog().apply { arguments = GenericErrorDialogArgs(message).toBundle() }
    }
    private var binding: GenericErrorBinding? = null
    private fun sendResultAndDismiss(dialog: GenericErrorDialog, view: View) {
        with(dialog) {
            // The result is posted before dismissing, so the listener on the parent fragment
            // manager still gets it.
            this.setFragmentResult(
                GENERIC_ERROR_DIALOG_RESULT,
                bundleOf(GENERIC_ERROR_DIALOG_RESULT to true)
            )
            dismiss()
        }
    }

    private fun closeAndFinish(dialog: GenericErrorDialog, view: View) {
        with(dialog) {
            activity?.finish()
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back press and outside taps are ignored, which leaves only OK or close.
        isCancelable = false
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme_transparent)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val _binding = GenericErrorBinding.inflate(requireActivity().layoutInflater)
        with(_binding) {
            this@GenericErrorDialog.let { dialog ->
                closeButton.setOnClickListener { view -> closeAndFinish(dialog, view) }
                // Without arguments, the message view keeps its text from the layout.
                arguments?.let {
                    messageView.text = GenericErrorDialogArgs.fromBundle(it).message
                }
                okButton.setOnClickListener { view -> sendResultAndDismiss(dialog, view) }

            }
            binding = _binding
        }
        return _binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is released so the fragment does not keep the destroyed view hierarchy
        // alive.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // A screen 1080 pixels wide gives a window 864 pixels wide, and the height wraps the
        // content.
        dialog?.window?.setLayout((resources.displayMetrics.widthPixels * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
