/*
 * Shows a paged list of batch packages for one parent package and exam, with a header image, a
 * search row and an optional floating doubt-room button. onCreate reads the launch extras, wires
 * the adapters and calls refresh. refresh restarts two coroutine collectors: one maps the
 * adapter's refresh load state to a ViewFlipper child, and the other feeds paged data from
 * BatchViewModel into BatchAdapter. Star clicks bookmark an item through the view model or open
 * BatchBookmarkDialog for one that is already bookmarked, and onRemoveItem handles unbookmarking.
 * A dispatcher event tagged app_feature_update_task reruns refresh, so registration in onCreate is
 * paired with unregistration in onDestroy.
 */
package com.cynerix.feature.myContent.ui.core.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.feature.myContent.data.BatchViewModel
import com.cynerix.feature.myContent.data.BatchViewModelFactory
import com.cynerix.feature.myContent.data.BatchNotificationUseCase
import com.cynerix.feature.myContent.data.PackagesMapper
import com.cynerix.feature.myContent.data.batch.Packages
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.feature.myContent.ui.core.fragment.BatchBookmarkDialog
import com.cynerix.feature.myContent.ui.core.fragment.adapter.SeparatorAdapter
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.doubtRoom.ui.DoubtRoomActivity
import com.cynerix.modules.search.content.ContentSearchActivity
import com.cynerix.utils.EventDispatcher
import com.cynerix.utils.Utils
import com.squareup.picasso.Picasso
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import com.cynerix.analytics.Analytics
import com.cynerix.app.databinding.ActivityBatchListBinding
import com.cynerix.utils.MessageHelper
import com.cynerix.feature.myContent.ui.core.fragment.adapter.BatchAdapter

class BatchListActivity :
    BaseActivity(),
    BatchAdapter.BatchAdapterListener,
    EventDispatcher.EventListener {

    /**
     * Identifiers read from the launch intent. A missing extra leaves them at 0, and both are
     * passed to every paging and favourites request.
     */
    private var parentPackageId: Int = 0
    private var examId: Int = 0
    private var isLiveDoubtEnabled: Boolean = false
    /**
     * Handles to the two collectors started by refresh. They are kept so a later refresh can
     * cancel them instead of stacking duplicate collectors on the same adapter.
     */
    private var loadStateJob: Job? = null
    private var dataJob: Job? = null

    @Inject
    lateinit var batchUseCase: BatchNotificationUseCase

    @Inject
    lateinit var myContentUseCase: MyContentUseCase

    @Inject
    lateinit var batchPackageUiMapper: PackagesMapper
    private var examName: String = ""
    private var imgUrl: String = ""
    private var products: String = ""
    private var courses: String = ""
    private var mainParentPackageName: String = ""

    /**
     * Tags this screen listens for on the app event dispatcher. The same array is used to register
     * and unregister, so both calls match.
     */
    private val taskTags = arrayOf("app_feature_update_task")

    private lateinit var binding: ActivityBatchListBinding
    private val separatorAdapter = SeparatorAdapter()
    /**
     * Latest favourites list delivered by the view model's LiveData. It is replaced wholesale on
     * each emission.
     */
    private var packages: List<Packages> = ArrayList()
    private lateinit var batchAdapter: BatchAdapter
    private lateinit var concatAdapter: ConcatAdapter
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Built lazily on first access, and the factory reads the injected fields. The first access
     * must therefore come after inject in onCreate, and refresh is the first caller.
     */
    private val viewModel by viewModels<BatchViewModel> {
        BatchViewModelFactory(
            this,
            batchUseCase,
            myContentUseCase,
            batchPackageUiMapper,
        )
    }

    private var items = mutableListOf<Any>()

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBatchListBinding.inflate(layoutInflater)
        // Injection has to happen here, before refresh touches viewModel, or the lateinit use
        // cases would not be initialised when the factory runs.
        MainApp.getInstance().appComponent.inject(this)
        MainApp.getInstance().eventDispatcher.register(this, *taskTags)
        setContentView(binding.root)
        batchAdapter = BatchAdapter(this, this)
        concatAdapter = ConcatAdapter(separatorAdapter, batchAdapter)

        // Each extra falls back to 0, false or an empty string. A launch without extras still
        // builds the screen, just with empty identifiers and text.
        parentPackageId = intent.getIntExtra("PARENT_PACKAGE_ID", 0)
        examId = intent.getIntExtra("EXAM_ID", 0)
        examName = intent.getStringExtra("EXAM_NAME") ?: ""
        imgUrl = intent.getStringExtra("IMG_URL") ?: ""
        mainParentPackageName = intent.getStringExtra("INTENT_MAIN_PARENT_PACKAGE_NAME") ?: ""
        isLiveDoubtEnabled = intent.getBooleanExtra("isLiveDoubtEnabled", false)
        products = intent.getStringExtra("INTENT_PRODUCTS") ?: ""
        courses = intent.getStringExtra("INTENT_COURSES") ?: ""
        binding.toolbarTitle.text = examName

        setupToolbar()
        setupAdapters()
        // An empty URL skips the load and leaves the header image as laid out.
        if (imgUrl.isNotEmpty()) Picasso.get().load(imgUrl).into(binding.headerImage)
        refresh()
        // Retry reruns the full refresh, which cancels the old collectors and starts new ones.
        binding.errorLayout.retryButton.setOnClickListener {
            refresh()
        }

        if (isLiveDoubtEnabled) {
            setupDoubtRoomFab()
        }
    }

    override fun onDestroy() {
        MainApp.getInstance().eventDispatcher.unregister(this, *taskTags)
        super.onDestroy()
    }

    private fun refresh() {
        // Child 2 is shown up front. The load-state collector switches it as soon as the adapter
        // reports Loading or Error.
        binding.viewFlipper.displayedChild = 2
        loadState()
        observeData(parentPackageId, examId)
    }

    /**
     * Observe and add loader, no internet component
     */
    private fun loadState() {
        // Cancelling first keeps a single collector alive across retries and update events.
        loadStateJob?.cancel()
        loadStateJob = lifecycleScope.launch {
            batchAdapter.loadStateFlow.collectLatest { loadState ->
                when (loadState.refresh) {
                    is LoadState.Loading -> {
                        binding.viewFlipper.displayedChild = 0
                    }

                    is LoadState.Error -> {
                        if (Utils.isNetworkAvailable()) {
                            binding.viewFlipper.displayedChild = 1
                            // The doubt-room button is hidden on the online error child and shown
                            // again once a refresh finishes, but only when the feature flag from
                            // the intent is on.
                            if (isLiveDoubtEnabled) binding.fabDoubtRoom.isVisible = false
                        } else {
                            binding.viewFlipper.displayedChild = 2
                        }
                    }

                    else -> {
                        binding.viewFlipper.displayedChild = 2
                        if (isLiveDoubtEnabled) binding.fabDoubtRoom.isVisible = true
                    }
                }
            }
        }
    }

    private fun observeData(
        parentPackageId: Int,
        examId: Int,
    ) {
        dataJob?.cancel()
        dataJob = lifecycleScope.launch {
            // collectLatest drops a page-data emission still being submitted when a newer one
            // arrives.
            viewModel.fetchBatchPackages(parentPackageId, examId).collectLatest {
                batchAdapter.submitData(it)
            }
        }

        // Asks the view model to load the favourites list. The result arrives through
        // getFavListData below.
        viewModel.getBatchPackagesFvrtList(parentPackageId, examId)

        // Removing old observers first keeps one observer for this lifecycle owner, since refresh
        // can call this method many times.
        viewModel.getFavListData().removeObservers(this)
        viewModel.getFavListData().observe(this) { favData ->
            packages = favData
        }
    }

    private fun setupAdapters() {
        batchAdapter = BatchAdapter(this, this)
        layoutManager = LinearLayoutManager(this)
        // The separator adapter comes first, so every batch item sits one position lower in the
        // RecyclerView than in BatchAdapter. For example, batch item 3 is RecyclerView position 4.
        concatAdapter = ConcatAdapter(separatorAdapter, batchAdapter)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.itemAnimator = DefaultItemAnimator()
        binding.recyclerView.adapter = concatAdapter
        // A single placeholder entry gives the separator adapter exactly one row.
        separatorAdapter.submitList(listOf("Separator"))
    }

    private fun setupDoubtRoomFab() {
        binding.fabDoubtRoom.isVisible = true
        // The first time the button is shown, it extends after a 3000 ms delay and the flag is
        // stored, so later screens extend it immediately.
        if (!MainApp.getInstance().getBoolean("is_doubt_room_floating_expanded", false)) {
            MainApp.getInstance().getMainHandler().postDelayed(
                {
                    binding.fabDoubtRoom.extend()
                    MainApp.getInstance().putBoolean("is_doubt_room_floating_expanded", true)
                },
                3000,
            )
        } else {
            binding.fabDoubtRoom.extend()
        }

        // Forwards the same package, name, products and courses extras this screen received.
        binding.fabDoubtRoom.setOnClickListener {
            Analytics.logDoubtRoomOpened(parentPackageId, mainParentPackageName)
            startActivity(
                Intent(this, DoubtRoomActivity::class.java)
                    .putExtra(
                        "INTENT_PACKAGE_ID",
                        parentPackageId,
                    ).putExtra("INTENT_MAIN_PARENT_PACKAGE_NAME", mainParentPackageName)
                    .putExtra("INTENT_PRODUCTS", products)
                    .putExtra("INTENT_COURSES", courses),
            )
        }
    }

    private fun setupToolbar() {
        binding.toolbarTitle.setBackgroundColor(Utils.getColor(R.color.navigationDrawerBgColor))
        binding.ivBack.setBackgroundColor(Utils.getColor(R.color.navigationDrawerBgColor))
        binding.ivSearch.setBackgroundColor(Utils.getColor(R.color.navigationDrawerBgColor))
        binding.toolbarTitle.text = examName
        binding.ivBack.setImageResource(R.drawable.ic_back_search)
        binding.ivBack.setOnClickListener {
            onBackPressed()
        }
        binding.ivSearch.setImageResource(R.drawable.ic_search)
        // Search opens from the separator row's click callback, not from ivSearch.
        separatorAdapter.setOnSearchClick {
            startActivity(
                Intent(this, ContentSearchActivity::class.java),
            )
        }
    }

    override fun onItemClick(
        position: Int,
        item: Packages,
    ) {
        // Only an item with exactly one category is checked. If that tag is unknown to
        // PackageCategories, the purchase screen is not opened and the user is asked to update.
        // Items with null, empty or several categories go straight through.
        if (item.categories != null && item.categories!!.size == 1) {
            val category = PackageCategories.findByTag(item.categories?.get(0))
            if (category == null) {
                MessageHelper.show(
                    this,
                    getString(R.string.please_update_your_app_to_access_this_course),
                )
                return
            }
        }

        // Passes the clicked item as the new parent package while keeping this screen's parent id
        // as the main parent, and marks the launch as a batch section.
        startActivity(
            Intent(this, PurchaseActivity::class.java)
                .putExtra("PARENT_PACKAGE_ID", item.packageId)
                .putExtra(
                    "INTENT_MAIN_PARENT_PACKAGE_ID",
                    parentPackageId,
                )
                .putExtra("PARENT_PACKAGE_NAME", item.title)
                .putExtra("IS_EXAM_MODE_ENABLED", false)
                .putExtra("SECTION_TYPE_ID", SectionCategories.BATCH_PACKAGES.id)
                .putExtra("IS_BATCH", true)
                .putExtra("BATCH_COMM", item.communityLink)
                .putExtra("isLiveDoubtEnabled", isLiveDoubtEnabled)
                .putExtra("INTENT_PRODUCTS", products)
                .putExtra("INTENT_COURSES", courses)
                .putExtra("INTENT_MAIN_PARENT_PACKAGE_NAME", mainParentPackageName)
                .putExtra("EXAM_NAME", examName),
        )
        // Logged after startActivity, so it runs only when the category check above has passed.
        Analytics.logBatchClick(
            "batch_clicked",
            parentPackageId,
            mainParentPackageName,
            examName,
            item.packageId,
        )
    }

    override fun onEvent(
        taskTag: String?,
        result: Any?,
    ) {
        // Only the feature-update tag is acted on; any other tag is ignored.
        if ("app_feature_update_task" == taskTag) {
            // The dispatcher may call from another thread, so refresh, which touches views, is
            // posted to the main thread.
            runOnUiThread {
                refresh()
            }
        }
    }

    /**
     * Unbookmarks a package, with position taken as a BatchAdapter position. Nothing changes
     * locally unless the server callback reports true.
     */
    fun onRemoveItem(
        item: Packages,
        position: Int,
    ) {
        // The toggle and list refresh run only when the callback reports success.
        viewModel.updateBatchToServer(item) {
            if (!it) return@updateBatchToServer
            MessageHelper.show(
                MainApp.getInstance().applicationContext,
                getString(R.string.remove_from_fav),
            )
            Analytics.logBookmarkAction(
                "batch_unbookmark",
                item.packageId,
                item.title,
                examName,
            )
            // Flipping the flag locally after server success keeps the row in step without a full
            // reload. The favourites list is then updated and fetched again.
            item.isBookmarked = !item.isBookmarked
            viewModel.updateBatchPackagesFvrtList(
                parentPackageId,
                examId,
                item,
            )
            viewModel.getBatchPackagesFvrtList(parentPackageId, examId)
            batchAdapter.setShowTooltip(false)
            batchAdapter.notifyItemChanged(position)
        }
    }

    override fun onStarClick(
        position: Int,
        item: Packages,
    ) {
        // Without a network nothing is sent and only a message is shown.
        if (Utils.isNetworkAvailable()) {
            // An unbookmarked item is bookmarked directly, while an already bookmarked one goes
            // through BatchBookmarkDialog.
            if (!item.isBookmarked) {
                viewModel.updateBatchToServer(item) {
                    if (it) {
                        MessageHelper.show(
                            MainApp.getInstance().applicationContext,
                            getString(R.string.mark_as_fav),
                        )
                        Analytics.logBookmarkAction(
                            "batch_bookmark",
                            item.packageId,
                            item.title,
                            examName,
                        )
                        // On success the flag goes from false to true, then the local favourites
                        // list is updated and refetched, and the row is rebound.
                        item.isBookmarked = !item.isBookmarked
                        viewModel.updateBatchPackagesFvrtList(
                            parentPackageId,
                            examId,
                            item,
                        )
                        viewModel.getBatchPackagesFvrtList(parentPackageId, examId)
                        batchAdapter.notifyItemChanged(position)
                    } else {
                        // Show tooltip
                        batchAdapter.setShowTooltip(true)
                        // On failure a tooltip is shown. The view holder is looked up at position
                        // + 1 because the separator row occupies RecyclerView position 0, and it
                        // may be null if that row is not laid out.
                        val holder = binding.recyclerView.findViewHolderForAdapterPosition(position + 1)
                        batchAdapter.showTooltip(
                            Utils.getString(R.string.bookmark_tooltip_msg),
                            holder,
                        )
                    }
                }
            } else {
                val dialog = BatchBookmarkDialog(item, position)
                dialog.show(
                    supportFragmentManager,
                    dialog.tag,
                )
            }
        } else {
            MessageHelper.show(
                MainApp.getInstance().applicationContext,
                getString(R.string.no_internet_connection),
            )
        }
    }
}
