package com.cynerix.feature.myContent.ui.core.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cynerix.app.R
import com.cynerix.feature.myContent.data.batch.Packages
import com.cynerix.feature.myContent.ui.core.activity.BatchListActivity
import com.cynerix.feature.myContent.ui.core.fragment.adapter.PackageItemAdapter

/**
 * Asks before a bookmarked batch is removed; on yes the host screen removes it (the dashboard through
 * its item listener, the batch list through its onRemoveItem).
 */
class BatchBookmarkDialog(private val item: Packages, private val position: Int) : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.remove_batch_bookmark)
            .setPositiveButton(R.string.remove) { _, _ ->
                (activity as? PackageItemAdapter.PackageItemListener)?.onRemove(item, position)
                (activity as? BatchListActivity)?.onRemoveItem(item, position)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
}
