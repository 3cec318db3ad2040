/*
 * Shows the user's downloaded ebook packages in a list and lets them open or delete a package. The
 * view model's list LiveData feeds the adapter, and its status LiveData switches to an empty state
 * on failure. The list is reloaded on every resume and whenever the download listener reports a
 * completed download. A delete goes from the row's delete click to a confirmation dialog, then
 * removes the package's files, updates the view model, logs an event and shows a toast. View
 * access goes through a binding that exists only between onCreateView and onDestroyView.
 */
package com.cynerix.modules.downloadEbooks.ui.packageEbooks

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.cynerix.analytics.Analytics
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.manager.DownloadManager2
import com.cynerix.modules.downloadEbooks.ui.ebooks.EBookDownloadListActivity
import com.cynerix.modules.downloadEbooks.ui.packageEbooks.viewModel.PackageEBooksDownloadViewModel
import com.cynerix.modules.gold.shared.net.STATUS
import com.cynerix.modules.downloadEbooks.repo.EbookFileManager
import com.cynerix.modules.downloadEbooks.repo.model.PackageDownloadInfo
import com.cynerix.utils.IntentFactory
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.tonyodev.fetch2.Download

import com.cynerix.app.databinding.EbookDownloadBinding

import java.util.Locale
import javax.inject.Inject

class PackageEBooksDownloadFragment : Fragment() {

    /**
     * The viewModels delegate resolves lazily, so viewModelFactory must be injected before the
     * first access; onAttach does that before any view callback runs.
     */
    private val eBookPackageViewModel: PackageEBooksDownloadViewModel by viewModels { viewModelFactory }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var mAdapter: PackageEbooksAdapter

    private var deleteDialog: Dialog? = null

    private var binding: EbookDownloadBinding? = null
    /**
     * Throws if it is read before onCreateView or after onDestroyView, so callbacks that can
     * arrive late must check binding first, as scrollToTop does.
     */
    private val requiredBinding get() = binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs at attach time so the injected factory is ready when onActivityCreated first
        // touches the view model.
        MainApp.getInstance().getAppComponent().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = EbookDownloadBinding.inflate(inflater, container, false)
        return requiredBinding.root
    }

    private fun goToPurchased() {
        startActivity(IntentFactory.createHomeIntent(requireContext(), 3, false))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone; any later use of requiredBinding would
        // throw.
        binding = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The spinner stays visible until the status reports Failure or the first list arrives.
        requiredBinding.progressBar.visibility = View.VISIBLE
        // The adapter has to exist before observeData, because the list observer calls
        // mAdapter.submitList.
        setupRecyclerView()
        observeData()
    }

    private fun observeData() {
        observeForFetchingEbooksPackage()
    }


    private fun observeForFetchingEbooksPackage() {

        eBookPackageViewModel.getStatus().observe(viewLifecycleOwner) {
            // Only Failure is handled here; every other status leaves the spinner and list as they
            // are.
            if (it == STATUS.Failure) {
                requiredBinding.progressBar.visibility = View.GONE
                showEmptyState()
            }
        }
        eBookPackageViewModel.downloadedPackageEbooksLL.observe(viewLifecycleOwner) {
            // Every emission, even an empty list, hides the spinner and the empty view and shows
            // the list.
            requiredBinding.progressBar.visibility = View.GONE
            requiredBinding.recyclerView.visibility = View.VISIBLE
            requiredBinding.emptyView.root.visibility = View.GONE
            mAdapter.submitList(it)
        }
    }


    private fun setupRecyclerView() {
        mAdapter = PackageEbooksAdapter(
            createItemClickListener(),
            createDeleteListener()
        )
        requiredBinding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
    }

    private fun createItemClickListener() = object : PackageEbooksAdapter.OnItemClickListener {
        override fun onItemClick(packageDownloadInfo: PackageDownloadInfo) {
            openEbookList(packageDownloadInfo)
        }
    }

    private fun createDeleteListener() = object : PackageEbooksAdapter.OnDeleteClickListener {
        override fun onDeleteClick(position: Int) {
            showDeleteDialog(position)
        }
    }

    private fun showDeleteDialog(position: Int) {
        // Skips the tap while a dialog is already on screen, so repeated taps do not stack
        // dialogs.
        if (deleteDialog?.isShowing != true) {
            // A stale or out-of-range position opens no dialog.
            val selected = mAdapter.currentList.getOrNull(position) ?: return

            deleteDialog = androidx.appcompat.app.AlertDialog.Builder(
                requireActivity(),
                R.style.AlertDialog
            )
                .apply {
                    setTitle(getString(R.string.delete_ebook_))
                    setMessage(getString(R.string.are_you_sure_you_want_to_remove_all_downloaded_ebooks_in_this_course))

                    setPositiveButton(getString(R.string.delete).uppercase(Locale.ROOT)) { dialog, _ ->
                        dialog.dismiss()
                        // The package was captured when the dialog opened and its position is
                        // looked up in the adapter's current list only when the button is pressed.
                        val current = mAdapter.currentList.indexOfFirst { it.packageId == selected.packageId }
                        // If the package has left the list in the meantime, the index is -1 and
                        // nothing is deleted.
                        if (current >= 0) deleteDownloadedEbook(current)
                    }

                    setNegativeButton(getString(R.string.cancel).uppercase(Locale.ROOT)) { dialog, _ ->
                        dialog.dismiss()
                    }
                    // Back or an outside tap closes the dialog without deleting.
                    setCancelable(true)
                }.show()

        }
    }

    private fun showEmptyState() {
        requiredBinding.recyclerView.visibility = View.GONE
        requiredBinding.emptyView.root.visibility = View.VISIBLE
        // The safe calls skip any text view whose id is missing from the empty layout.
        requiredBinding.emptyView.root.findViewById<TextView>(R.id.emptyViewMessageTitle)?.text =
            getString(R.string.no_ebook_downloaded)
        requiredBinding.emptyView.root.findViewById<TextView>(R.id.emptyViewMessage)?.text =
            getString(R.string.downloaded_ebooks_available_here)
        requiredBinding.emptyView.root.findViewById<TextView>(R.id.emptyViewBuy)?.text =
            getString(R.string.go_to_purchased)
        requiredBinding.emptyView.emptyViewBuy.setOnClickListener {
            goToPurchased()
        }
    }

    fun scrollToTop() {
        // Guards calls that arrive while the fragment is detached or its view is destroyed.
        if (activity == null || !isAdded || binding == null) return
        // The cast relies on the LinearLayoutManager set in setupRecyclerView. For example, with
        // item 50 first visible it jumps to 10 and then smooth-scrolls to 0, and with item 5 first
        // visible it smooth-scrolls directly.
        if (requiredBinding.recyclerView.layoutManager != null) {
            val layoutManager: LinearLayoutManager =
                requiredBinding.recyclerView.layoutManager as LinearLayoutManager
            // Jump close to the top first so the smooth scroll stays short
            if (layoutManager.findFirstVisibleItemPosition() > 10) requiredBinding.recyclerView.scrollToPosition(
                10
            )
        }
        requiredBinding.recyclerView.smoothScrollToPosition(0)
    }

    /**
     * Only onCompleted acts, reloading the list so that a newly finished package appears; the
     * other events are ignored.
     */
    private val downloadListener = object : DownloadManager2.DownloadListener {
        override fun onQueued(download: Download) {
        }

        override fun onCancelled(download: Download) {
        }

        override fun onCompleted(download: Download) {
            eBookPackageViewModel.getDownloadedPackageEbookList()
        }

        override fun onProgress(download: Download) {
        }

        override fun onError(download: Download) {
        }
    }

    override fun onPause() {
        super.onPause()
        // Unregisters under this fragment as the key, paired with addListener in onResume, so no
        // reloads fire while the screen is paused.
        DownloadManager2.removeListener(this)
    }

    override fun onResume() {
        super.onResume()
        DownloadManager2.addListener(this, downloadListener)
        // Reloading on each resume refreshes the list when the user returns to this screen.
        eBookPackageViewModel.getDownloadedPackageEbookList()
    }

    private fun deleteDownloadedEbook(position: Int) {

        // The position indexes this same currentList, as looked up by the dialog. Files are
        // deleted by package name before the view model is told to drop the entry.
        val downloads = mAdapter.currentList
        val packageId = downloads[position]
        EbookFileManager.deletePackageEbooks(packageId.packageName, null)
        eBookPackageViewModel.deleteDownloadedEbook(downloads, position)
        Analytics.logEvent("downloaded_ebook_deleted", null)
        ToastHelper.show(
            requireActivity(),
            getString(R.string.ebook_deleted), ToastType.DEFAULT
        )
    }

    fun openEbookList(packageData: PackageDownloadInfo) {
        val intent = Intent(requireContext(), EBookDownloadListActivity::class.java)
        // The package id, name and expire time are passed as extras under string keys, which the
        // opened activity has to read under the same names.
        intent.putExtra("INTENT_PACKAGE_ID", packageData.packageId)
        intent.putExtra("INTENT_PACKAGE_NAME", packageData.packageName)
        intent.putExtra("INTENT_PACKAGE_EXPIRE_TIME", packageData.expireTime)
        startActivity(intent)
    }
}
