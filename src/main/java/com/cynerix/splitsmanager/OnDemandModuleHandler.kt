/*
 * Wraps Play's split-install API for one on-demand feature module. installModule starts the
 * install and stores the session id. getModuleDownloadStateUpdateFlow turns the manager's listener
 * callbacks for that session into ModuleDownloadState values. startDownload shows Play's
 * confirmation dialog, and isModuleInstalled checks whether the split is present. All handlers
 * share one lazily created SplitInstallManager, but session ids are per instance, so the flow only
 * sees updates after installModule has run on the same handler object.
 */
package com.cynerix.splitsmanager

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import com.cynerix.app.MainApp
import com.google.android.play.core.splitcompat.SplitCompat
import com.google.android.play.core.splitinstall.SplitInstallException
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.google.android.play.core.splitinstall.model.SplitInstallErrorCode
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.tasks.await

class OnDemandModuleHandler(private val module: Module) {
    /**
     * Each constant carries the split name that is passed to addModule and compared against
     * installedModules.
     */
    enum class Module(val value: String) {
        VEEKSHA("Adda247Veeksha")
    }

    /**
     * Stays null until installModule's task completes, so until then the listener drops every
     * update.
     */
    private var sessionId: Int? = null

    companion object {
        // Singleton accessor to the split manager
        private val splitInstallManager: Lazy<SplitInstallManager> = lazy {
            // Built with the application instance on the first getManager call; Kotlin's default
            // lazy is synchronized, so concurrent first calls still create a single manager.
            SplitInstallManagerFactory.create(MainApp.getInstance())
        }

        fun getManager(): SplitInstallManager {
            return splitInstallManager.value
        }

        /** The handler of the 3D-model module, the one module the app installs on demand. */
        fun getInstance(): OnDemandModuleHandler = OnDemandModuleHandler(Module.VEEKSHA)
    }

    /**
     * @return [Flow] which wraps ModuleDownloadState events.
     */
    fun getModuleDownloadStateUpdateFlow(): Flow<ModuleDownloadState> = channelFlow {
        // Updates belonging to other sessions, or arriving before sessionId is set, fall through
        // the filter and are ignored.
        val splitInstallStateUpdatedListener = SplitInstallStateUpdatedListener { state ->
            if (state.sessionId() == sessionId) {
                when (state.status()) {
                    SplitInstallSessionStatus.CANCELING -> {
                        // trySend is used because the callback cannot suspend; if the channel is
                        // full or closed, the event is silently lost.
                        trySend(ModuleDownloadState.Cancelling)
                    }
                    SplitInstallSessionStatus.CANCELED -> {
                        trySend(ModuleDownloadState.Cancelled)
                    }
                    SplitInstallSessionStatus.FAILED -> {
                        trySend(
                            ModuleDownloadState.Failed(
                                SplitInstallError.mapper.fromCode(
                                    state.errorCode()
                                )
                            )
                        )
                    }
                    SplitInstallSessionStatus.DOWNLOADING -> {
                        // The pair is (downloaded, total) in bytes; for example, 5_000_000 of
                        // 20_000_000 means 25% done.
                        trySend(
                            ModuleDownloadState.Downloading(
                                Pair(
                                    state.bytesDownloaded(),
                                    state.totalBytesToDownload()
                                )
                            )
                        )
                    }
                    SplitInstallSessionStatus.DOWNLOADED -> {
                        trySend(ModuleDownloadState.Downloaded)
                    }
                    SplitInstallSessionStatus.INSTALLING -> {
                        trySend(ModuleDownloadState.Installing)
                    }
                    SplitInstallSessionStatus.INSTALLED -> {
                        // Makes the new split's code and resources usable in the running process
                        // before collectors are told it is installed.
                        SplitCompat.install(MainApp.getInstance())
                        trySend(
                            ModuleDownloadState.Installed
                        )
                    }
                    SplitInstallSessionStatus.PENDING -> {
                        trySend(ModuleDownloadState.Pending)
                    }
                    SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION -> {
                        // The raw state is forwarded so startDownload can later pass it to the
                        // confirmation dialog.
                        trySend(ModuleDownloadState.UserConfirmationRequired(state))
                    }
                }
            }
        }

        getManager().registerListener(splitInstallStateUpdatedListener)
        // Keeps the producer alive while it is collected, and unregisters the listener when the
        // collector cancels.
        awaitClose {
            getManager().unregisterListener(splitInstallStateUpdatedListener)
        }
    }

    // Starts the module install; a SplitInstallException is returned as a failure result.
    suspend fun installModule() : ModuleInstallResult {
        val request =
            SplitInstallRequest
                .newBuilder()
                .addModule(module.value)
                .build()

        return try {
            val task = getManager().startInstall(request)
            // Suspends until Play returns the session id; a failed task surfaces here as
            // SplitInstallException, and other exception types reach the caller.
            sessionId = task.await()
            ModuleInstallResult.Success

        } catch (e: SplitInstallException) {
            if (e.errorCode == SplitInstallErrorCode.SERVICE_DIED) {
                // Cancel the sessions still downloading when the SplitInstall service died
                val sessionsTask = getManager().sessionStates
                // The cancellation runs asynchronously, so the Failure below is returned without
                // waiting for it.
                sessionsTask.addOnSuccessListener { sessions ->
                    sessions.forEach { sessionState ->
                        if (sessionState.status() == SplitInstallSessionStatus.DOWNLOADING) {
                            getManager().cancelInstall(sessionState.sessionId())
                        }
                    }
                }
            }

            // The error code is mapped the same way as for a FAILED session in the flow.
            ModuleInstallResult.Failure(SplitInstallError.mapper.fromCode(e.errorCode))
        }

    }

    /** Asks the user, through [launcher], to confirm the download that Play holds back. */
    fun startDownload(progress: DownloadProgress, launcher: ActivityResultLauncher<IntentSenderRequest>) {
        // The result of the dialog is delivered to whoever registered the launcher.
        getManager().startConfirmationDialogForResult(progress.state, launcher)
    }

    fun isModuleInstalled(): Boolean {
        // Compared by split name, so this is true only once Play lists the split as installed.
        return getManager().installedModules.contains(module.value)
    }
}
