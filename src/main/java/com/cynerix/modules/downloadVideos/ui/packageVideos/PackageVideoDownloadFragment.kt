/*
 * Shows the user's downloaded video packages in a list, with an empty state, a delete confirmation
 * and navigation to a package's detail screen. The view model supplies the list through LiveData.
 * The fragment observes that list once the view exists. It requests the list again in onResume and
 * whenever the download manager reports a completed download. Injection in onAttach must come
 * before the view model is first read, because the lazy viewModels delegate builds it with the
 * injected factory.
 */
package com.cynerix.modules.downloadVideos.ui.packageVideos

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.db.ContentDatabase
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.downloadVideos.ui.packageVideos.viewModel.PackageVideoDownloadViewModel
import com.cynerix.modules.gold.shared.net.STATUS
import com.cynerix.modules.videos.pojos.MyPackages
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.cynerix.utils.IntentFactory
import com.cynerix.modules.videos.internal.DrmHelper
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.cynerix.app.databinding.FragmentPackageVideoDownloadBinding
import java.util.ArrayList
import java.util.Locale
import javax.inject.Inject

class PackageVideoDownloadFragment : Fragment(), DownloadManager.Listener {

    /**
     * Lazy, so viewModelFactory is only read on first access in observeViewModel, which comes
     * after onAttach has injected it.
     */
    private val viewModel: PackageVideoDownloadViewModel by viewModels { viewModelFactory }
    private lateinit var recyclerAdapter: PackageVideoAdapter
    /**
     * Mirrors the last list the LiveData delivered, while deletion reads the adapter's currentList
     * instead.
     */
    private var packages = ArrayList<MyPackages>()
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private var _binding: FragmentPackageVideoDownloadBinding? = null

    private var alertDialog: Dialog? = null

    /**
     * Only valid between onCreateView and onDestroyView; outside that window it throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private var downloadManager: DownloadManager? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPackageVideoDownloadBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The adapter supplies the tapped row's position, and the confirmation dialog carries it on to
     * deleteVideos.
     */
    private val deleteListener = PackageVideoAdapter.OnDeleteClickListener {
        showDeleteConfirmation(it)
    }

    /**
     * The toast appears as soon as the view model call returns, whatever that call does with the
     * list and position.
     */
    private fun deleteVideos(pos: Int) {
        viewModel.deleteDownloadedPackage(recyclerAdapter.currentList, pos)
        ToastHelper.show(requireActivity(), getString(R.string.videos_deleted), ToastType.DEFAULT)
    }

    /**
     * The adapter is created before observing starts because the list observer calls submitList on
     * it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupRecyclerView()
        startObserving()
    }

    private fun startObserving() {

        observeViewModel()
    }

    private fun observeViewModel() {

        // Only Failure switches to the empty state; any other status leaves the screen as it is.
        viewModel.status.observe(viewLifecycleOwner) { status ->

            if (status == STATUS.Failure) {
                onPackagesEmpty()
            }

        }
        // Any delivered list, even an empty one, shows the list and hides the empty view.
        viewModel.downloadedPackages.observe(viewLifecycleOwner) { list ->

            binding.recyclerView.setVisibility(View.VISIBLE)
            binding.emptyView.root.setVisibility(View.GONE)
            // The view model must emit a java.util.ArrayList, or this cast throws a
            // ClassCastException.
            packages = list as java.util.ArrayList<MyPackages>
            recyclerAdapter.submitList(list)

        }
    }

    private fun createItemClickListener(): PackageVideoAdapter.OnItemClickListener {
        return object : PackageVideoAdapter.OnItemClickListener {
            override fun onItemClick(packageInfo: MyPackages, pos: Int) {

                // Live classes have their parent fields cleared to empty strings before the detail
                // screen opens.
                if (packageInfo.isLiveClass) {
                    packageInfo.parentPackageId = ""
                    packageInfo.parentPackageCat = ""
                } else {
                    // For other packages the stored detail fills in the parent id and category,
                    // and a null id or category becomes an empty string. If no detail or parent is
                    // stored, the existing values are kept.
                    val packageDetail = ContentDatabase.getInstance().getPackageDetail(packageInfo.getId())
                    if (packageDetail != null && packageDetail.getParentPackage() != null) {
                        packageInfo.parentPackageId = packageDetail.getParentPackage().getId() ?: ""
                        packageInfo.parentPackageCat = packageDetail.getParentPackage().getCategory() ?: ""
                    }
                }
                Utils.startActivityAndLog(
                    activity as BaseActivity?,
                    IntentFactory.getPackageDetailIntent(activity, packageInfo),
                    R.string.AE_Course_Detail_OnItemClick
                )
            }
        }
    }

    private fun showDeleteConfirmation(pos: Int) {


        // Stops repeated delete taps from stacking a second dialog on top of the first.
        if (alertDialog != null && alertDialog?.isShowing == true) {

            return
        }

        val builder = AlertDialog.Builder(requireActivity(), R.style.AlertDialog)
        builder.setTitle(getString(R.string.delete_videos))
        builder.setMessage(getString(R.string.delete_all_video_desc))
            .setPositiveButton(getString(R.string.delete).uppercase(Locale.getDefault())) { dialog, _ ->
                dialog.dismiss()
                deleteVideos(pos)
            }
            .setNegativeButton(getString(R.string.cancel).uppercase(Locale.getDefault())) { dialog, _ -> dialog.dismiss() }
        builder.setCancelable(true)

        // Kept so the guard above can see whether a dialog is still showing.
        alertDialog = builder.show()


    }

    private fun onPackagesEmpty() {
        binding.emptyView.root.setVisibility(View.VISIBLE)
        binding.recyclerView.setVisibility(View.GONE)
        binding.emptyView.root.findViewById<TextView>(R.id.emptyViewMessageTitle)
            ?.setText(R.string.empty_downlaod_title_video)
        binding.emptyView.root.findViewById<TextView>(R.id.emptyViewMessage)
            ?.setText(R.string.empty_download_description_video)
        binding.emptyView.root.findViewById<TextView>(R.id.emptyViewBuy)
            ?.setText(R.string.go_to_purchased)
        // Runs each time the empty state is shown, replacing any earlier listener on the button.
        binding.emptyView.buyButton.setOnClickListener {
            openPurchasedPage()
        }
    }

    private fun openPurchasedPage() {
        startActivity(IntentFactory.createHomeIntent(requireContext(), 3, false))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        MainApp.getInstance().getAppComponent().inject(this)
    }


    /**
     * Does nothing once the fragment is detached or its view is destroyed, so it can be called
     * from outside at any time.
     */
    fun scrollToTop() {
        activity ?: return
        if (isAdded && _binding != null) {
            binding.apply {
                if (recyclerView.layoutManager != null) {
                    // The cast holds because setupRecyclerView always installs a
                    // LinearLayoutManager.
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // Jump near the top first so the smooth scroll stays short
                    if (layoutManager.findFirstVisibleItemPosition() > 10) {
                        recyclerView.scrollToPosition(10)
                    }
                }
                recyclerView.smoothScrollToPosition(0)
            }

        }
    }

    private fun setupRecyclerView() {
        recyclerAdapter = PackageVideoAdapter(createItemClickListener(), deleteListener)
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.adapter = recyclerAdapter
    }

    override fun onDownloadChanged(
        downloadManager: DownloadManager,
        download: Download,
        finalException: Exception?
    ) {
        // Progress updates and other states are ignored; only a finished download reloads the
        // list.
        if(download.state == Download.STATE_COMPLETED){
            viewModel.getDownloadedPackageVideoList()
        }
    }

    override fun onDestroyView() {
        // The listener is removed here, and the binding is cleared only after super has run.
        downloadManager?.removeListener(this)
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // The download manager is looked up again on every resume before the listener is added,
        // and then the list is reloaded so returning to the screen shows current downloads.
        downloadManager = DrmHelper.getDownloadManager(requireContext())
        downloadManager?.addListener(this)
        viewModel.getDownloadedPackageVideoList()
    }

}
