/*
 * Shows a paged list of coming-soon live classes for one parent package, with the package name,
 * id, exam mode and exam id taken from intent extras. onCreate injects dependencies, registers for
 * feature-update events, binds the views and then starts observing data. The ViewModel's paging
 * flow feeds the adapter. The adapter's load states are turned into a count for
 * COMING_SOON_EXTENDED, written back into the ViewModel's section map, and that map's LiveData
 * switches the view flipper between the list and the info box. Notify-me taps go through a
 * confirmation dialog, then update the local database, the server and the cache. The event
 * registration made in onCreate is undone in onDestroy.
 */
package com.cynerix.feature.myContent.ui.comingsoonsection

import com.cynerix.analytics.Analytics
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.SimpleItemAnimator
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.db.ContentDatabase
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.feature.myContent.ui.comingsoonsection.viewmodel.ComingSoonSectionViewModel
import com.cynerix.feature.myContent.ui.comingsoonsection.viewmodel.ComingSoonSectionViewModelFactory
import com.cynerix.feature.myContent.ui.core.fragment.adapter.ContentPagingAdapter
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.search.content.ContentSearchActivity

import com.cynerix.utils.EventDispatcher
import com.cynerix.utils.NotifyMeDialog
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.cynerix.app.databinding.ComingSoonSectionBinding
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import com.cynerix.feature.myContent.ui.core.mapper.LiveClassesPackageUIMapper
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

class ComingSoonSectionActivity : BaseActivity(), EventDispatcher.EventListener {

    private var _binding: ComingSoonSectionBinding? = null
    /**
     * Throws if read before onCreate assigns _binding or after onDestroy clears it.
     */
    private val binding: ComingSoonSectionBinding get() = _binding!!

    private val adapter: ContentPagingAdapter = ContentPagingAdapter("comingSoonLiveClassesAdapter")

    /**
     * The same array is passed to register and unregister, so both calls cover the same task
     * names.
     */
    private val featureUpdateTasks = arrayOf(
        "app_feature_update_task"
    )

    @Inject
    lateinit var myContentUseCase: MyContentUseCase

    @Inject
    lateinit var liveClassesPackageUIMapper: LiveClassesPackageUIMapper

    private val viewModel: ComingSoonSectionViewModel by viewModels {
        ComingSoonSectionViewModelFactory(
            this,
            myContentUseCase,
            liveClassesPackageUIMapper,
            intent.extras
        )
    }

    companion object {
        const val PARENT_PACKAGE_NAME = "PARENT_PACKAGE_NAME"
        const val PARENT_PACKAGE_ID = "PARENT_PACKAGE_ID"
        const val IS_EXAM_MODE_ENABLE = "IS_EXAM_MODE_ENABLE"
        const val EXAM_ID = "EXAM_ID"
        /**
         * examId defaults to null, and a null extra later reads back as null from getStringExtra.
         */
        fun newIntent(
            context: Context,
            parentPackageName: String,
            parentPackageId: Int,
            isExamModeEnable: Boolean,
            examId: String? = null
        ) = Intent(context, ComingSoonSectionActivity::class.java).apply {
            putExtra(PARENT_PACKAGE_NAME, parentPackageName)
            putExtra(PARENT_PACKAGE_ID, parentPackageId)
            putExtra(IS_EXAM_MODE_ENABLE, isExamModeEnable)
            putExtra(EXAM_ID, examId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ComingSoonSectionBinding.inflate(layoutInflater)
        // Must run before setupViews and observeData, because the ViewModel factory needs the
        // injected use case and mapper.
        MainApp.getInstance().getAppComponent().inject(this)
        val ed = MainApp.getInstance().getEventDispatcher()
        ed.register(this, *featureUpdateTasks)
        setContentView(binding.root)
        setupViews()
        observeData()
    }

    override fun onDestroy() {
        val ed = MainApp.getInstance().getEventDispatcher()
        ed.unregister(this, *featureUpdateTasks)
        super.onDestroy()
        _binding =  null
    }

    private fun setupViews() {
        binding.tvTitle.text = intent.getStringExtra(PARENT_PACKAGE_NAME)
        binding.ivBack.setOnClickListener {
            onBackClick(it)
        }
        binding.ivSearch.setOnClickListener {
            onSearchClick(it)
        }
        binding.rvComingSoon.adapter = adapter
        (binding.rvComingSoon.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

    }

    private fun onBackClick(v: View) {
        onBackPressedDispatcher.onBackPressed()
    }

    private fun onSearchClick(v: View) {
        startActivity(Intent(this, ContentSearchActivity::class.java))
    }

    /**
     * Nothing changes unless the user agrees in the dialog and a network is available. A stored
     * status of 1 means on and becomes 0. Any other value is treated as off: the package is added
     * and its status set to 1. The server and the cache then receive the inverse of the model's
     * isNotifyMe, not the database status.
     */
    private fun toggleNotify(packagesModel: PackageUiModel) {
        val cb: (Boolean) -> Unit = { agreed ->
            if (agreed) {
                if (Utils.isNetworkAvailable()) {
                    var status =
                        ContentDatabase.getInstance()
                            .getNotifyMeStatus(packagesModel.packageId.toString())
                    if (status == 1) {
                        status = 0
                        ContentDatabase.getInstance().setNotifyMeStatus(
                            packagesModel.packageId.toString(),
                            status
                        )
                        ToastHelper.show(
                            this,
                            getString(R.string.notifications_are_off),
                            ToastType.DEFAULT
                        )
                    } else {
                        status = 1
                        ContentDatabase.getInstance().addNotifyMePackage(
                            packagesModel.packageId.toString()
                        )
                        ContentDatabase.getInstance().setNotifyMeStatus(
                            packagesModel.packageId.toString(),
                            status
                        )
                        ToastHelper.show(
                            this,
                            getString(R.string.notifications_are_on),
                            ToastType.DEFAULT
                        )
                    }
                    val params = HashMap<String, String>()
                    params["packageId"] = packagesModel.packageId.toString()
                    // String concatenation turns the Boolean into "true" or "false".
                    params["flag"] = "" + !packagesModel.isNotifyMe
                    viewModel.updateNotifyMeDataToServer(params)
                    // A null packageId is cached under 0.
                    viewModel.updateNotifyMeDataToCache(
                        packagesModel.packageId ?: 0,
                        !packagesModel.isNotifyMe
                    )
                } else ToastHelper.show(
                    this,
                    resources.getString(R.string.no_internet_connection),
                    ToastType.ERROR
                )
            }
        }

        NotifyMeDialog.show(
            this@ComingSoonSectionActivity,
            cb
        )
    }

    private fun observeData() {
        // collectLatest cancels the submitData call for the previous PagingData when a new one is
        // emitted, since submitData suspends while that generation is active.
        lifecycleScope.launch {
            // A missing PARENT_PACKAGE_ID extra falls back to 0, and a missing exam-mode flag
            // falls back to false.
            viewModel.fetchComingSoonLiveClasses(
                intent.getIntExtra(PARENT_PACKAGE_ID, 0),
                true,
                false,
                intent.getBooleanExtra(IS_EXAM_MODE_ENABLE, false),
                examId = intent.getStringExtra(EXAM_ID)
            ).collectLatest {
                adapter.submitData(it)
            }
        }

        adapter.setOnItemClickListener { packagesModel ->
            Analytics.logPackageClick(
                packagesModel.packageId ?: 0,
                packagesModel.title,
                packagesModel.category,
                "exam_view", true
            )
            // getIntent can return null, and in that case an error toast is shown instead of
            // navigating.
            var intent = packagesModel.getIntent(this)
            intent?.let {
                startActivity(it)
            } ?: run {
                ToastHelper.show(this, resources.getString(R.string.something_went_wrong), ToastType.ERROR)
            }
        }
        lifecycleScope.launch {
            // Every load-state change recomputes the section count through handlePagingState.
            adapter.loadStateFlow.collectLatest { loadStates ->
                handlePagingState(loadStates, adapter)
            }
        }
        adapter.setOnNotifyMeClickListener { packagesModel -> toggleNotify(packagesModel) }

        // The !! throws if the LiveData ever emits null.
        viewModel.getSectionMapLiveData().observe(this) { sectionMap ->
            updateDisplayedState(sectionMap!!)
        }
    }

    /**
     * A value of -1 means a load error and -2 means the load finished with no items, as written by
     * handlePagingState. Example: {COMING_SOON_EXTENDED=-2} shows child 2 (the info box), while
     * {COMING_SOON_EXTENDED=5} shows child 1. An empty map skips the loop and shows child 1.
     */
    private fun updateDisplayedState(sectionList: HashMap<SectionCategories, Int>) {
        var displayInfoBox = false

        for (section in sectionList) {

            // When offline, the message text is left as it was.
            if (Utils.isNetworkAvailable() && section.value <= 0){
                binding.layoutNoData.tvMessage.text = getString(R.string.something_went_wrong)
            }

            when (section.key) {
                SectionCategories.COMING_SOON_EXTENDED -> {
                    section.value
                }
                else -> {}
            }


            // A negative count for the section means it failed or came back empty
            displayInfoBox = sectionList.containsKey(SectionCategories.COMING_SOON_EXTENDED) &&
                (sectionList[SectionCategories.COMING_SOON_EXTENDED] ?: 0) < 0
        }


        if (displayInfoBox) {
            binding.viewFlipper.displayedChild = 2
        } else {
            binding.viewFlipper.displayedChild = 1
        }
    }

    override fun onEvent(taskName: String?, data: Any?) {
        when(taskName){
            "app_feature_update_task" -> {
                // Moves to the UI thread before refreshing.
                runOnUiThread {
                    refreshOnUpdate()
                }
            }
        }
    }

    /**
     * Delegates to handleAppFeatureUpdate.
     */
    private fun refreshOnUpdate() {
        handleAppFeatureUpdate()
    }

    /**
     * Maps the load states to a count: 7 items gives 7; an empty list after refresh reports
     * endOfPaginationReached gives -2; an error gives -1. Nothing is written while any of the
     * three loads is in progress.
     */
    private fun handlePagingState(loadStates: CombinedLoadStates, adapter: ContentPagingAdapter) {
        // Wait until no load is in progress
        if (loadStates.refresh is LoadState.Loading ||
            loadStates.append is LoadState.Loading ||
            loadStates.prepend is LoadState.Loading
        ) return

        // Only errors whose message is exactly this string match here, and they give -1 even when
        // items are shown. Other errors are handled below, and only when the list is empty.
        val isErrorOnAppend = (loadStates.append as? LoadState.Error)?.error?.message == "Something went wrong"
        val isErrorOnPrepend = (loadStates.prepend as? LoadState.Error)?.error?.message == "Something went wrong"
        val isErrorOnRefresh = (loadStates.refresh as? LoadState.Error)?.error?.message == "Something went wrong"


        if (isErrorOnAppend || isErrorOnPrepend || isErrorOnRefresh) {
            viewModel.updateSectionMap(SectionCategories.COMING_SOON_EXTENDED, -1)
        } else {
            if (adapter.itemCount == 0) {
                // Both checks can fire. The error check runs second, so -1 overwrites -2 when, for
                // example, append has reached its end but refresh failed.
                if (loadStates.append.endOfPaginationReached || loadStates.refresh.endOfPaginationReached) {
                    viewModel.updateSectionMap(SectionCategories.COMING_SOON_EXTENDED, -2)
                }
                if (loadStates.append is LoadState.Error || loadStates.prepend is LoadState.Error || loadStates.refresh is LoadState.Error) {
                    viewModel.updateSectionMap(SectionCategories.COMING_SOON_EXTENDED, -1)
                }
            } else viewModel.updateSectionMap(SectionCategories.COMING_SOON_EXTENDED, adapter.itemCount)
        }
    }
}
