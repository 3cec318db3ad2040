package com.cynerix.splitsmanager

import com.cynerix.utils.UiText
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.model.SplitInstallErrorCode

/** A state of an on-demand module's install session, as OnDemandModuleHandler reports it. */
sealed class ModuleDownloadState {
    object Pending : ModuleDownloadState()
    data class Downloading(val currentTotalBytesPair: Pair<Long, Long>) : ModuleDownloadState()
    object Downloaded : ModuleDownloadState()
    object Installing : ModuleDownloadState()
    object Installed : ModuleDownloadState()
    object Cancelling : ModuleDownloadState()
    object Cancelled : ModuleDownloadState()
    object Aborted : ModuleDownloadState()
    data class Failed(val error: ModuleError) : ModuleDownloadState()
    /** Play asks the user before a large download: [state] starts its confirmation. */
    data class UserConfirmationRequired(val state: SplitInstallSessionState) : ModuleDownloadState()
    data class Progress(val progress: DownloadProgress) : ModuleDownloadState()
}

/** A session waiting for the user's confirmation. */
class DownloadProgress(val state: SplitInstallSessionState)

/** What failed, with the message the user sees. */
class ModuleError(val code: Int, val message: UiText)

/** The result of asking Play to install a module. */
sealed class ModuleInstallResult {
    object Success : ModuleInstallResult()
    data class Failure(val error: ModuleError) : ModuleInstallResult()
}

/** Maps Play's SplitInstallErrorCode to a [ModuleError]. */
object SplitInstallError {
    val mapper = Mapper()

    class Mapper {
        fun fromCode(code: Int) = ModuleError(
            code,
            UiText.StringText(
                when (code) {
                    SplitInstallErrorCode.NETWORK_ERROR -> "No internet connection"
                    SplitInstallErrorCode.INSUFFICIENT_STORAGE -> "Not enough storage to download the required files"
                    SplitInstallErrorCode.API_NOT_AVAILABLE, SplitInstallErrorCode.PLAY_STORE_NOT_FOUND ->
                        "Google Play is needed to download the required files"
                    SplitInstallErrorCode.ACTIVE_SESSIONS_LIMIT_EXCEEDED -> "Another download is in progress, please try later"
                    else -> "Could not download the required files"
                }
            )
        )
    }
}
