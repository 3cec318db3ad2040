/*
 * Implements the quiz module's BridgeLauncher callbacks against the host app's content database,
 * preferences, remote config, analytics logger and event dispatcher. Quiz screens call in to read
 * topics and bookmarks and to report downloads, status changes, rewards and likes. Each write is
 * persisted first and then, in most cases, announced by posting a named event on the app's event
 * dispatcher so other screens can refresh. Dependency injection runs in the constructor, and the
 * two special package ids are parsed lazily on first use.
 */
package com.cynerix.app.quiz

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Pair
import androidx.fragment.app.FragmentActivity
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.app.DeviceSessionManager
import com.cynerix.app.FirebaseRemoteConfig
import com.cynerix.app.MainApp
import com.cynerix.db.ContentDatabase
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.manager.EnvironmentManager
import com.cynerix.modules.storefront.model.StorefrontQuizData
import com.cynerix.quiz.core.BridgeLauncher
import com.cynerix.quiz.core.QuestionMapper
import com.cynerix.quiz.core.models.BridgeLaunchType
import com.cynerix.quiz.core.models.lcs.TopicData
import com.cynerix.quiz.core.time.NetworkTime
import com.cynerix.quiz.domain.model.QuizDetails
import com.cynerix.quiz.utils.QuizUtils
import com.cynerix.utils.Utils
import com.cynerix.quiz.core.models.AnalyticsEvents
import com.cynerix.quiz.domain.model.question.Question
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Bridges the quiz module with the host app's services (database, event bus, navigation).
 */
class QuizCommunicationChannelImpl : BridgeLauncher {

    /**
     * Filled by the injection in init; the Lazy wrapper defers building the use case until
     * addStorefrontPackage calls get().
     */
    @Inject
    lateinit var myContentUseCase: dagger.Lazy<MyContentUseCase>

    /**
     * An id that is missing or non-numeric becomes 0, so a packageId of 0 then matches this
     * package in the checks below.
     */
    private val freeTestPackageId: Long by lazy {
        EnvironmentManager.getFreeTestPackageId().toLongOrNull() ?: 0L
    }

    private val fpmPackageId: Long by lazy {
        EnvironmentManager.getFpmPackageId().toLongOrNull() ?: 0L
    }

    /**
     * Injecting here means myContentUseCase is assigned before any bridge method can run.
     */
    init {
        MainApp.getInstance().appComponent.inject(this)
    }

    /**
     * True only when the test pass is enabled and not yet purchased; the result is read from those
     * two app flags alone.
     */
    private fun isTestPassAvailable(prefKey: String): Boolean =
        !MainApp.getInstance().getBoolean("isTestPassPurchased", false) &&
                MainApp.getInstance().getBoolean("isTestPassEnabled", false)

    /**
     * All four conditions must hold: not purchased, enabled, remote flag on, and the package is
     * the free test or FPM package. For example, an enabled, unpurchased pass on package 42
     * (neither id) still returns false.
     */
    override suspend fun isTestPassEligible(packageId: Long): Boolean {
        return !MainApp.getInstance().getBoolean("isTestPassPurchased", false) &&
                MainApp.getInstance().getBoolean("isTestPassEnabled", false) &&
                FirebaseRemoteConfig.isEnabled() &&
                (packageId in listOf(freeTestPackageId, fpmPackageId))
    }

    override fun handleEvent(event: AnalyticsEvents) {
        logMessage(event.toString())
    }

    override fun showDeviceDialog(activity: FragmentActivity, deviceName: String) {
        // The shown flag is set before the dialog opens, so later calls do nothing until something
        // resets it.
        if (!DeviceSessionManager.isShown()) {
            DeviceSessionManager.setShown(true)
            DeviceSessionManager.setDeviceName(deviceName)
            DeviceSessionManager.showDialog(activity, deviceName)
        }
    }

    override suspend fun isLastSessionOnResultScreen(packageId: Long): Boolean {
        // If both configured ids fall back to 0, the free test branch matches first because when
        // takes the first equal branch.
        return when (packageId) {
            freeTestPackageId ->
                isTestPassAvailable("pref_last_session_on_daily_quiz_result_screen")

            fpmPackageId ->
                isTestPassAvailable("pref_last_session_on_fpm_result_screen")

            else -> false
        }
    }

    override fun logError(throwable: Throwable) {
        AnalyticsLogger.getInstance().logException(throwable)
    }

    override fun logMessage(message: String) {
        AnalyticsLogger.getInstance().log(message)
    }

    override fun createLaunchIntent(launchType: BridgeLaunchType, context: Context): Intent {
        return Intent(context, TestSeriesBridgeActivity::class.java).apply {
            putExtra("launch_type", launchType)
        }
    }

    override suspend fun getTopicData(topicId: String): TopicData? {
        // Returns null when the database has no topic with this id; otherwise the stored row is
        // mapped into the quiz module's model.
        val topicData = ContentDatabase.getInstance().findTopic(topicId)
        return topicData?.let { AppQuizMapper.mapTopic(it) }
    }

    override fun getBitmapUri(context: Context, bitmap: Bitmap): Uri {
        return Utils.getBitmapUri(context, bitmap)
    }

    override suspend fun updateUserLiked(liked: Boolean, topicId: String) {
        withContext(Dispatchers.IO) {
            val topicData = ContentDatabase.getInstance().findTopic(topicId)
            // An unknown topic is ignored. For a known one, the event is posted only after
            // updateTopic, so listeners that re-read the topic see the new liked value.
            if (topicData != null) {
                topicData.setLiked(liked)
                ContentDatabase.getInstance().updateTopic(topicId, topicData)
                MainApp.getInstance().eventDispatcher.post("lcs_updated", topicData)
            }
        }
    }

    override suspend fun onQuizDownloaded(quizDetails: com.cynerix.quiz.domain.model.QuizDetails) {
        withContext(Dispatchers.IO) {
            val quizMappingId = quizDetails.mappingId.toString()
            val quizPackageId = quizDetails.packageId.toString()
            
            // 1. Core Download Handling
            ContentDatabase.getInstance().setLastDownloadedAt(quizMappingId, NetworkTime.now(), quizPackageId)

            // 2. Attempt Count Handling
            val storedQuizStatus = ContentDatabase.getInstance().getQuizStatus(quizMappingId, quizPackageId)

            // Downloading a quiz already stored as COMPLETED counts as a new attempt. For example,
            // a stored count of 2 becomes 3, while any other stored status leaves the count
            // unchanged.
            if(storedQuizStatus == "COMPLETED") {
                val currentAttemptCount = ContentDatabase.getInstance().getAttemptCount(quizMappingId, quizPackageId)
                ContentDatabase.getInstance().setAttemptCount(quizMappingId, quizPackageId, currentAttemptCount + 1)
            }
        }
    }

    override suspend fun onQuizUpdated(quizDetails: com.cynerix.quiz.domain.model.QuizDetails, force: Boolean) {
        withContext(Dispatchers.IO) {
            val quizMappingId = quizDetails.mappingId.toString()
            val quizPackageId = quizDetails.packageId.toString()
            
            // Status handling and coin handling run as two concurrent child coroutines on the IO
            // dispatcher.
            val statusJob = launch {
                val mappedStatus = AppQuizMapper.mapStatus(quizDetails.quizStatus)
                val storedQuizStatus = ContentDatabase.getInstance().getQuizStatus(quizMappingId, quizPackageId)
                
                // Core Update handling
                if(storedQuizStatus != "COMPLETED" &&
                    mappedStatus == "COMPLETED") {
                    
                    val attemptCount = ContentDatabase.getInstance().getAttemptCount(quizMappingId, quizPackageId)
                    ContentDatabase.getInstance().setAttemptCount(quizMappingId, quizPackageId, attemptCount + 1)
                    
                    // The free test package is never certified. Its id is compared as a string
                    // against the configured value.
                    if(EnvironmentManager.getFreeTestPackageId() != quizPackageId) {
                        // Status 2 certifies only once the cut-off is cleared
                        if(ContentDatabase.getInstance().getCertificationStatus(quizMappingId, quizPackageId) == 2) {
                            if(quizDetails.isCutOffCleared) {
                                ContentDatabase.getInstance().setCertified(quizMappingId, quizPackageId, true)
                                MainApp.getInstance().eventDispatcher.post("package_quiz_certified_status_changed", Unit)
                            }
                        } else {
                            // Any certification status other than 2 certifies on completion,
                            // whether or not the cut-off was cleared.
                            ContentDatabase.getInstance().setCertified(quizMappingId, quizPackageId, true)
                            MainApp.getInstance().eventDispatcher.post("package_quiz_certified_status_changed", Unit)
                        }
                    }
                }

                // With force set, the status is rewritten and the filter event posted even when it
                // is unchanged. The event payload pairs the package and mapping ids with the new
                // status twice.
                if(storedQuizStatus != mappedStatus || force) {
                    ContentDatabase.getInstance().setQuizStatus(quizMappingId, quizPackageId, mappedStatus)
                    MainApp.getInstance().eventDispatcher.post("update_quiz_wrt_filter", Pair(Pair(quizPackageId, quizMappingId), Pair(mappedStatus, mappedStatus)))
                }
            }
            
            val coinsJob = launch {
                val coins = quizDetails.rewardsReceived
                // Both values in CoinsUpdate are set from the same rewardsReceived amount.
                val coinsUpdate = CoinsUpdate(coins.toFloat(), coins.toFloat())
                ContentDatabase.getInstance().updateCoins(quizMappingId, quizPackageId, coinsUpdate)
                MainApp.getInstance().eventDispatcher.post("coins_updated", Pair(quizPackageId, Pair(quizMappingId, coinsUpdate)))
            }
            
            // Both jobs are joined before withContext returns, so the caller resumes only after
            // status and coins are stored and posted.
            coinsJob.join()
            statusJob.join()
        }
    }

    override suspend fun setBookmark(
        question: Question,
        languageId: String,
        currentlyBookmarked: Boolean,
        isCalculator: Boolean,
        testId: Long?,
        videoSolutionAvailable: Boolean
    ) {
        withContext(Dispatchers.IO) {
            val internalQuestion = QuestionMapper.map(question, languageId)
            val json = with(QuizUtils) { internalQuestion.toJson() }
            // The stored bookmark state is the opposite of currentlyBookmarked, so each call
            // toggles it. A null testId is stored as 0.
            ContentDatabase.getInstance().insertBookmark(
                internalQuestion.id, question.id.toString(), json, internalQuestion.subject, !currentlyBookmarked,
                languageId, 1, isCalculator, testId?.toInt() ?: 0, videoSolutionAvailable
            )
            
            val eventData = HashMap<String, Any>()
            eventData["questionId"] = internalQuestion.id
            eventData["isBookmarked"] = currentlyBookmarked

            MainApp.getInstance().eventDispatcher.post(
                "refresh_bookmark",
                eventData
            )
        }
    }

    /**
     * Bookmarks are keyed by the question id as a string.
     */
    override suspend fun isBookmarked(questionId: Long): Boolean {
        return withContext(Dispatchers.IO) {
            ContentDatabase.getInstance().isBookmarked(questionId.toString())
        }
    }

    override suspend fun addStorefrontPackage(quizDetails: com.cynerix.quiz.domain.model.QuizDetails, extraData: Bundle?) {
        val quizPackageId = quizDetails.packageId.toString()
        // Packages are added only when the quiz is outside the free test package (compared
        // ignoring case) and the launch extras are present.
        if (!EnvironmentManager.getFreeTestPackageId().equals(quizPackageId, ignoreCase = true) && extraData != null) {

            // API 33 and later use the typed getParcelable. Older versions read an untyped
            // Parcelable and cast it, which yields null for any other type.
            val storefrontQuizData = if (Build.VERSION.SDK_INT >= 33) {
                extraData.getParcelable("StorefrontQuizData", StorefrontQuizData::class.java)
            } else {
                @Suppress("DEPRECATION")
                extraData.getParcelable<Parcelable>("StorefrontQuizData") as? StorefrontQuizData
            }
            
            val parentPkgId = extraData.getString("INTENT_PARENT_PACKAGE_ID")
            val isCertificationAvailable = extraData.getBoolean("certificationIncluded", false)
            
            // Nothing is added unless both the storefront data and the parent package id are
            // present. The parent id must be numeric, because String.toInt throws otherwise.
            if (storefrontQuizData != null && parentPkgId != null) {
                myContentUseCase.get().addPackage(
                    PackageDomainModel(
                        childPackageId = storefrontQuizData.packageId.toInt(),
                        parentPackageId = parentPkgId.toInt(),
                        packageCat = PackageCategories.TEST_SERIES.tag,
                        title = storefrontQuizData.title,
                        thumbnail = null,
                        certificationIncluded = isCertificationAvailable,
                        lastAccessedAt = Date()
                    )
                )
            }
        }
    }
}
