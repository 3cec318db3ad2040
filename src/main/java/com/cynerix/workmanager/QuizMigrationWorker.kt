/*
 * Migrates stored quiz data into the quiz core as a WorkManager coroutine worker, in four passes
 * over the content database: paid items, daily free items, free downloaded zips and paid
 * downloaded zips. Every item goes through processTestData, which builds init details with a
 * transform the caller supplies, initialises the quiz, can rebuild a session from saved JSON
 * choices, then imports the downloaded zip folder and marks it migrated. The two free passes share
 * a set of mapping ids, so the zip pass skips items the daily pass already handled. Saved states
 * are deleted only after every pass succeeds. The run then returns success, retry or failure, and
 * enqueueMigration schedules it as unique work.
 */
package com.cynerix.workmanager

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.cynerix.app.ContentType
import com.cynerix.app.MainApp
import com.cynerix.app.quiz.getDefaultPackageQuizInitDetails
import com.cynerix.app.quiz.getFreeQuizInitDetails
import com.cynerix.app.quiz.getPackageQuizInitDetails
import com.cynerix.db.ContentDatabase
import com.cynerix.manager.EnvironmentManager
import com.cynerix.modules.quiz.UserChoiceData
import com.cynerix.modules.storefront.model.StorefrontQuizData
import com.cynerix.quiz.core.handlers.QuizCoreHandler
import com.cynerix.quiz.core.models.QuizInitDetails
import com.cynerix.quiz.core.models.QuizSessionInitDetails
import com.cynerix.quiz.core.models.QuizStatus
import com.cynerix.quiz.core.models.quizpolicy.AutoStartPolicy
import com.cynerix.quiz.core.models.quizpolicy.AutoSubmitPolicy
import com.cynerix.quiz.core.models.quizpolicy.QuizStateServerSyncPolicy
import com.cynerix.quiz.core.models.quizpolicy.ResultAvailabilityPolicy
import com.cynerix.quiz.core.models.quizpolicy.ServerType
import com.cynerix.quiz.core.models.quizpolicy.SessionEnforcingPolicy
import com.cynerix.quiz.core.models.quizpolicy.TimerRunningPolicy
import com.cynerix.utils.Utils
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.cynerix.quiz.data.datasource.remote.model.QuizStateDto
import java.io.File

/**
 * The whole migration runs in a single doWork call, and its returned Result decides whether
 * WorkManager runs it again.
 */
@SuppressLint("LogNotTimber")
class QuizMigrationWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {

    /**
     * Lazy, so getInstance is first called inside doWork, on the IO dispatcher, and not when the
     * worker is built.
     */
    private val contentDatabase by lazy { ContentDatabase.getInstance() }

    override suspend fun doWork(): ListenableWorker.Result {
        // Database queries and zip imports block, so all passes run on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            Log.d(TAG, "Starting Migration")

            // Starts true; any failed stage sets it to false, and nothing sets it back to true.
            var isSuccess = true

            /**
             * Paid Test Series
             */
            Log.d(TAG, "Starting Paid Data migration")
            // processTestData catches its own errors, so one bad item never reaches this catch.
            // isSuccess turns false when a stage as a whole throws, such as its query, or when a
            // free database item fails.
            try {
                contentDatabase.getPaidQuizDataForMigration().forEach {
                    if (!it.isExcluded) {
                        // Skips items whose package id is the free package id and whose price is
                        // 0. An item in the free package priced 50 passes this check and gets the
                        // default package details below.
                        if (!(it.packageId == EnvironmentManager.getFreePackageId() && it.price == 0)) {
                            // addSession is true here, so any saved user choices for the item
                            // become a quiz session.
                            processTestData(it, true) { data ->
                                if (data.packageId == EnvironmentManager.getFreePackageId()) {
                                    getDefaultPackageQuizInitDetails(data)
                                } else {
                                    getPackageQuizInitDetails(data)
                                }
                            }
                        }
                    }
                }
                Log.d(TAG, "Paid Data migration completed")
            } catch (e: Throwable) {
                isSuccess = false
                Log.e(TAG, "Paid Data migration failed", e)
            }

            /**
             * Free Test Series
             */
            val mappingIds = mutableSetOf<String>()
            Log.d(TAG, "Starting Free Data migration")

            try {
                // addSession is true for daily items as well, so their saved choices are restored
                // too.
                contentDatabase.getDailyQuizDataForMigration().forEach {
                    val result = processTestData(it, true) { data ->
                        getFreeQuizInitDetails(data)
                    }
                    // Unlike the paid passes, one failing item here is enough to make the whole
                    // run ask for a retry.
                    if (result.isFailure) {
                        isSuccess = false
                    }
                    // This id is added even when processTestData failed; a failure asks for a
                    // retry instead. The free downloaded-zip pass then skips every id listed here.
                    mappingIds.add(it.mappingId)
                }
                Log.d(TAG, "Free Data migration completed")
            } catch (e: Throwable) {
                isSuccess = false
                Log.e(TAG, "Free Data migration failed", e)
            }

            /**
             * Free Downloaded Zip
             */
            Log.d(TAG, "Starting Free downloaded zip migration")

            try {
                // A null result skips this pass through the safe call, without an error.
                contentDatabase.getDownloadedQuizData("")?.forEach {
                    if (!mappingIds.contains(it.mappingId)) {
                        // The result is ignored, so a failing zip here does not affect isSuccess.
                        // addSession is false, so only the quiz init and the zip import happen.
                        processTestData(it, false) { data ->
                            getFreeQuizInitDetails(data)
                        }
                    }
                }
                Log.d(TAG, "Free downloaded zip migration completed")
            } catch (e: Throwable) {
                isSuccess = false
                Log.e(TAG, "Free downloaded zip migration failed", e)
            }

            Log.d(TAG, "Starting Paid downloaded zip migration")

            try {
                // Uses the same exclusion and free-package price filter as the first paid pass.
                contentDatabase.getDownloadedPaidQuizDataForMigration().forEach {
                    if (!it.isExcluded) {
                        if (!(it.packageId == EnvironmentManager.getFreePackageId() && it.price == 0)) {
                            processTestData(it, false) { data ->
                                if (data.packageId == EnvironmentManager.getFreePackageId()) {
                                    getDefaultPackageQuizInitDetails(data)
                                } else {
                                    getPackageQuizInitDetails(data)
                                }
                            }
                        }
                    }
                }
                Log.d(TAG, "Paid downloaded zip migration completed")
            } catch (e: Throwable) {
                isSuccess = false
                Log.e(TAG, "Paid downloaded zip migration failed", e)
            }

            // This has to run after every pass, because processTestData reads the saved user
            // choices that this call deletes. It is skipped when a stage failed, so a retry can
            // still read them.
            if (isSuccess) {
                Log.d(TAG, "Deleting all saved states")
                try {
                    contentDatabase.removeAllStorefrontQuizStates()
                    Log.d(TAG, "All saved states deleted")
                } catch (e: Throwable) {
                    isSuccess = false
                    Log.e(TAG, "Failed to delete all saved states", e)
                }
            }
            Log.d(TAG, "Migration Completed")
            // This preference is cleared on every run, whatever isSuccess is.
            MainApp.getInstance().setBooleanPreference(PREF_TEST_SERIES_MIGRATION, false)

            if (isSuccess) {
                ListenableWorker.Result.success()
            } else {
                // runAttemptCount starts at 0. With MAX_RUN_ATTEMPTS at 5, runs with counts 0 to 4
                // return retry, and the run with count 5 returns failure.
                if (runAttemptCount < MAX_RUN_ATTEMPTS) {
                    ListenableWorker.Result.retry()
                } else {
                    ListenableWorker.Result.failure()
                }
            }
        }
    }

    companion object {
        private const val TAG = "QuizMigrationWorker"

        private const val PREF_TEST_SERIES_MIGRATION = "pref_test_series_migration"

        private const val MAX_RUN_ATTEMPTS = 5

        /**
         * The Int in the result is the return value of the last Log.d in the block. The callers
         * shown here only check for failure or ignore the result.
         */
        suspend fun processTestData(
            packageData: StorefrontQuizData,
            addSession: Boolean,
            quizDetailsTransform: (StorefrontQuizData) -> QuizInitDetails,
        ): kotlin.Result<Int> {
            // runCatching turns any Throwable from the steps below into a failed Result, which
            // onFailure logs with the item's ids.
            return runCatching {
                Log.d(TAG, "Processing Mapping Id:${packageData.mappingId} Package Id: ${packageData.packageId}")
                val quizHandler = QuizCoreHandler.getInstance()
                // The transform picks which init details the quiz gets. The quiz returned here
                // supplies the quizId, mappingId and packageId used by every later step.
                val quiz =
                    quizHandler.initQuiz(
                        quizDetailsTransform(packageData),
                    )

                if (addSession) {
                    // Saved choices are looked up by mapping id and package id as strings. A null
                    // result means no session is created, but the zip import still runs.
                    ContentDatabase.getInstance().getSavedUserChoices(
                        quiz.mappingId.toString(),
                        quiz.packageId.toString(),
                    )?.let {
                        val initDetails =
                            QuizSessionInitDetails(
                                mappingId = quiz.mappingId,
                                packageId = quiz.packageId,
                                isFirstAttempt = true,
                                status = if (packageData.status == "COMPLETED") QuizStatus.COMPLETED else QuizStatus.IN_PROGRESS,
                                sessionEnforcingPolicy = SessionEnforcingPolicy.COMPLETE,
                                timerRunningPolicy = TimerRunningPolicy.PAUSE_ALLOWED,
                                serverSyncPolicy = QuizStateServerSyncPolicy.ON_APP_BACKGROUND,
                                autoStartPolicy = AutoStartPolicy.None,
                                autoSubmitPolicy = AutoSubmitPolicy.TimerEnd,
                                resultAvailabilityPolicy = ResultAvailabilityPolicy.AvailableNow,
                                serverType = ServerType.Regular,
                            )

                        val session = quizHandler.createSession(quiz.quizId, initDetails)
                        // The TypeToken keeps the generic list type for JSON parsing. If the JSON
                        // fails to parse, the item fails before any states are added.
                        val choices: List<UserChoiceData.StorefrontChoice> =
                            Utils.fromJson(
                                it,
                                object :
                                    TypeToken<List<UserChoiceData.StorefrontChoice>>() {}
                                    .type,
                            )
                        // Each saved choice becomes one state DTO. The time taken is stored as a
                        // string.
                        val quizStates =
                            choices.map { choice ->
                                QuizStateDto(
                                    questionId = choice.qMapId,
                                    selectedOptionId = choice.option,
                                    isFlagged = choice.review,
                                    questionTimer = choice.timeTaken.toString(),
                                )
                            }
                        // States go into the session just created, so createSession must succeed
                        // first.
                        quizHandler.addQuizStates(session.sessionId, quizStates)
                        Log.d(TAG, "States added")
                    }
                }

                // Runs for every item, whether or not a session was added.
                val path = Utils.getDownloadedQuizFolderPath(ContentType.STOREFRONT_PACKAGE_TEST_SERIES, packageData.mappingId)
                quizHandler.importQuizZip(quiz.quizId, File(path))
                // Runs only after importQuizZip returns, so an import that throws leaves the item
                // unmarked.
                ContentDatabase.getInstance().markZipMigrated(packageData.mappingId, packageData.packageId)
                Log.d(TAG, "Zip Migrated")
            }.onFailure {
                Log.e(TAG, "Error in migration of Mapping Id:${packageData.mappingId} Package Id: ${packageData.packageId}", it)
            }
        }

        /**
         * This method is for processing objects from java
         */
        @JvmStatic
        fun LifecycleOwner.processForJava(
            packageData: StorefrontQuizData,
            addSession: Boolean,
            quizDetailsTransform: (StorefrontQuizData) -> QuizInitDetails,
            onComplete: () -> Unit,
        ) {
            // Runs in the owner's lifecycleScope. The result of processTestData is discarded, so
            // onComplete runs after both success and failure. If the scope is cancelled first,
            // onComplete is not called.
            lifecycleScope.launch {
                processTestData(packageData, addSession, quizDetailsTransform)
                // Action to perform once processing is done
                onComplete.invoke()
            }
        }

        fun enqueueMigration(
            context: Context,
        ) {
            val dataSyncWorkRequest =
                OneTimeWorkRequestBuilder<QuizMigrationWorker>()
                    .build()
            // With KEEP, a new request is dropped while unfinished work under this unique name
            // still exists, so repeated calls do not start a second migration.
            WorkManager.getInstance(context)
                .beginUniqueWork(
                    "QuizMigrationWorker",
                    ExistingWorkPolicy.KEEP,
                    dataSyncWorkRequest,
                ).enqueue()
        }
    }
}
