/*
 * Shows the list of 3D content items for one package and opens the selected item. onCreate copies
 * the launching activity's intent extras into ListingViewModel, and onViewCreated starts a chain
 * of LiveData sources: observePackageInfo loads package info and purchase state, fetchPackageData
 * then observes the stored listing and its groups, and each listing emission ends in
 * handleDeeplink. openContent gates each item on purchase, expiry, minimum version and file
 * availability before starting an activity that is looked up by class name. The group filter
 * dialog reports back through onGroupSelected, which filters the view model's items locally.
 */
package com.cynerix.modules.veeksha.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.deeplink.FirebaseDeeplinkShareHandler
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.nativestore.ProductDetailActivity
import com.cynerix.modules.veeksha.dialog.VeekshaGroupFilterDialogFragment
import com.cynerix.modules.veeksha.repo.VeekshaListingUseCases
import com.cynerix.modules.veeksha.repo.response.PackageInfoData
import com.cynerix.modules.veeksha.ui.viewmodel.ListingViewModel
import com.cynerix.modules.veeksha.ui.viewmodel.ListingViewModelFactory
import com.cynerix.modules.veeksha.ui.viewmodel.SharedListingViewModel
import com.cynerix.utils.NotifyMeDialog
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.cynerix.modules.videos.recordedvideos.FileDownloadManager
import com.cynerix.analytics.Analytics
import com.cynerix.app.databinding.VeekshaListingBinding
import com.cynerix.modules.exam.ExamDataHelper
import com.cynerix.core.data.Resource
import com.cynerix.modules.veeksha.model.VeekshaModelEntity
import com.cynerix.modules.veeksha.ui.adapter.ListingAdapter
import com.cynerix.modules.veeksha.ui.adapter.VeekshaItemListener
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.launch

class VeekshaListingFragment : Fragment(), VeekshaGroupFilterDialogFragment.GroupSelectionListener {

    /**
     * Set only between onCreateView and onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: VeekshaListingBinding? = null
    private val binding get() = _binding!!

    @Inject
    lateinit var veekshaListingUseCases: VeekshaListingUseCases

    /**
     * The factory reads veekshaListingUseCases, so the view model must not be touched before the
     * injection in onCreate fills that lateinit field.
     */
    private val listingViewModel: ListingViewModel by viewModels {
        ListingViewModelFactory(this, veekshaListingUseCases, null) // Pass useCases
    }
    /**
     * Activity-scoped, so its deeplink readiness state is shared with other fragments of the same
     * activity.
     */
    private val sharedViewModel: SharedListingViewModel by activityViewModels()

    // RecyclerView Adapter
    private val adapter = ListingAdapter()
    private var fromDeeplink = false
    /**
     * Each of these three holds the last LiveData observed, so a retry or re-emission can detach
     * the old observers before attaching new ones instead of stacking them.
     */
    private var packageInfoSource: LiveData<*>? = null
    private var listingSource: LiveData<*>? = null
    private var groupsSource: LiveData<*>? = null

    /**
     * True when the screen came from a deeplink and the package is not marked purchased; in that
     * case the list is not shown, because handleDeeplink sends the user to the product page
     * instead.
     */
    private fun needsDeeplinkPurchase() = fromDeeplink && !listingViewModel.isLoading

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come first because readIntentExtras goes through listingViewModel,
        // whose factory needs the injected use cases.
        MainApp.getInstance().appComponent.inject(this)

        // Must run before the analytics call so that the logged title, description and package
        // name are already filled in.
        readIntentExtras()

        Analytics.logEvent(
            listingViewModel.title,
            if (listingViewModel.isLoading) "Paid" else null,
            listingViewModel.description,
            listingViewModel.packageName,
            "package_clicked",
            0,
            null,
            null,
            null
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = VeekshaListingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupList()
        observePackageInfo()
    }

    /**
     * Each extra is copied into the view model field shown here, under its existing key; missing
     * string extras become empty strings and a missing purchase flag becomes false.
     */
    private fun readIntentExtras() {
        with(requireActivity().intent) {
            listingViewModel.isLoading = this?.getBooleanExtra("already_purchased", false) ?: false
            listingViewModel.position = this?.getIntExtra("INTENT_MAIN_PARENT_PACKAGE_ID", 0) ?: 0
            listingViewModel.title = this?.getStringExtra("INTENT_PACKAGE_ID") ?: ""
            listingViewModel.groupName = this?.getStringExtra("INTENT_PARENT_PACKAGE_ID") ?: ""
            listingViewModel.subtitle = this?.getStringExtra("in_3d_learning_id") ?: ""
            listingViewModel.description = this?.getStringExtra("INTENT_PACKAGE_NAME") ?: ""
            listingViewModel.packageName = this?.getStringExtra("source_screen") ?: ""
        }
        fromDeeplink = requireActivity().intent.getBooleanExtra(
            "from_deeplink",
            false
        )
    }

    /**
     * Called again on every package-info emission, so it first drops the observers from any
     * earlier call.
     */
    private fun fetchPackageData(packageId: String, packageInfoData: PackageInfoData?) {
        // Fetch contents
        listingSource?.removeObservers(viewLifecycleOwner)
        groupsSource?.removeObservers(viewLifecycleOwner)
        val listingData = listingViewModel.fetchVeekshaListingFromDB(packageId)
        listingSource = listingData
        // An empty or null listing leads to the empty state, but the block below still runs and
        // submits that result to the adapter unless a deeplink purchase is pending.
        listingData.observe(viewLifecycleOwner) { response ->
            if (!response.isNullOrEmpty()) {
                groupsSource?.removeObservers(viewLifecycleOwner)
                val groupsData = listingViewModel.getGroupsByPackageId(packageId)
                groupsSource = groupsData
                groupsData.observe(viewLifecycleOwner) { groups ->
                    if (needsDeeplinkPurchase()) {
                        binding.groupFilter.isVisible = false
                    } else {
                        // The filter only appears when there are more than two groups, so a
                        // package with two groups shows no filter and one with three does.
                        binding.groupFilter.isVisible = groups.size > 2
                        binding.groupFilter.findViewById<TextView>(R.id.groupName)?.text = "All Groups"
                    }
                }
            } else {
                showEmptyState()
            }

            // When a deeplink purchase is pending the spinner and list are left as they are, since
            // handleDeeplink below is about to replace this screen.
            if (!needsDeeplinkPurchase()) {
                (requireActivity() as? VeekshaListingActivity)?.updateTitle(packageInfoData?.title ?: "")
                binding.loadingLayout.progressBar.visibility = View.GONE
                binding.loadingLayout.statusView.visibility = View.INVISIBLE
                adapter.setLoading(listingViewModel.isLoading)
                adapter.submitList(response)
            }
            // Runs on every listing emission, so deeplink handling happens once the adapter has
            // had a chance to receive the list.
            handleDeeplink()
        }
    }

    /**
     * Does nothing unless the screen was opened from a deeplink; offline shows a toast, an
     * unpurchased package goes to the product page, and a purchased one opens the deeplinked item
     * if it is in the list.
     */
    private fun handleDeeplink() {
        if (fromDeeplink) {
            if (!Utils.isOnline()) {
                ToastHelper.show(
                    requireContext(),
                    getString(R.string.no_internate_connection),
                    ToastType.ERROR
                )
            } else if (!listingViewModel.isLoading) {
                val intent = Intent(context, ProductDetailActivity::class.java)

                // All three checks write the same extra key, so the last one that applies wins:
                // with title "12", groupName "5" and position 0 the extra ends up as 5, and with
                // position 7 it ends up as 7.
                if (!TextUtils.isEmpty(listingViewModel.title))
                    intent.putExtra("INTENT_PACKAGE_ID", listingViewModel.title.toInt())

                if (!TextUtils.isEmpty(listingViewModel.groupName))
                    intent.putExtra("INTENT_PACKAGE_ID", listingViewModel.groupName.toInt())

                if (listingViewModel.position > 0)
                    intent.putExtra("INTENT_PACKAGE_ID", listingViewModel.position)

                intent.putExtra("deep_link_product_category", "MODELS_3D")
                // The product page replaces the task and this activity is finished, so back does
                // not return to this unpurchased listing.
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                )
                intent.putExtra("from_deeplink", true)
                Utils.startActivityForResult(requireActivity() as BaseActivity, intent, -1)
                requireActivity().finish()
            } else if (sharedViewModel.isDeeplinkReady() && listingViewModel.subtitle.isNotEmpty()) {
                // Get contents from adapter
                lifecycleScope.launch {
                    // Reads the adapter's current list, so the item can only be found after
                    // fetchPackageData has submitted it; the match compares each item's id as a
                    // string with subtitle.
                    val contents = adapter.currentList
                    if (contents.isNotEmpty()) {
                        val chapterToOpen = contents.firstOrNull {
                            it.id.toString() == listingViewModel.subtitle
                        }
                        chapterToOpen?.let { openContent(it) }
                    }
                }
            }
        }
    }

    private fun setupList() {
        binding.recyclerView.adapter = adapter
        binding.groupFilter.setOnClickListener {
            // Stores the current selection on the activity intent just before the dialog is shown.
            requireActivity().intent.putExtra("selectedGroup", listingViewModel.selectedGroup)
            VeekshaGroupFilterDialogFragment().apply { show(childFragmentManager,"groupName") }
        }
        adapter.setListener(object : VeekshaItemListener {

            // The shared link carries the key from buildContentKey, with the view model's
            // description passed alongside.
            override fun onShareClick(content: VeekshaModelEntity) {
                FirebaseDeeplinkShareHandler.shareLink(
                    activity as BaseActivity, "MODELS_3D",
                    buildContentKey(content),
                    listingViewModel.description, "cs", "VideoListingActivity", null
                )
            }

            override fun onContentClick(content: VeekshaModelEntity) {
                openContent(content)
            }

        })
    }

    /**
     * With position 7, title "12" and item id 3 the key is "PPkg_7/CPkg_12/MID_3"; with position 0
     * and groupName "5" it is "PPkg_5/CPkg_12/MID_3"; with neither set it is "CPkg_12/MID_3".
     */
    private fun buildContentKey(content: VeekshaModelEntity): String {
        return if(listingViewModel.position > 0)
        {
            "PPkg_" + listingViewModel.position + "/CPkg_" + listingViewModel.title + "/MID_" + content.id
        }
        else if(!TextUtils.isEmpty(listingViewModel.groupName))
        {
            "PPkg_" + listingViewModel.groupName + "/CPkg_" + listingViewModel.title + "/MID_" + content.id
        } else {
            "CPkg_" + listingViewModel.title + "/MID_" + content.id
        }
    }


    /**
     * Shared by list taps and deeplinks; each failed check ends with a toast and opens nothing.
     */
    private fun openContent(content: VeekshaModelEntity) {
        if (content.comingSoon == true) {
            ToastHelper.show(requireContext(), getString(R.string.this_content_will_be_available_soon), ToastType.ERROR)
            return
        }

        // observePackageInfo sets isLoading from the purchased flag and isRefreshing from the
        // expired flag, so only a purchased, unexpired package reaches the launch path.
        if (listingViewModel.isLoading && !listingViewModel.isRefreshing) {
            if (content.minVersion == null) {
                ToastHelper.show(requireContext(), getString(R.string.some_error_occurred), ToastType.ERROR)
                return
            }

            try {
                val downloadFile = FileDownloadManager.getFile(NotifyMeDialog.fileNameFor(content.url), false)
                // Offline is only a blocker when the item's file is not already on disk; a
                // downloaded item can open without a connection.
                if (!File(downloadFile.absolutePath).exists() && !Utils.isOnline()) {
                    ToastHelper.show(
                        requireContext(), getString(R.string.no_internate_connection),
                        ToastType.ERROR
                    )
                    return
                }
            } catch (e: Throwable) {
                // A failed file check does not stop the content from opening
            }

            // A non-numeric minVersion parses to null and is handled like a version above 10,
            // which shows the update prompt.
            val minVersionInt: Int? = content.minVersion?.toIntOrNull()

            // Items with minVersion up to 10 can be opened here; 10 opens, while 11 or an
            // unparsable value shows the update prompt.
            if (minVersionInt != null && minVersionInt <= 10) {

                val veekshaActivity = try {
                    // The viewer activity is looked up by name at runtime, so a build without that
                    // class falls through to the error toast instead of failing to compile.
                    Class.forName("com.cynerix.veeksha.VeekshaActivity")
                } catch (e: ClassNotFoundException) {
                    // Handle the case when the class is not found
                    null
                }

                if (veekshaActivity != null) {
                    var type : String? = null
                    if (listingViewModel.isLoading) type = "Paid" else null
                    Analytics.logEvent(
                        content.type,
                        type,
                        listingViewModel.description,
                        listingViewModel.packageName,
                        "launch",
                        0,
                        content.id.toString(),
                        content.title,
                        content.url
                    )

                    val intent = Intent(requireActivity(), veekshaActivity)
                    intent.putExtra("contentId", content.id)
                    intent.putExtra("contentUrl", content.url)
                    intent.putExtra("contentTitle", content.title)
                    intent.putExtra("languageId", ExamDataHelper.getInstance().selectedLanguageId)
                    intent.putExtra("userEmail", MainApp.getInstance().userEmail)
                    // The file path is worked out again with the same name lookup as the earlier
                    // check, so the viewer gets the same location even when that check threw.
                    intent.putExtra(
                        "filePath",
                        FileDownloadManager.getFile(NotifyMeDialog.fileNameFor(content.url), false).absolutePath
                    )
                    intent.putExtra("INTENT_PACKAGE_ID", listingViewModel.title)
                    intent.putExtra("INTENT_PACKAGE_NAME", listingViewModel.description)
                    intent.putExtra("already_purchased", listingViewModel.isLoading)
                    intent.putExtra("source_screen",listingViewModel.packageName)
                    startActivity(intent)
                    // A deeplink launch finishes this screen so that back from the viewer does not
                    // return to it.
                    if (fromDeeplink) activity?.finish()
                }
                else
                    ToastHelper.show(requireContext(), getString(R.string.some_error_occurred), ToastType.ERROR)
            } else {
                ToastHelper.show(
                    requireContext(),
                    getString(R.string.please_update_the_app_to_access),
                    ToastType.ERROR
                )
            }
        } else {
            ToastHelper.show(
                requireContext(),
                getString(R.string.purchase_the_product),
                ToastType.ERROR
            )
        }
    }

    /**
     * Reads the package id from the activity intent; with no id extra nothing is loaded and the
     * screen stays in its loading state.
     */
    private fun observePackageInfo() {
        requireActivity().intent?.let { intent ->
            intent.getStringExtra("INTENT_PACKAGE_ID")?.let { packageId ->
            packageInfoSource?.removeObservers(viewLifecycleOwner)
            val packageInfoData = listingViewModel.fetchVeekshaListing(packageId)
            packageInfoSource = packageInfoData
            packageInfoData.observe(viewLifecycleOwner) { response ->
                val packageInfo = (response as? Resource.Success)?.data?.data?.packageInfo
                if (packageInfo != null) {
                    // The purchase flag is written back to the intent, so later reads of
                    // "already_purchased" from that intent see the server value instead of the
                    // launch value.
                    requireActivity().intent?.putExtra("already_purchased", packageInfo.purchased)
                    listingViewModel.isLoading = packageInfo.purchased == true
                    listingViewModel.isRefreshing = packageInfo.expired == true
                }
                // Called even when the response holds no package info, such as a non-success
                // result, so the stored listing still shows with the purchase flags read at
                // launch.
                fetchPackageData(packageId,packageInfo)
            }
        }
    }}

    /**
     * Clearing the container first keeps repeated calls from stacking empty or offline layouts on
     * top of each other.
     */
    private fun showEmptyState() {
        binding.emptyContainer.removeAllViews()
        binding.emptyContainer.bringToFront()
        binding.emptyContainer.visibility = View.VISIBLE
        binding.loadingLayout.progressBar.visibility = View.GONE
        binding.loadingLayout.statusView.visibility = View.INVISIBLE
        // Without a connection the offline layout is shown in place of the "coming soon" message.
        if (!Utils.isConnected(requireContext())) {
            showNoInternet()
        } else if (activity != null && isAdded) {
            Utils.getInflater(activity)
                .inflate(R.layout.empty_ebook_package_list, binding.emptyContainer, true)
                binding.emptyContainer.findViewById<ImageView>(R.id.emptyImageView)?.setImageResource(R.drawable.ic_update_failed)
                binding.emptyContainer.findViewById<TextView>(R.id.emptyViewMessageTitle)?.setText(R.string.content_will_be_added_soon)
                binding.emptyContainer.findViewById<TextView>(R.id.emptyViewMessageTitle)?.setTextColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.adda_black,
                        null
                    )
                )
                binding.emptyContainer.findViewById<TextView>(R.id.emptyViewMessage)?.setText(R.string.content_is_not_available_right_now)
                val secondaryText = binding.emptyContainer.findViewById<TextView>(R.id.emptyViewBuy)!!
                secondaryText.setText(R.string.retry)
                // Retry clears the message, shows the spinner and restarts the whole chain from
                // package info.
                secondaryText.setOnClickListener {
                    binding.loadingLayout.progressBar.visibility = View.VISIBLE
                    binding.loadingLayout.statusView.visibility = View.INVISIBLE
                    binding.emptyContainer.removeAllViews()
                    observePackageInfo()
                }
        }
    }

    /**
     * Inflates into the container that showEmptyState has just cleared.
     */
    private fun showNoInternet() {
        Utils.getInflater(requireActivity())
            .inflate(R.layout.internet_not_connected, binding.emptyContainer, true)
        binding.emptyContainer.findViewById<View>(R.id.retry)?.setOnClickListener {
            // Retry only reloads once a connection exists; otherwise it shows a toast and leaves
            // the offline layout in place.
            if (Utils.isConnected(requireContext())) {
                binding.loadingLayout.progressBar.visibility = View.VISIBLE
                binding.loadingLayout.statusView.visibility = View.INVISIBLE
                binding.emptyContainer.removeAllViews()
                observePackageInfo()
            } else {
                ToastHelper.show(
                    requireActivity(), getString(R.string.internet_is_not_connected),
                    ToastType.ERROR
                )
            }
        }
    }

    companion object {}


    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view binding so the fragment does not keep the destroyed view; observers
        // tied to viewLifecycleOwner stop at this point too.
        _binding = null
    }

    /**
     * Called by the group filter dialog with the chosen name, which may be null.
     */
    override fun onGroupSelected(groupName: String?) {
        binding.selectedGroupText.text = groupName

        // Marks only the group whose name matches as checked; whenever the list contains a group
        // flagged default, selectedGroup becomes the chosen name, and otherwise it is left
        // unchanged.
        listingViewModel.groups.forEach { group ->
            group.checked = group.name == groupName
            if (group.isDefault == true) {
                listingViewModel.selectedGroup = groupName
            }
        }

        // The literal matches the label that fetchPackageData puts on the filter, and it brings
        // back the full item list.
        if (groupName == "All Groups") {
            adapter.submitList(listingViewModel.items)
        } else {
            // Filters the view model's items, not the adapter's current list, so moving from one
            // group to another does not narrow an already filtered list.
            val filteredData = listingViewModel.items.filter { it.groupName == groupName }
            adapter.submitList(filteredData)
        }
    }
}
