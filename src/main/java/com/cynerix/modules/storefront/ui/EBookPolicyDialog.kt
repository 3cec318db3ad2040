package com.cynerix.modules.storefront.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cynerix.app.R

/**
 * The e-book copyright policy, shown before an e-book opens until it has been accepted: accepting
 * tells the listener (the fragment that showed it, else its activity) which e-book to go on with;
 * closing it tells the listener it was dismissed.
 */
class EBookPolicyDialog : DialogFragment() {

    interface PolicyDialogListener {
        fun onDismissPolicy(pdfPosition: Int)
        fun onPolicyAccepted(pdfPosition: Int)
    }

    companion object {
        /** [position]: the e-book to go on with; [packageId] and [key]: the package and key it belongs to. */
        @JvmStatic
        fun newInstance(position: Int, packageId: Int, key: String?): EBookPolicyDialog =
            EBookPolicyDialog().apply {
                arguments = Bundle().apply {
                    putInt("position", position)
                    putInt("packageId", packageId)
                    putString("key", key)
                }
            }
    }

    private val position get() = arguments?.getInt("position", -1) ?: -1

    private val listener: PolicyDialogListener?
        get() = parentFragment as? PolicyDialogListener ?: activity as? PolicyDialogListener

    private var accepted = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext(), R.style.AlertDialog)
            .setTitle(R.string.ebook_policy_title)
            .setMessage(R.string.ebook_policy_message)
            .setPositiveButton(R.string.ebook_policy_accept) { _, _ ->
                accepted = true
                listener?.onPolicyAccepted(position)
            }
            .setNegativeButton(R.string.cancel, null)
            .create()

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!accepted) listener?.onDismissPolicy(position)
    }
}
