package com.cynerix.app.quiz

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.deeplink.DeepLinkBuilder
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.home.ShareBottomSheetDialogFragment
import com.cynerix.modules.timeline.model.TopicData
import com.cynerix.quiz.core.models.BridgeLaunchType
import com.cynerix.utils.EventDispatcher
import com.cynerix.utils.Utils
import com.google.gson.Gson
import com.cynerix.utils.FeedTextFormatter
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Bridge activity that hosts the comment, share and prime-popup flows for test series.
 * It finishes itself once no fragment remains in its back stack.
 */
class TestSeriesBridgeActivity : BaseActivity() {

    // Latest TopicData received through the LCS update event; returned as the result in finish().
    private var pendingTopicData: TopicData? = null

    // Keeps the TopicData delivered with the "lcs_updated" event.
    private fun onUpdate(key: String?, value: Any?) {
        // Events under "app_feature_update_task" also arrive here but leave the pending data
        // unchanged.
        if (key == "lcs_updated" && value is TopicData) pendingTopicData = value
    }

    /**
     * The same array is used to add the listener in onCreate and remove it in onDestroy, so both
     * calls cover the same keys.
     */
    private val updateKeys = arrayOf("lcs_updated", "app_feature_update_task")
    private val updateListener = EventDispatcher.EventListener { key, value -> onUpdate(key, value) }

    /**
     * Passes the share content to the deep-link handler once the share sheet is resumed,
     * then removes itself.
     */
    class ShareSheetObserver(private val type: BridgeLaunchType) : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_RESUME) {
                // The observer must be built with a ShareFragmentNoDeepLink; any other type fails
                // this cast on the first resume.
                val shareType = type as BridgeLaunchType.ShareFragmentNoDeepLink
                DeepLinkBuilder.setShareContent(shareType.body, "", null, shareType.uri)
                // Removed after the first resume so the share content is set only once, even if
                // the sheet resumes again.
                source.lifecycle.removeObserver(this)
            }
        }
    }

    // Returns the latest TopicData, serialized as JSON, to the caller.
    override fun finish() {
        // When no TopicData arrived, no result is set here and the caller keeps the default
        // RESULT_CANCELED.
        pendingTopicData?.let { td ->
            val result = android.content.Intent().apply {
                val topicDataLcsModel = com.cynerix.quiz.core.models.lcs.TopicData(td.id, td.postsCount, td.voteCount, td.likedByUsers?.toSet())
                putExtra("topicData", Gson().toJson(td))
            }
            setResult(RESULT_OK, result)
        }
        super.finish()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_series_comment)
        // Registered before any flow starts so updates sent during the flow are caught.
        MainApp.getInstance().getEventDispatcher().register(updateListener, *updateKeys)

        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // A missing extra, or one that is not a BridgeLaunchType, yields null.
        val launchType: BridgeLaunchType? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.extras?.getParcelable("launch_type", BridgeLaunchType::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.extras?.getParcelable<Parcelable>("launch_type") as? BridgeLaunchType
        }

        when (launchType) {
            is BridgeLaunchType.ShareFragment ->
                Utils.openShareSheet(
                    this,
                    launchType.contentType,
                    launchType.link,
                    launchType.mappingId,
                    launchType.body,
                    null,
                    launchType.uri,
                    launchType.topicData?.let { Gson().fromJson(it, TopicData::class.java) },
                )

            // The early return also skips the fragment callbacks below, so nothing else tries to
            // finish again.
            null -> { finish(); return }

            is BridgeLaunchType.ShareFragmentNoDeepLink -> {
                val shareFragment = ShareBottomSheetDialogFragment()
                // Clear pending data so no earlier TopicData is returned as the result.
                pendingTopicData = null
                // Registered before show() so it sees the sheet's ON_RESUME.
                shareFragment.lifecycle.addObserver(ShareSheetObserver(launchType))
                shareFragment.show(getBaseActivity().supportFragmentManager, "")
            }

            // Nothing in this build asks for the comments or the test-prime pop-up (the quiz result screen that
            // sends them is out of the build): the bridge closes.
            is BridgeLaunchType.CommentFragment, is BridgeLaunchType.ShowTestPrimePopUp -> { finish(); return }
        }

        // After a fragment detaches, finish once the back stack is empty (a newly attached fragment cancels this).
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            private var job: Job? = null

            // Registered non-recursively, so only fragments attached directly to this manager
            // start or cancel the check; child fragments do not.
            override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
                super.onFragmentAttached(fm, f, context)
                // Cancels only the latest pending check, so a fragment attached within 500 ms of a
                // detach keeps the activity open.
                job?.cancel()
            }

            override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
                super.onFragmentDetached(fm, f)
                // Runs in lifecycleScope, so the check is dropped if the activity is destroyed
                // first.
                job = this@TestSeriesBridgeActivity.lifecycleScope.launch {
                    delay(500)
                    if (supportFragmentManager.backStackEntryCount == 0 && isActive) {
                        finish()
                        // All three branches remove the close animation; each must run after
                        // finish() to affect this exit.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, 0, 0, 0)
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            overridePendingTransition(0, 0, 0)
                        } else {
                            overridePendingTransition(0, 0)
                        }
                    }
                }
            }
        }, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        MainApp.getInstance().getEventDispatcher().unregister(updateListener, *updateKeys)
    }

    companion object
}
