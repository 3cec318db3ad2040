/*
 * Hosts content search: a search bar above a navigation host that switches between a recent-search
 * screen and a results screen. Every edit to the search field is forwarded to the view model. When
 * the view model's status becomes Succeeded, applySearchQuery navigates to results with the
 * trimmed query and any selected tag. Destination changes then set the search bar, the content
 * switcher child and keyboard focus. Voice input returns recognised text through onActivityResult,
 * and an app feature update event is received from the shared event dispatcher between onCreate
 * and onDestroy.
 */
package com.cynerix.modules.search.content

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.gold.shared.net.STATUS
import com.cynerix.modules.search.content.repo.ContentRecentSearchUseCase
import com.cynerix.modules.search.content.ui.recentSearch.RecentSearchDirections
import com.cynerix.modules.search.content.ui.search.ContentSearchDirections
import com.cynerix.utils.EventDispatcher
import com.cynerix.utils.Utils
import kotlinx.coroutines.launch
import com.cynerix.app.databinding.ActivityContentSearchBinding
import com.cynerix.utils.MessageHelper
import java.util.Locale
import javax.inject.Inject

class ContentSearchActivity : BaseActivity(), EventDispatcher.EventListener {
    private var navController: NavController? = null
    private lateinit var binding: ActivityContentSearchBinding
    /**
     * Registered in onCreate and unregistered in onDestroy with the same array, so both stay in
     * step; onEvent only matches this one literal name.
     */
    private val updateTasks = arrayOf("app_feature_update_task")

    @Inject
    lateinit var contentRecentSearchUseCase: ContentRecentSearchUseCase

    /**
     * The factory is created lazily on first access, which happens in setupObservers() during
     * onCreate. By then contentRecentSearchUseCase has been injected; reading viewModel earlier
     * throws on the uninitialised lateinit property.
     */
    private val viewModel: ContentSearchActivityViewModel by viewModels {
        ContentSearchViewModelFactory(
            this,
            contentRecentSearchUseCase,
            intent.extras
        )
    }

    /**
     * Runs on each destination change. The results screen shows the bar and switcher child 1,
     * while recent searches shows child 0. The filter dialog hides the bar, because
     * setSearchBarVisible hides it when passed true and shows it when passed false.
     */
    private val destinationListener = NavController.OnDestinationChangedListener { _, destination, _ ->
        when (destination.id) {
            R.id.contentSearchFragment -> {
                setSearchBarVisible(false)
                binding.contentSwitcher.displayedChild = 1
                showSearchInput()
            }

            R.id.contentFilterDialogFragment -> setSearchBarVisible(true)

            R.id.contentRecentSearchFragment -> {
                binding.searchEditText.isEnabled = true
                binding.contentSwitcher.displayedChild = 0
                showSearchInput()
            }
        }
    }

    /**
     * Shows the count row, which stays visible until openRecentSearch hides it again.
     */
    fun showResultCount(count: Int) {
        binding.resultCountLayout.visibility = View.VISIBLE
        binding.resultCountText.text = count.toString()
    }

    private fun showSearchInput() {
        binding.searchEditText.requestFocus()
        setKeyboardVisible(true)
    }

    /**
     * Clearing the text also fires the TextWatcher, so the view model receives an empty string
     * before the recent-search screen opens with an empty query.
     */
    private fun openRecentSearch() {
        binding.resultCountLayout.visibility = View.GONE
        binding.searchEditText.setText("")
        val action = ContentSearchDirections.showContentRecentSearchFragment("")
        // The tag argument is set only when a tag is selected; its value goes through toInt()
        // first.
        viewModel.selectedTagId?.let { action.setTagId(it.toInt()) }
        // Navigation failures are ignored
        runCatching {
            navController?.navigate(action)
        }
    }

    /**
     * setText fires the TextWatcher, so the view model receives its own query again. The selection
     * then puts the cursor at the end, e.g. after "news" it sits at 4.
     */
    private fun restoreQueryText() {
        binding.searchEditText.setText(viewModel.currentQuery)
        binding.searchEditText.text?.let {
            binding.searchEditText.setSelection(it.length)
        }
    }

    private fun setupListeners() {
        binding.searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
                // no op
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                // no op
            }

            // Also runs for programmatic setText calls, so every text change, typed or not, passes
            // through onTextChanged.
            override fun afterTextChanged(editable: Editable?) {
               editable?.let {
                   viewModel.onTextChanged(it.toString())
               }
            }
        })

        binding.micButton.setOnClickListener { startVoiceInput() }

        binding.clearButton.setOnClickListener { openRecentSearch() }

        binding.backButton.setOnClickListener {
            Utils.hideSoftKeyboard(this)
            onBackPressed()
        }

        // Collection runs while the lifecycle is at least CREATED and restarts if it drops below
        // and comes back; only ClearSearchEvent is acted on.
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.actionEventsFlow.collect {
                    when (it) {
                        ContentSearchActivityViewModel.SearchEvent.ClearSearchEvent -> {
                            openRecentSearch()
                        }
                        else -> {
                            // no op
                        }
                    }
                }
            }
        }
    }

    private fun setupObservers() {
        // Only Succeeded triggers a search; all other statuses are ignored. The observer is bound
        // to this activity's lifecycle.
        viewModel.getStatusLiveData().observe(this) { status ->
            when (status) {
                STATUS.Succeeded -> {
                    applySearchQuery()
                }
                else -> {
                    // no op
                }
            }
        }
    }

    /**
     * The result returns to onActivityResult under VOICE_RECOGNITION_REQUEST_CODE. If launching
     * throws, for example when no app handles speech recognition, a message is shown instead.
     */
    private fun startVoiceInput() {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault())
            putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak Now")
        }

        try {
            startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE)
        } catch (e: Exception) {
            MessageHelper.show(this, "Your device does not support voice input")
        }
    }

    /**
     * Showing forces the soft keyboard via toggleSoftInput; hiding uses the search field's window
     * token.
     */
    private fun setKeyboardVisible(visible: Boolean) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (visible) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        } else {
            imm.hideSoftInputFromWindow(binding.searchEditText.windowToken, 0)
        }
    }

    private fun setSearchBarVisible(visible: Boolean) {
        if (visible) {
            binding.searchBarLayout.visibility = View.GONE
        } else {
            binding.searchBarLayout.visibility = View.VISIBLE
            binding.backButton.setImageResource(R.drawable.ic_back_search)
            binding.searchEditText.isEnabled = true
            binding.searchEditText.visibility = View.VISIBLE
            binding.iconFlipper.displayedChild = 0
            binding.contentSwitcher.visibility = View.VISIBLE
        }
    }

    /**
     * Wrapped in runOnUiThread so the handler runs on the main thread whichever thread the
     * dispatcher calls from.
     */
    override fun onEvent(taskName: String?, data: Any?) {
        when (taskName) {
            "app_feature_update_task" -> {
                runOnUiThread { handleAppFeatureUpdate() }
            }
        }
    }

    /**
     * From recent searches, a non-blank query such as "  cats " navigates to results with "cats"
     * and returns early. Without the return, the second check would see the new results
     * destination and navigate a second time. On results, the same query re-navigates with
     * searchActive set. A blank or null query does nothing on either screen.
     */
    fun applySearchQuery() {
        // If user searches from Recent Search screen, hijack to Search screen
        if (navController?.currentDestination?.id == R.id.contentRecentSearchFragment) {
            if (!viewModel.currentQuery?.trim().isNullOrBlank()) {
                val action = RecentSearchDirections.showContentSearchFragment(
                    viewModel.currentQuery?.trim() ?: ""
                )
                viewModel.selectedTagId?.let { action.setTagId(it.toInt()) }
                navController?.navigate(action)
                restoreQueryText()
                return
            }
        }
        if (navController?.currentDestination?.id == R.id.contentSearchFragment) {
            if (!viewModel.currentQuery?.trim().isNullOrBlank()) {
                viewModel.searchActive = true
                val action = ContentSearchDirections.showContentSearchFragment(
                    viewModel.currentQuery?.trim() ?: ""
                )
                viewModel.selectedTagId?.let { action.setTagId(it.toInt()) }
                navController?.navigate(action)
                restoreQueryText()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) {
            // Only the first recognition candidate is used, and blank text is ignored.
            // restoreQueryText then shows viewModel.currentQuery in the field.
            intent?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()?.let {
                if (it.isNotBlank()) {
                    viewModel.addRecentSearch(it)
                    restoreQueryText()
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent)
    }

    /**
     * Finishes the activity instead of popping the navigation back stack, so back leaves search
     * even from the results screen.
     */
    override fun onBackPressed() {
        Utils.hideSoftKeyboard(this)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityContentSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must run before setupObservers() below, because that is the first access to viewModel
        // and its factory needs the injected use case.
        MainApp.getInstance().appComponent.inject(this)

        val eventDispatcher = MainApp.getInstance().eventDispatcher
        eventDispatcher.register(this, *updateTasks)

        // Focus and keyboard are requested before the nav controller exists; the destination
        // listener requests them again once a screen is shown.
        showSearchInput()
        setupListeners()
        setupObservers()

        // If no NavHostFragment is found, navController stays null and every navigate call in this
        // class becomes a no-op.
        val navHostFragment =
            supportFragmentManager.findFragmentById(binding.navHostContainer.id) as? NavHostFragment
        navController = navHostFragment?.navController
        navController?.addOnDestinationChangedListener(destinationListener)
    }

    override fun onDestroy() {
        val eventDispatcher = MainApp.getInstance().eventDispatcher
        // Unregisters with the same task names used in onCreate, so no further events reach this
        // destroyed activity.
        eventDispatcher.unregister(this, *updateTasks)
        super.onDestroy()
        navController?.removeOnDestinationChangedListener(destinationListener)
    }

    override fun onPause() {
        // Hides the keyboard before the activity leaves the foreground, so it does not stay open
        // over the next screen.
        setKeyboardVisible(false)
        super.onPause()
    }

    companion object {
        /**
         * Matched in onActivityResult to recognise the speech result.
         */
        private const val VOICE_RECOGNITION_REQUEST_CODE = 555
    }
}
