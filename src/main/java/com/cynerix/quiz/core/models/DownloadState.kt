/*
 * Lists the four states a download can report, including failure.
 */
package com.cynerix.quiz.core.models

enum class DownloadState {
    NOT_STARTED, DOWNLOADING, DOWNLOADED, FAILED
}
