/*
 * Lists the e-books already downloaded for one package and lets the user open or delete them.
 * onAttach reads the package id, expiry time and name from the arguments. onActivityCreated then
 * builds the adapter, requests the list from the view model and observes its LiveData, while a
 * download listener registered between onResume and onPause reloads the list when a download
 * completes. Tapping an item either shows EBookPolicyDialog or goes straight to onPolicyAccepted,
 * which opens "ft_" files directly and other files only after the view model confirms their path;
 * deletion goes through a confirmation dialog and then the view model.
 */
package com.cynerix.modules.downloadEbooks.ui.ebooks

import com.cynerix.analytics.Analytics
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.db.ContentDatabase
import com.cynerix.manager.DownloadManager2
import com.cynerix.modules.basecomponent.BackPressHandler
import com.cynerix.modules.downloadEbooks.ui.ebooks.viewModel.EBooksDownloadViewModel
import com.cynerix.modules.gold.shared.net.STATUS
import com.cynerix.modules.pdf.ui.PDFViewActivity
import com.cynerix.modules.storefront.model.EbookDownloadItem
import com.cynerix.modules.storefront.ui.EBookPolicyDialog
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.tonyodev.fetch2.Download
import com.cynerix.app.databinding.EbookDownloadBinding
import com.cynerix.modules.videos.recordedvideos.FileDownloadManager
import java.io.File
import javax.inject.Inject

/**
 * Implements the policy dialog's listener so that acceptance resumes opening the tapped e-book,
 * and the back-press handler so that back is forwarded to the activity.
 */
class EBooksDownloadFragment :
    Fragment(),
    EBookPolicyDialog.PolicyDialogListener,
    BackPressHandler {

    companion object {

        /**
         * The extras should carry INTENT_PACKAGE_ID, INTENT_PACKAGE_EXPIRE_TIME and
         * INTENT_PACKAGE_NAME, which onAttach reads; with null extras the lateinit packageId and
         * packageName are never set.
         */
        fun newInstance(extras: Bundle?): EBooksDownloadFragment {
            return EBooksDownloadFragment().also { it.arguments = extras }
        }
    }

    /**
     * Filled in onAttach; the lazy viewModels delegate reads it only on first access, which comes
     * later in onActivityCreated.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var fileDownloadManager: FileDownloadManager

    private var binding: EbookDownloadBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val binder get() = binding!!

    private val viewModel: EBooksDownloadViewModel by viewModels { viewModelFactory }

    lateinit var packageId: String
    private var packageExpireTime: Long = 0
    lateinit var packageName: String

    private lateinit var mAdapter: EBooksAdapter
    /**
     * Holds the item last tapped or long-pressed, set before the policy dialog appears so
     * onPolicyAccepted and openPdfViewer know which file and id to use.
     */
    lateinit var ebookOpened: EbookDownloadItem

    /**
     * Kept so showDeleteDialog can refuse to stack a second dialog over one already showing.
     */
    private var deleteDialog: Dialog? = null

    /**
     * Gates the fileStatus observer. A newly attached LiveData observer receives the last stored
     * value, so without this flag a result from an earlier check could open a file at once; it is
     * true only from the checkFilePathExists call until the first result is handled.
     */
    private var awaitingFileStatus = false

    /**
     * Only completion matters here: it reloads the list so a newly finished download appears, and
     * progress, error and cancel events are ignored.
     */
    private val downloadListener = object : DownloadManager2.DownloadListener {
        override fun onCompleted(download: Download) {
            loadEbooks()
        }

        override fun onProgress(download: Download) {}
        override fun onError(download: Download) {}
        override fun onCancelled(download: Download) {}
    }

    private fun navigateBack() {
        onBackPressed()
    }

    private fun deleteDownloadedEbook(position: Int) {
        // The position was captured when the dialog opened and the list may have been resubmitted
        // since, so -1 and indexes past the current list end are dropped.
        if (position == -1 || position >= mAdapter.currentList.size) return

        // The title is read before the view model call so the analytics event names the item being
        // removed; the whole list plus the index is passed on.
        val listOfDownloadedEbooks = mAdapter.currentList as List<EbookDownloadItem>
        Analytics.trackEbookDeleted(packageName, listOfDownloadedEbooks[position].title)
        viewModel.deleteDownloadedEbook(listOfDownloadedEbooks, position)
        Analytics.logEvent("downloaded_ebook_deleted", null)

        ToastHelper.show(
            requireActivity(),
            getString(R.string.ebook_deleted),
            ToastType.DEFAULT
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection must come before anything touches viewModel or fileDownloadManager.
        MainApp.getInstance().getAppComponent().inject(this)

        arguments?.run {
            // A missing key gives null, and null.toString() yields the text "null" rather than
            // leaving the field unset; a missing long reads as 0.
            packageId = getString("INTENT_PACKAGE_ID").toString()
            packageExpireTime = getLong("INTENT_PACKAGE_EXPIRE_TIME")
            packageName = getString("INTENT_PACKAGE_NAME").toString()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = EbookDownloadBinding.inflate(inflater, container, false)
        return binder.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Removal is keyed by this fragment, matching the addListener call in onResume, so list
        // reloads happen only while the screen is resumed.
        DownloadManager2.removeListener(this)
    }

    override fun onResume() {
        super.onResume()
        DownloadManager2.addListener(this, downloadListener)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The spinner stays visible until the first list is delivered. setupRecyclerView must run
        // before the observers are attached because their callback calls submitList on mAdapter.
        binder.progressBar.visibility = View.VISIBLE
        setupRecyclerView()
        loadEbooks()
        observeEbookPackage()
    }

    private fun loadEbooks() {
        viewModel.getDownloadedEbookList(packageId)
    }

    private fun observeEbookPackage() {
        viewModel.status.observe(viewLifecycleOwner) {
            // A Failure status leaves the screen through the activity's back handling.
            if (it == STATUS.Failure) {
                navigateBack()
            }
        }
        viewModel.downloadedEbooks.observe(viewLifecycleOwner) {
            // Every delivered list, empty ones included, hides the spinner and empty view and
            // shows the list.
            binder.progressBar.visibility = View.GONE
            binder.recyclerView.visibility = View.VISIBLE
            binder.emptyView.root.visibility = View.GONE
            mAdapter.submitList(it)
        }
    }


    /**
     * Reopens at the page stored in ContentDatabase for this package and the ebookOpened id, so
     * ebookOpened must already be set.
     */
    private fun openPdfViewer(filePath: String) {
        PDFViewActivity.start(
            requireActivity(),
            filePath,
            "offline",
            ContentDatabase.getInstance().getLastReadPage(packageId, ebookOpened.id.toString())
        )
    }

    private fun setupRecyclerView() {
        // The package expiry time is handed to the adapter along with both click listeners.
        mAdapter = EBooksAdapter(
            activity,
            packageExpireTime,
            createItemClickListener(),
            createItemLongClickListener(),
        )

        binder.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
    }

    private fun createItemClickListener() =
        object: EBooksAdapter.OnItemClickListener{
            override fun onItemClick(
                view: View,
                contentData: EbookDownloadItem,
                position: Int
            ) {
                when (view.id) {
                    // A tap on the status icon asks to delete. Any other tap records the item and
                    // shows the policy dialog until the preference is true, after which taps go
                    // straight to onPolicyAccepted.
                    R.id.downloaded_status_icon -> showDeleteDialog(position)
                    else -> {
                        ebookOpened = contentData
                        if (!MainApp.getInstance()
                                .getBooleanPreference("is_ebook_policy_accepted", false)
                        ) {
                            EBookPolicyDialog.newInstance(ebookOpened.id.toInt(), 0, null)
                                .show(
                                    childFragmentManager,
                                    "ebook_policy_dialog_fragment"
                                )
                        } else {
                            onPolicyAccepted(ebookOpened.id.toInt())
                        }
                    }
                }
            }
        }

    private fun createItemLongClickListener() =
        object : EBooksAdapter.OnItemLongClickListener{
            override fun onItemLongClick(contentData: EbookDownloadItem, position: Int) {
                ebookOpened = contentData
                showDeleteDialog(position)
            }
        }

    private fun showDeleteDialog(position: Int) {
        // A second tap while the dialog is open is ignored.
        if (deleteDialog != null && deleteDialog!!.isShowing) return

        val builder = AlertDialog.Builder(requireActivity(), R.style.AlertDialog)
        builder.setTitle(getString(R.string.delete_ebook_))
        builder.setMessage(getString(R.string.are_you_sure_remove_ebook))
            .setPositiveButton(getString(R.string.delete).uppercase()) { dialog, _ ->
                dialog.dismiss()
                // Uses the position captured when the dialog was built; deleteDownloadedEbook
                // re-checks it against the current list.
                deleteDownloadedEbook(position)
            }
            .setNegativeButton(getString(R.string.cancel).uppercase()) { dialog, _ ->
                dialog.dismiss()
            }
        builder.setCancelable(true)
        deleteDialog = builder.show()
    }

    override fun onDismissPolicy(pdfPosition: Int) {}

    override fun onPolicyAccepted(pdfPosition: Int) {
        // Acceptance is stored permanently, so later taps skip the dialog.
        MainApp.getInstance().putBooleanPreference("is_ebook_policy_accepted", true)

        // Only when no item was ever recorded is pdfPosition used as a list index, with the same
        // bounds check as deletion.
        if (!this::ebookOpened.isInitialized) {
            if (pdfPosition == -1 || pdfPosition >= mAdapter.currentList.size) return
            ebookOpened = mAdapter.currentList[pdfPosition] as EbookDownloadItem
        }

        // A null filePath throws here.
        val filePath = ebookOpened.filePath!!
        // Files whose name starts with "ft_" are opened straight from local storage
        val isNewPdf = filePath.substringAfterLast("/").startsWith("ft_")

        // "ft_" files launch PDFViewActivity directly with the item's saved page, id, package id
        // and the flag; if the file is gone, an error toast is shown instead.
        if (isNewPdf) {
            if (File(filePath).exists()) {
                startActivity(
                    Intent(
                        requireActivity(),
                        PDFViewActivity::class.java
                    ).apply {
                        putExtra(
                            "pdf_launch_mode",
                            "offline"
                        )
                        putExtra("file_name", filePath)
                        putExtra(
                            "page_no",
                            ebookOpened.pageNo
                        )
                        putExtra(
                            "ebook_name",
                            ebookOpened.title
                        )
                        putExtra(
                            "ebook_id",
                            ebookOpened.id.toString()
                        )
                        putExtra(
                            "parent_packge_id",
                            ebookOpened.packageId
                        )
                        putExtra(
                            "isNewPackageFlutterPdf",
                            true
                        )
                    }
                )
            } else {
                ToastHelper.show(
                    requireActivity(),
                    R.string.something_went_wrong,
                    ToastType.ERROR
                )
            }
        } else {
            // Other files get their expected path from the package id and item id, and the view
            // model checks it asynchronously, reporting back through fileStatus.
            val filesDir = fileDownloadManager.getFileName(
                ebookOpened.packageId,
                ebookOpened.id
            )
            // Clearing earlier observers keeps repeated taps from stacking several observers that
            // would each open the viewer.
            viewModel.fileStatus.removeObservers(viewLifecycleOwner)
            viewModel.fileStatus.observe(viewLifecycleOwner) {
                if (!awaitingFileStatus) return@observe
                awaitingFileStatus = false
                // On Succeeded the pair's second value is the path handed to openPdfViewer; any
                // other status shows an error toast.
                if (it.first == STATUS.Succeeded) {
                    openPdfViewer(it.second)
                } else {
                    ToastHelper.show(
                        requireActivity(),
                        R.string.something_went_wrong,
                        ToastType.ERROR
                    )
                }
            }
            // Set just before the check so exactly one following result is acted on.
            awaitingFileStatus = true
            viewModel.checkFilePathExists(filesDir)
            // Logged when the check is requested, before it is known whether the file opens.
            Analytics.trackEbookOpened(packageName, ebookOpened.title)
        }
    }

    override fun onBackPressed(): Boolean {
        // Always reports the press as handled after handing it to the activity.
        requireActivity().onBackPressed()
        return true
    }
}
