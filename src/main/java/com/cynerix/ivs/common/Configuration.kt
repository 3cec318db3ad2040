package com.cynerix.ivs.common

import android.content.Context
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import okhttp3.Interceptor
import com.cynerix.app.R

/**
 * Process-wide settings shared by the player. Every property is a mutable var that callers read
 * directly, so a change applies to all later reads.
 */
object Configuration {

    var playerConfig: PlayerConfig = PlayerConfig()

    var uiConfig: SessionData = SessionData()

    var analyticsConfig: AnalyticsConfig = AnalyticsConfig()

    var highQualityLabel: String = "480p"

    var lowQualityLabel: String = "360p"

    var isBannerVisible: Boolean = true

    var retryLimit: Int = 29

    var lastPosition: Long = 0L

    var isAutoPlay: Boolean = false

    /**
     * This is a function rather than a list, so the interceptor list is built each time it is
     * invoked, not fixed when it is assigned.
     */
    var interceptors: () -> List<Interceptor> = { emptyList() }

    var cacheKey: String = ""

    var lastError: String = ""

    var languageCode: String = "en"

    /**
     * Nullable. LinkedHashMap keeps insertion order, so entries iterate as max, medium, min.
     */
    var qualityLimits: LinkedHashMap<String, Int>? = LinkedHashMap(
        mapOf(
            "max" to 500,
            "medium" to 300,
            "min" to 200
        )
    )

    var feedbackOptions: List<FeedbackOption> = listOf(
        FeedbackOption("Screen", false),
        FeedbackOption("Screen view is not clear", false),
        FeedbackOption("My session is getting disconnected frequently", false),
        FeedbackOption("I can\u2019t connect at all", false),
        FeedbackOption("Other Issues", false)
    )

    /**
     * Only updateVendorType can change this, and it stays ADDA_APP until that is called.
     */
    var vendorType: VendorType = VendorType.ADDA_APP
        private set

    var environmentType: EnvironmentType = EnvironmentType.PROD_ENV

    private fun isSankalpApp(context: Context): Boolean {
        return context.packageName == "com.vendorb.app"
    }

    private fun isSkillApp(context: Context): Boolean {
        return context.packageName == "com.vendord.app"
    }

    private fun isSiqApp(context: Context): Boolean {
        return context.packageName == "com.vendorc.android"
    }

    /**
     * Checks run in the order SANKALP, SIQ, SKILL, and any other package falls back to ADDA_APP.
     * Call this before the URL and icon getters, since they all branch on vendorType.
     */
    fun updateVendorType(context: Context) {
        vendorType = if (isSankalpApp(context))
            VendorType.SANKALP_APP
        else if (isSiqApp(context))
            VendorType.SIQ_APP
        else if (isSkillApp(context))
            VendorType.SKILL_APP
        else
            VendorType.ADDA_APP
    }

    /**
     * SIQ_APP and SKILL_APP fall into else and share the ADDA_APP base URL.
     */
    fun getApiBaseUrl(): String {
        return when (vendorType) {
            VendorType.SANKALP_APP -> "https://livecl.vendor-b.example/"
            else -> "https://admin.vendor-a.example/"
        }
    }

    /**
     * SKILL_APP shares the default host here.
     */
    fun getDvrBaseUrl(): String {
        return when (vendorType) {
            VendorType.SANKALP_APP -> "https://dvr.vendor-b.example/"
            VendorType.SIQ_APP -> "https://dvr.vendor-c.example/"
            else -> "https://dvr.vendor-a.example/"
        }
    }

    fun getLeaderboardBaseUrl(): String {
        return when (vendorType) {
            VendorType.SANKALP_APP -> "https://liveclass-leaderboard-prod.vendor-b.example/"
            VendorType.SIQ_APP -> "https://liveclass-leaderboard-prod.vendor-c.example/"
            else -> "https://liveclass-leaderboard-prod.vendor-a.example/"
        }
    }

    fun getLiveClassBaseUrl(): String {
        return when (vendorType) {
            VendorType.SANKALP_APP -> "https://api.vendor-b.example/liveclass-ws/"
            VendorType.SIQ_APP -> "https://liveclasses.vendor-c.example/"
            else -> "https://liveclasses.vendor-a.example/"
        }
    }

    fun getPlaceholderIcon(): Int {
        return when (vendorType) {
            VendorType.SANKALP_APP -> R.drawable.ic_handouts_place_holder_sankalp
            VendorType.SIQ_APP -> R.drawable.ic_handouts_place_holder_siq
            VendorType.SKILL_APP -> R.drawable.ic_handouts_place_holder_skill
            else -> R.drawable.ic_handouts_place_holder
        }
    }

    /**
     * This depends only on environmentType, not vendorType. The when is exhaustive, so adding an
     * EnvironmentType forces a new branch here.
     */
    fun getMediaUploaderBaseUrl(): String {
        return when (environmentType) {
            EnvironmentType.PROD_ENV -> "https://media-uploader-prod.vendor-a.example/"
            EnvironmentType.STAGING_ENV -> "https://media-uploader-stag.vendor-a.example/"
        }
    }

    var customHeaders: LinkedHashMap<String, String>? = null

    var isPipEnabled: Boolean = false

    /**
     * index is declared explicitly, so reordering entries changes ordinal but not index.
     */
    enum class VendorType(val index: Int) {
        ADDA_APP(0),
        SANKALP_APP(1),
        SIQ_APP(2),
        SKILL_APP(3)
    }

    enum class EnvironmentType(val index: Int) {
        PROD_ENV(0),
        STAGING_ENV(1)
    }

    var isReportingEnabled: Boolean = false

    var isChatEnabled: Boolean = true

    /** Captions on the player's stream, as the app config sets them. */
    var isCaptionsEnabled: Boolean = false

    /** The title of the package the class is sold in, once the launcher has read it. */
    var packageName: String = ""

    /** Told once whether the player started, by a launcher that waits for it (see AddaIvsUtils.startIvsPlayer). */
    var callback: ((Boolean) -> Unit)? = null

    var userToken: String = ""

    var resolutionHeights: List<Int> = emptyList()


    /**
     * Null by default, so callers must check before invoking.
     */
    var coroutineHandler: (suspend (coroutineScope: CoroutineScope, isRetry: Boolean) -> Unit)? =
        null

    var activityHandler: ((fragmentActivity: FragmentActivity, id: String) -> Unit)? = null

    var isFullscreen: Boolean = false

    var isFeatureEnabled: Boolean = false

    fun environment(): PlayerConfig = playerConfig

    fun eventProperties(): SessionData = uiConfig

    /** The quality the user picked last in this process, or null for Auto. */
    var savedQualityName: String? = null

    fun selectedQualityName(): String? = savedQualityName

    fun hasSavedQuality(): Boolean = savedQualityName != null

    /** A note shown beside a quality row, by its height ("720"); none are configured by default. */
    var qualityInfo: Map<String, String>? = null

    fun qualityInfoMap(): Map<String, String>? = qualityInfo

    fun defaultUserInitial(): String = "U"

    /** The text a chat sender stands in for a missing name or id. */
    const val NOT_EXIST = "NOT_EXIST"

    /** How often (ms) a raised hand re-sends the player's live latency; 0 sends it once. */
    var intervalMillis: Long = 0L

    /** Which chat cap of qualityLimits applies: 0 min, 1 medium, 2 max. */
    var qualityLevel: Int = 2

    /** Keeps a raised hand up while the chat is paused (the player goes to the background). */
    var keepHandRaisedOnPause: Boolean = false

    /** Buffering below this downstream speed (kbps) counts as caused by the network (the launcher sets it from the app
     * config); 0 sends no buffering logs. */
    var networkMinBandwidth: Int = 0
}
