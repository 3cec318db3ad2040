/*
 * Shows a full-screen dialog that lists a package's groups and reports the group the user picks to
 * its parent fragment. After injection in onCreate, view setup reads the package id, the selected
 * group and the title from the host activity's intent. It then asks the view model for that
 * package's groups and feeds them to the adapter. Tapping a group hands its name to the parent
 * listener and closes the dialog, and the close icon also closes it.
 */
package com.cynerix.modules.veeksha.dialog

import com.cynerix.modules.veeksha.ui.adapter.VeekshaGroupAdapter
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.modules.veeksha.repo.VeekshaListingUseCases
import com.cynerix.modules.veeksha.ui.viewmodel.ListingViewModel
import com.cynerix.modules.veeksha.ui.viewmodel.ListingViewModelFactory
import com.cynerix.app.databinding.FilterDialogBinding
import javax.inject.Inject

class VeekshaGroupFilterDialogFragment : DialogFragment(), View.OnClickListener {

    /**
     * Set in onCreateView and read with !! afterwards, so it must not be used before the view is
     * created.
     */
    private var binding: FilterDialogBinding? = null
    private var listener: GroupSelectionListener? = null

    @Inject
    lateinit var veekshaListingUseCases: VeekshaListingUseCases
    /**
     * Created lazily on first access using the injected use cases, so it must not be touched
     * before inject runs in onCreate.
     */
    private val listingViewModel: ListingViewModel by viewModels {
        ListingViewModelFactory(this, veekshaListingUseCases, null)
    }
    private val adapter: VeekshaGroupAdapter = VeekshaGroupAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainApp.getInstance().getAppComponent().inject(this)
        setStyle(STYLE_NO_TITLE, R.style.AppThemeFullScreenDialogGroupName)
        // If the parent fragment does not implement GroupSelectionListener, this cast throws. If
        // there is no parent fragment, the listener stays null.
        listener = parentFragment as GroupSelectionListener?
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FilterDialogBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        val fragmentBinding: FilterDialogBinding = binding!!
        //fetch the selected group name from intent
        listingViewModel.selectedGroup = requireActivity().intent.getStringExtra("selectedGroup")
        fragmentBinding.toolbar.title = requireActivity().intent.getStringExtra("INTENT_PACKAGE_NAME")
        fragmentBinding.toolbar.setSubtitle(R.string.filter_by_groups)
        fragmentBinding.toolbar.setSubtitleTextColor(
            ResourcesCompat.getColor(resources, R.color.grey_medium4, null)
        )
        fragmentBinding.toolbar.setNavigationIcon(
            ResourcesCompat.getDrawable(resources, R.drawable.ic_close, null)
        )
        fragmentBinding.toolbar.setNavigationOnClickListener(View.OnClickListener{ view -> onNavigationClick(view) })
        fragmentBinding.recyclerView.setLayoutManager(LinearLayoutManager(requireActivity().applicationContext))
        // If no listener is set, tapping a group does nothing and the dialog stays open.
        adapter.setOnGroupClick { itemClick -> if (listener != null) {
            listener!!.onGroupSelected(itemClick.groupName)
            dismiss()
        }
        }
        fragmentBinding.recyclerView.setAdapter(adapter)

        val intent = requireActivity().intent
        if (intent != null) {
            val packageId = intent.getStringExtra("INTENT_PACKAGE_ID")
            if (packageId != null) {
                // The observer ignores the emitted value and resubmits a fresh copy of the view
                // model's groups list. Without a package id extra, nothing is loaded.
                listingViewModel.getGroupsByPackageId(packageId)
                    .observe(
                        viewLifecycleOwner,
                        Observer { adapter.submitList(listingViewModel.groups.toList()) })
            }
        }
    }

    private fun onNavigationClick(view: View) {
        dismiss()
    }

    private fun dismissDialog() {
        dismiss()
    }

    override fun onClick(clickedView: View) {
        if (clickedView.id == R.id.cancel) {
            dismissDialog()
        }
    }

    interface GroupSelectionListener {
        fun onGroupSelected(groupName: String?)
    }
}
