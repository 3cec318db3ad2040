/*
 * Shows a paged list of fixed mock quizzes and sends each tap down a path chosen by comparing the
 * quiz's start, submit and result times with the current clock. onCreate injects dependencies and
 * builds the toolbar and list. loadContent then starts the view model's paging request and wires
 * the observers. The adapter's load state picks which view flipper child is shown, while view
 * model LiveData and flows push pages, status text and launch results back into the adapter. A tap
 * stores the quiz in selectedQuiz and shows the progress dialog, and the fixedMockState observer
 * later hides the dialog and launches that stored quiz. Dispatcher events for status changes patch
 * loaded rows and scroll to the changed quiz, and onResume asks the view model to resync every
 * loaded quiz.
 */
package com.cynerix.modules.quiz.list

import android.app.ProgressDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Pair

import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager

import com.cynerix.app.AppConfig
import com.cynerix.app.AppSessionState
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.app.quiz.toQuizInitDetails
import com.cynerix.deeplink.DeepLinkBuilder
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.quiz.FixedMockViewModelFactory
import com.cynerix.modules.quiz.usecase.FixedMockUseCase
import com.cynerix.modules.quiz.viewmodels.FixedMockViewModel
import com.cynerix.modules.storefront.helper.LiveTestHelper
import com.cynerix.modules.storefront.model.StorefrontQuizData
import com.cynerix.quiz.core.handlers.QuizCoreHandler
import com.cynerix.quiz.core.models.QuizStatus
import com.cynerix.utils.EventDispatcher
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils

import java.util.Date

import javax.inject.Inject

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import com.cynerix.app.databinding.FixedMockListBinding

import com.cynerix.analytics.Analytics


/**
 * Acts as its own adapter click listener and event dispatcher listener, so it registers in
 * onCreate and unregisters with the same keys in onDestroy.
 */
class FixedMockListActivity : BaseActivity(), FixedMockListAdapter.OnItemClickListener, EventDispatcher.EventListener {

    @Inject
    lateinit var fixedMockUseCase: FixedMockUseCase

    /**
     * The same array feeds both register and unregister, so the two calls cover the same keys.
     */
    private val eventKeys = arrayOf("package_quiz_status_changed", "app_feature_update_task")
    private var binding: FixedMockListBinding? = null
    /**
     * Built at construction with this activity as both context and click listener, before any view
     * exists; the recycler view receives it in setupRecyclerView.
     */
    private val adapter: FixedMockListAdapter = FixedMockListAdapter(this, this)
    private val quizHandler by lazy { QuizCoreHandler.getInstance() }
    /**
     * The factory reads fixedMockUseCase, so the view model must not be touched before inject runs
     * in onCreate, or the lateinit field throws.
     */
    private val viewModel: FixedMockViewModel by viewModels {
        FixedMockViewModelFactory(
            this, fixedMockUseCase
        )
    }
    /**
     * Written by onItemClick and read later by the fixedMockState observer, which launches
     * whichever quiz was tapped most recently.
     */
    private var selectedQuiz: StorefrontQuizData? = null
    private var lastPosition: Int = 0

    /**
     * Stays null until the end of onCreate, which is why every use outside onCreate goes through a
     * safe call.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Opens the fixed period mock quiz list only when the session state reports foreground and not
     * background and the config flag is on, then records the current time under the last-session
     * preference.
     */
    private fun showFpmQuizPrompt() {
        val statusModel = AppSessionState
        if (statusModel.isInForeground && !statusModel.isInBackground) {
            val config = AppConfig.getInstance()
            if (config.isFixedMockEnabled) {
                Utils.openQuizList(this, QuizListActivity.QuizType.FIXED_PERIOD_MOCK_QUIZ)
                MainApp.getInstance().saveLong(
                    "pref_last_session_on_fpm_quiz",
                    System.currentTimeMillis()
                )
            }
        }
    }

    /**
     * Throws if read before inflate in onCreate or after onDestroy clears binding; onEvent checks
     * binding first for that reason.
     */
    private val requireBinding: FixedMockListBinding
        get() = binding!!

    /**
     * Flipper children are 0 loading, 1 error and 2 list; the list child is shown first, and
     * observeLoadState switches it once the refresh state arrives.
     */
    private fun loadContent() {
        requireBinding.viewFlipper.displayedChild = 2
        viewModel.getFixedMockList()
        observeLoadState()
        observeViewModel()
    }

    private fun setupRecyclerView() {
        requireBinding.recyclerView.adapter = adapter
        requireBinding.recyclerView.layoutManager = LinearLayoutManager(this)
    }

    private fun observeLoadState() {
        lifecycleScope.launch {
            // collectLatest drops handling of an older load state when a newer one arrives, so
            // only the latest refresh state sets the flipper.
            adapter.loadStateFlow.collectLatest { loadState ->
                when (loadState.refresh) {
                    is LoadState.Loading -> requireBinding.viewFlipper.displayedChild = 0
                    is LoadState.Error -> {
                        requireBinding.viewFlipper.displayedChild = 1
                        // Retrying through the adapter repeats the failed load without creating a
                        // new paging request.
                        requireBinding.errorLayout.retryButton.setOnClickListener { adapter.retry() }
                    }
                    else -> {
                        requireBinding.viewFlipper.displayedChild = 2
                        // Every NotLoading refresh tries the pending link again, so a pushed quiz
                        // that was not in the list yet can open after a later refresh finds it.
                        openLinkedMock()
                    }
                }
            }
        }
    }

    /**
     * A push's fixed mock or live test (its "mappingId", handed on by Home with its "deeplink_type") opens once
     * the list holds it: a fixed mock as a tap on its row, a live test through the live-test start.
     */
    private fun openLinkedMock() {
        val mappingId = intent.getStringExtra("mappingId") ?: return
        val index = adapter.snapshot().items.indexOfFirst { it is QuizListItem.QuizItem && it.quiz.mappingId == mappingId }
        if (index < 0) return
        // The extra is removed before opening, so later refreshes, which call this again, do not
        // reopen the same quiz.
        intent.removeExtra("mappingId")
        val quiz = (adapter.snapshot().items[index] as QuizListItem.QuizItem).quiz
        if (intent.getStringExtra("deeplink_type") == "live_test") {
            LiveTestHelper.fetchLiveTestState(this, quiz.packageId, quiz, quiz.packageId, quiz.title, null, false, "notification")
        } else {
            onItemClick(index, quiz)
        }
    }


    private fun observeViewModel() {
        viewModel.eventFlow.also {
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    // Any event from the view model hides the progress dialog, and collection
                    // pauses below STARTED, so no event is handled while the activity is stopped.
                    it.collect {
                        progressDialog?.hide()
                    }
                }
            }
        }

        viewModel.fixedMockStatus.observe(this) {
            // Each returned status is matched by mappingId against every loaded row, so a quiz
            // present twice updates both rows, and each matched row is rebound on its own.
            it!!.forEach { quiz ->
                adapter.snapshot().items.forEachIndexed { index, item ->
                    if (item is QuizListItem.QuizItem && quiz.mappingId == item.quiz.mappingId) {
                        item.quiz.updateStatus(quiz.statusText)
                        adapter.notifyItemChanged(index)
                    }
                }
            }
        }

        viewModel.registrationUpdatedStatus.observe(this) {
            if (it!!) {
                // A true value rebinds all rows; false leaves the list as it is.
                adapter.notifyDataSetChanged()
            }
        }

        // Observe paging data
        viewModel.fixedMocks.observe(this) {
            // submitData suspends while the page stream is live, so each new PagingData is
            // submitted from its own coroutine.
            lifecycleScope.launch { adapter.submitData(it) }
        }

        viewModel.fixedMockState.observe(this) {
            // Handle after status check
            lifecycleScope.launch {
                progressDialog?.hide()
                // Pairs with getFixedMockState, requested in onItemClick's attempt-window branch,
                // which is also where selectedQuiz was set.
                FixedMockHelper.launchFpm(
                    this@FixedMockListActivity, selectedQuiz, it
                )
            }
        }
    }

    private fun setupTitle() {
        intent?.let {
            val title = it.getStringExtra("display_name")
            // Falls back to the fixed title when Utils.isEmpty reports the display_name extra
            // empty; a null intent leaves the title unset.
            if (!Utils.isEmpty(title)) {
                requireBinding.toolbar.setTitle(title)
            } else {
                requireBinding.toolbar.setTitle("Mega Quiz Events")
            }
        }
    }

    private fun setupToolbar() {
        // The title is set on the toolbar before it becomes the support action bar.
        setupTitle()
        setSupportActionBar(requireBinding.toolbar)
        val arrowDrawable = resources.getDrawable(R.drawable.ic_back)
        supportActionBar
        supportActionBar?.setHomeAsUpIndicator(arrowDrawable)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration comes before binding is inflated; onEvent's binding check covers any event
        // handled in that gap.
        MainApp.getInstance().getEventDispatcher().register(this, *eventKeys)
        binding = FixedMockListBinding.inflate(layoutInflater)
        // Injection must come before loadContent, whose first viewModel access runs the factory
        // with fixedMockUseCase.
        MainApp.getInstance().getAppComponent().inject(this)

        setContentView(requireBinding.root)
        setupToolbar()
        setupRecyclerView()
        if (Utils.isNetworkAvailable(this)) {
            loadContent()
        } else {
            // Starting offline shows the error child; retry reloads only if the network is back,
            // and otherwise leaves the error view in place.
            requireBinding.viewFlipper.displayedChild = 1
            requireBinding.errorLayout.retryButton.setOnClickListener {
                if (Utils.isNetworkAvailable(this)) {
                    loadContent()
                }
            }
        }
        progressDialog = ProgressDialog(this)
        progressDialog!!.setMessage(getString(R.string.please_wait))
        progressDialog!!.setCancelable(false)
        // Runs on every creation, including recreation, so the prompt check repeats each time.
        showFpmQuizPrompt()
    }

    override fun onDestroy() {
        // Unregisters with the same keys passed at registration.
        MainApp.getInstance().getEventDispatcher()
            .unregister(this as EventDispatcher.EventListener, *eventKeys)
        adapter.cancelTimers()
        super.onDestroy()
        progressDialog?.dismiss()
        progressDialog = null
        // Clearing binding makes later onEvent calls skip the list, since they check for null.
        binding = null
    }

    override fun onItemClick(position: Int, quiz: StorefrontQuizData?) {

        if (quiz == null) return

        if (!Utils.isInternetAvailable()) {
            ToastHelper.show(
                baseContext, getString(R.string.no_internet_connection), ToastType.INFO
            )
            return
        }

        selectedQuiz = quiz
        progressDialog?.show()

        // Worked example with start 10:00, submit 11:00 and result 12:00. At 10:30 this logs a
        // download and the submit check below sends the quiz to the attempt window. At 11:30 it
        // logs a download, then result awaited, then launches the finished quiz. At 9:30 it goes
        // to registration. When start equals now exactly, no download is logged and the pre-launch
        // check below fails too.
        if (quiz.fixedMockTestStartTime < System.currentTimeMillis()) {
            val deepLink = DeepLinkBuilder.build("FMV", quiz.id)
            Analytics.trackDownload(selectedQuiz, "free", "", "", "quiz_downloaded", 0, deepLink)
        }

        // Before the start time the quiz opens the registration web view instead of the quiz, so
        // the dialog is hidden here rather than by an observer.
        if (quiz.fixedMockTestStartTime > System.currentTimeMillis()) {
            Analytics.trackEvent(
                "event listing", "pre launch", quiz.title, quiz.fixedMockPrizeType,
                Date(quiz.fixedMockTestStartTime).toString(),
                Date(quiz.fixedMockResultTime).toString()
            )

            progressDialog?.hide()
            FixedMockHelper.openFpmWebView(
                "REGISTER",
                quiz,
                FixedMockHelper.createOnlineSessionDetails(QuizStatus.NOT_STARTED, quiz, null),
                this,
                source = "study_material"
            )
            return
        }
        if (quiz.fixedMockSubmitTime > System.currentTimeMillis()) {
            // The dialog stays up until the state result reaches the fixedMockState observer,
            // which hides it and launches the quiz; the coroutine below only picks the analytics
            // label.
            viewModel.getFixedMockState(quiz.fixedMockPkgId, quiz.mappingId)
            lifecycleScope.launch {
                val quizDetails = quizHandler.fetchQuizDetails(
                    quiz.mappingId.toLongOrNull() ?: 0, quiz.fixedMockPkgId.toLongOrNull() ?: 0
                )
                // A quiz the handler reports completed inside the submit window is logged as
                // result awaited; anything else, including a null result, is logged as attempt
                // window.
                if (quizDetails?.quizStatus == QuizStatus.COMPLETED) {
                    Analytics.trackEvent(
                        "event listing", "result awaited", quiz.title, quiz.fixedMockPrizeType,
                        Date(quiz.fixedMockTestStartTime).toString(),
                        Date(quiz.fixedMockResultTime).toString()
                    )
                } else {
                    Analytics.trackEvent(
                        "event listing", "attempt window", quiz.title, quiz.fixedMockPrizeType,
                        Date(quiz.fixedMockTestStartTime).toString(),
                        Date(quiz.fixedMockResultTime).toString()
                    )
                }

            }
            return
        }
        // Launch Quiz Flow
        if (quiz.fixedMockResultTime > System.currentTimeMillis()) {
            Analytics.trackEvent(
                "event listing", "result awaited", quiz.title, quiz.fixedMockPrizeType,
                Date(quiz.fixedMockTestStartTime).toString(),
                Date(quiz.fixedMockResultTime).toString()
            )
        } else {
            Analytics.trackEvent(
                "event listing", "result declared", quiz.title, quiz.fixedMockPrizeType,
                Date(quiz.fixedMockTestStartTime).toString(),
                Date(quiz.fixedMockResultTime).toString()
            )
        }

        lifecycleScope.launch {
            progressDialog?.hide()
            val quizDetails = quiz.toQuizInitDetails()
            FixedMockHelper.launchQuiz(
                quizDetails, QuizStatus.COMPLETED, quiz, null, this@FixedMockListActivity
            )
        }
    }

    override fun onEvent(eventKey: String?, data: Any?) {
        if (eventKey.equals("package_quiz_status_changed")) {
            // Expects Pair(packageQuizId, Pair(mappingId, statusText)); a payload that is not a
            // Pair throws ClassCastException here.
            val result = data as Pair<String, Pair<String, String>>
            val resultData = result.second
            val mappingId = resultData.first
            val packageQuizId = result.first
            val statusText = resultData.second
            val adapter =
                if (binding != null) requireBinding.recyclerView.adapter as FixedMockListAdapter else null
            adapter?.apply {
                val list = snapshot().items
                // Find the updated quiz
                list.firstOrNull { newItem ->
                    newItem is QuizListItem.QuizItem && // Ensure it's a quiz item
                            newItem.quiz.mappingId.equals(mappingId) && newItem.quiz.fixedMockPkgId.equals(packageQuizId)
                }?.let { updatedItem ->
                    // Update lastPosition with the found index
                    if (statusText.equals("Registered")) {
                        // lastIndexOf gives the matched row's position, or the last equal item if
                        // the list holds duplicates; a Registered status records the position
                        // without changing the row's status text.
                        lastPosition = list.lastIndexOf(updatedItem)
                    } else {
                        lastPosition = list.lastIndexOf(updatedItem)
                        (updatedItem as QuizListItem.QuizItem).quiz.updateStatus(statusText)
                    }
                }
                // The scroll is posted to the main looper even when no row matched, so it runs
                // after this handler returns and on the UI thread.
                Handler(Looper.getMainLooper()).post {
                    this.scrollToMappingId(mappingId, list)
                }
            }
        } else if (eventKey.equals("app_feature_update_task")) {
            // Posted to the UI thread so onAppFeatureUpdated runs there, whichever thread
            // delivered the event.
            runOnUiThread { onAppFeatureUpdated() }
        }
    }

    override fun onResume() {
        super.onResume()
        // Only quiz rows are sent; before the first page loads the snapshot is empty, and both
        // calls receive an empty list.
        val quizList = adapter.snapshot().items.mapNotNull {
            if (it is QuizListItem.QuizItem) it.quiz else null
        }
        viewModel.getFixedMockRegisterState(quizList)
        // Both requests run on every resume, so each return to this screen asks for registration
        // state and status again.
        viewModel.syncFixedMockStates(quizList)
    }
}
