/*
 * Groups the parcelable launch requests under one type, each subtype carrying the arguments for
 * one case: comments, sharing with or without a deep link, or a test prime pop-up. @Parcelize
 * generates their Parcel code.
 */
package com.cynerix.quiz.core.models

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

interface BridgeLaunchType : Parcelable {

    @Parcelize
    data class CommentFragment(val topicData: String, val mappingId: String, val title: String) : BridgeLaunchType

    @Parcelize
    data class ShareFragment(
        val link: String,
        val contentType: String,
        val topicData: String?,
        val mappingId: String,
        val uri: Uri?,
        val body: String
    ) : BridgeLaunchType

    @Parcelize
    data class ShareFragmentNoDeepLink(
        val uri: Uri?,
        val body: String
    ) : BridgeLaunchType

    @Parcelize
    data class ShowTestPrimePopUp(
        val linkedExamId: String,
        val isFromReattempt: Boolean
    ) : BridgeLaunchType
}
