/*
 * Shows one tab's continue-learning items as a paged list and opens an item's screen when it is
 * tapped. newInstance packs the tab and package values into arguments, and onCreate reads them
 * back and runs injection. Injection must come before purchaseViewModel is first used, because the
 * view model's factory reads the injected fields. onViewCreated calls setUpContent, which turns
 * the tab name into a category, streams paged data into the adapter and wires item clicks. Each
 * onResume starts four sync calls for the parent package.
 */
package com.cynerix.feature.myContent.ui.core.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.feature.myContent.ui.core.activity.viewmodel.PurchaseActivityViewModel
import com.cynerix.feature.myContent.ui.core.activity.viewmodel.PurchaseActivityViewModelFactory
import com.cynerix.feature.myContent.ui.core.fragment.adapter.ContentPagingAdapter
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.feature.myContent.ui.core.mapper.ContinueLearningUIMapper
import com.cynerix.feature.myContent.ui.core.mapper.LiveClassesContentUIMapper
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import com.cynerix.app.databinding.ContinueLearningTabBinding
import javax.inject.Inject

class ContinueLearningTab : Fragment() {
    private var _binding: ContinueLearningTabBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding, so only view-lifecycle code may use it.
     */
    private val binding get() = _binding!!
    private var parentPackageId: Int = 0
    private var tabName: String = ""
    private var parentPackageName: String = ""
    /**
     * Built while tabName is still empty, since arguments are not read until onCreate;
     * setUpContent replaces it with an adapter built from the real tab name.
     */
    private var adapter: ContentPagingAdapter = ContentPagingAdapter(tabName)
    private var examName: String = ""
    private var liveDoubtEnabled: Boolean = false
    private var products: String = ""
    private var courses: String = ""
    private var mainParentPackageId: Int = 0
    private var isBatch: Boolean = false
    
    @Inject
    lateinit var myContentUseCase: MyContentUseCase
    @Inject
    lateinit var continueLearningUIMapper: ContinueLearningUIMapper
    @Inject
    lateinit var liveClassesContentUIMapper: LiveClassesContentUIMapper

    /**
     * Created lazily on first access, in setUpContent or onResume, both after onCreate has run
     * injection.
     */
    private val purchaseViewModel: PurchaseActivityViewModel by viewModels {
        PurchaseActivityViewModelFactory(
            this, myContentUseCase, continueLearningUIMapper,
            liveClassesContentUIMapper, arguments
        )
    }

    override  fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before purchaseViewModel is touched, or the factory would read uninitialized
        // lateinit fields and throw.
        MainApp.getInstance().getAppComponent().inject(this)
        // With null arguments every field keeps its default of 0, "" or false; the keys must match
        // those written in newInstance.
        arguments?.let {
            tabName = it.getString("tab_name", "")
            parentPackageId = it.getInt("PARENT_PACKAGE_ID", 0)
            parentPackageName = it.getString("PARENT_PACKAGE_NAME", "")
            examName = it.getString("EXAM_NAME", "")
            liveDoubtEnabled = it.getBoolean("isLiveDoubtEnabled", false)
            products = it.getString("INTENT_PRODUCTS", "")
            courses = it.getString("INTENT_COURSES", "")
            mainParentPackageId = it.getInt("INTENT_MAIN_PARENT_PACKAGE_ID", 0)
            isBatch = it.getBoolean("IS_BATCH", false)
        }
    }

    override  fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ContinueLearningTabBinding.inflate(inflater, container, false)
        return binding.root
    }

     fun setUpContent() {
        adapter = ContentPagingAdapter(tabName)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter

        lifecycleScope.launchWhenStarted {
            // Only these four exact names load data. For example, "Ebooks" maps to E_BOOKS, while
            // any other name ends the coroutine and leaves the list empty.
            val categories = when(tabName){
                "Video Course" -> PackageCategories.VIDEO_COURSES
                "Test Series" -> PackageCategories.TEST_SERIES
                "Live Class" -> PackageCategories.LIVE_CLASS
                "Ebooks" -> PackageCategories.E_BOOKS
                else -> return@launchWhenStarted
            }

            delay(500)

            // collectLatest keeps suspending while the flow emits, and each new PagingData cancels
            // submission of the previous one. refresh below therefore runs only if the flow
            // completes.
            purchaseViewModel.fetchContinueLearningData(parentPackageId,categories).collectLatest {
                adapter.submitData(it)
            }

            adapter.refresh()
        }

        lifecycleScope.launchWhenStarted {
            // The listener is registered once the fragment reaches started, so clicks before that
            // do nothing.
            adapter.setOnItemClickListener { packageItem ->
                val intent = context?.let { packageItem.getIntent(it) }
                // A null intent, from a detached fragment or from getIntent itself, falls through
                // to the error toast. Otherwise the tab's arguments are forwarded as extras, with
                // parentPackageName sent under INTENT_MAIN_PARENT_PACKAGE_NAME.
                if (intent != null) {startActivity(
                    intent.putExtra("isLiveDoubtEnabled", liveDoubtEnabled)
                    .putExtra("INTENT_PRODUCTS", products)
                    .putExtra("INTENT_COURSES", courses)
                    .putExtra("INTENT_MAIN_PARENT_PACKAGE_ID", mainParentPackageId)
                    .putExtra("IS_BATCH", isBatch)
                    .putExtra("INTENT_MAIN_PARENT_PACKAGE_NAME", parentPackageName))
                } else {
                    ToastHelper
                        .show(context, resources.getString(R.string.something_went_wrong), ToastType.ERROR)
                }
            }
        }
    }

    override  fun onResume() {
        super.onResume()
        // The empty observers only keep each returned LiveData active, scoped to the fragment's
        // lifecycle. All four syncs run on every resume, whatever the tab.
        purchaseViewModel.syncContinueLearningVideoCoursesData(parentPackageId).observe(this) {}
        purchaseViewModel.syncContinueLearningTestSeriesData(parentPackageId).observe(this) {}
        purchaseViewModel.syncContinueLearningEbooksData(parentPackageId).observe(this) {}
        purchaseViewModel.syncContinueLearningLiveClassesData(parentPackageId).observe(this) {}
    }

    companion object {
        /**
         * Every value passes through the arguments Bundle, so the fragment gets them back in
         * onCreate after being recreated.
         */
        fun newInstance(
            tabName: String, parentPackageId: Int,
            parentPackageName: String, examName: String, liveDoubtEnabled: Boolean,
            products: String, courses: String, mainParentPackageId: Int,
            isBatch: Boolean
        ): ContinueLearningTab =
            ContinueLearningTab().apply {
                arguments = Bundle().apply {
                    putString("tab_name", tabName)
                    putInt("PARENT_PACKAGE_ID", parentPackageId)
                    putString("PARENT_PACKAGE_NAME", parentPackageName)
                    putString("EXAM_NAME", examName)
                    putBoolean("isLiveDoubtEnabled", liveDoubtEnabled)
                    putString("INTENT_PRODUCTS", products)
                    putString("INTENT_COURSES", courses)
                    putInt("INTENT_MAIN_PARENT_PACKAGE_ID", mainParentPackageId)
                    putBoolean("IS_BATCH", isBatch)
                }
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here rather than in onCreate because setUpContent needs the binding set in
        // onCreateView.
        setUpContent()
    }
}
