/*
 * Wraps the backend calls a live class player needs: block checks, bookmarks, feedback and issue
 * reports, DVR and streaming data, stage participant tokens, polls and leaderboards, and PDF
 * downloads. Most methods are suspend calls that turn a non-successful response or a thrown
 * exception into null or false, so callers check the value instead of catching. The two post
 * methods instead report their outcome through feedbackStateFlow and issueReportStateFlow, which
 * callers must collect to learn the result. Requests go through networkClient's primary,
 * secondary, tertiary and quaternary services, while the PDF fetch opens its own HTTPS connection
 * on the IO dispatcher.
 */
package com.cynerix.ivs.player.networking

import android.util.Log

import com.cynerix.ivs.chat.repository.models.BookmarksResponse
import com.cynerix.ivs.chat.repository.models.CumulativeLeaderBoardResponse
import com.cynerix.ivs.chat.repository.models.FeedbackRequest2
import com.cynerix.ivs.chat.repository.models.FeedbackStatusResponse
import com.cynerix.ivs.chat.repository.models.IssueReportRequest
import com.cynerix.ivs.chat.repository.models.ParticipantAttributes
import com.cynerix.ivs.chat.repository.models.ParticipantRequest
import com.cynerix.ivs.chat.repository.models.ParticipantResponse
import com.cynerix.ivs.chat.repository.models.PollSubmitRequest
import com.cynerix.ivs.chat.repository.models.PollsLeaderBoardData
import com.cynerix.ivs.chat.repository.models.StreamingResponse
import com.cynerix.ivs.chat.repository.models.SyncUserLeftRequest
import com.cynerix.ivs.chat.repository.models.UserBlockedResponse
import com.cynerix.ivs.chat.repository.networking.NetworkClient
import com.cynerix.ivs.common.Configuration
import com.cynerix.ivs.common.createDropOldestFlow
import com.cynerix.ivs.common.launchOnMainScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

import java.io.BufferedInputStream
import java.io.InputStream
import java.net.URL

import javax.inject.Inject
import javax.net.ssl.HttpsURLConnection

class PlayerRepository @Inject constructor(private val networkClient: NetworkClient) {

    /**
     * Private writable side of the feedback outcome; only postStudentFeedback emits into it, true
     * on success and false otherwise, and outsiders get only the read-only view below.
     */
    private val feedbackState: MutableSharedFlow<Boolean> = createDropOldestFlow()
    val feedbackStateFlow: SharedFlow<Boolean> = feedbackState.asSharedFlow()

    /**
     * Private writable side of the issue report outcome, fed only by postIssueReport in the same
     * true or false way.
     */
    private val issueReportState: MutableSharedFlow<Boolean> = createDropOldestFlow()
    val issueReportStateFlow: SharedFlow<Boolean> = issueReportState.asSharedFlow()

    /**
     * Returns the parsed body only for a successful response; an error status or any exception
     * yields null, so a null result does not tell a failed request apart from an empty body.
     */
    suspend fun checkIsUserBlockedByTeacher(channelId: String?, scheduleId: String?) = try {
        val response = networkClient.primaryService.checkIsUserBlockedByTeacher(
            channelId = channelId,
            scheduleId = scheduleId,
        )
        if (response.isSuccessful) response.body() else null
    } catch (exception: Exception) {
        null
    }

    suspend fun getScheduleBookmarks(scheduleId: String?) = try {

        // The vendor type set in Configuration picks which of two bookmark endpoints is asked;
        // both take the schedule id as postId.
        val response = if (Configuration.vendorType == Configuration.VendorType.SANKALP_APP) {
            networkClient.quaternaryService.getScheduleBookmarksForSankalp(
                postId = scheduleId,
            )
        } else {
            networkClient.quaternaryService.getScheduleBookmarks(
                postId = scheduleId,
            )
        }

        if (response.isSuccessful) response.body() else null
    } catch (exception: Exception) {
        null
    }


    /**
     * Returns no value; the result arrives on issueReportStateFlow instead. True needs a
     * successful status, a non-null body and its success flag set, so a successful status whose
     * body says success false still emits false.
     */
    suspend fun postIssueReport(issueReportRequest: IssueReportRequest?) {
        launchOnMainScope {
            try {
                val response =
                    networkClient.primaryService.postIssueReport(issueReportRequest = issueReportRequest)
                if (response.isSuccessful && response.body() != null && response.body()!!.success)
                    issueReportState.tryEmit(true)
                else
                    issueReportState.tryEmit(false)

            } catch (exception: Exception) {
                issueReportState.tryEmit(false)
            }
        }

    }

    /**
     * Same shape as postIssueReport, but the outcome is emitted on feedbackStateFlow.
     */
    suspend fun postStudentFeedback(feedbackRequest: FeedbackRequest2?) {
        launchOnMainScope {
            try {
                val response =
                    networkClient.primaryService
                        .postStudentFeedback(feedbackRequest = feedbackRequest)
                if (response.isSuccessful && response.body() != null && response.body()!!.success)
                    feedbackState.tryEmit(true)
                else
                    feedbackState.tryEmit(false)
            } catch (exception: Exception) {
                feedbackState.tryEmit(false)
            }
        }
    }

    /**
     * Yields true only when the body holds isFeedBackSubmitted set to true; a null body, a null
     * flag, a false flag or an exception all give false.
     */
    suspend fun checkFeedbackStatus(scheduleId: String?, studentId: String?) = try {
        val response =
            networkClient.primaryService.getFeedbackStatus(scheduleId = scheduleId, studentId = studentId)
        if (response.body() != null && response.body()!!.isFeedBackSubmitted != null && response.body()!!.isFeedBackSubmitted!!)
            response.body()!!.isFeedBackSubmitted!!
        else
            false
    } catch (exception: Exception) {
        false
    }


    /**
     * A null channelId returns null without making any request; otherwise the DVR metadata body is
     * returned on a successful response and null on an error status or exception.
     */
    suspend fun getDvrMetaData(channelId: String?) =
        if (channelId == null)
            null
        else {
            try {
                val response =
                    networkClient.secondaryService.getDvrMetaData(channelId = channelId)
                if (response.isSuccessful) {
                    response.body()
                } else
                    null
            } catch (exception: Exception) {
                null
            }
        }

    suspend fun getParticipantToken(
        stageArn: String?,
        userName: String?,
        userId: String?,
        userAvatar: String?,
        liveLatency: String?,
        isPublisher: Boolean
    ) =
        try {

            // A publisher gets both capabilities, so isPublisher true gives [PUBLISH, SUBSCRIBE],
            // while a viewer gets only [SUBSCRIBE]. The duration is fixed at 2400 and userId is
            // sent both at top level and inside the attributes.
            val participantRequest = ParticipantRequest(
                capabilities = if (isPublisher) {
                    listOf("PUBLISH", "SUBSCRIBE")
                } else {
                    listOf("SUBSCRIBE")
                },
                duration = 2400,
                userId = userId,
                attributes = ParticipantAttributes(
                    name = userName,
                    userId = userId,
                    avatar = userAvatar,
                    liveLatency = liveLatency
                ),
                stageArn = stageArn
            )

            Log.d("IVSPlayerView", "Object getParticipantToken created $participantRequest")
            val response =
                networkClient.primaryService.getParticipantToken(participantRequest = participantRequest)
            if (response.isSuccessful) {
                response.body()
            } else
                null
        } catch (exception: Exception) {
            null
        }

    /**
     * This and getStreamingMetaData below follow one pattern: the body on a successful response,
     * null on an error status or exception.
     */
    suspend fun getStreamingData(channelId: String?) =
        try {
            val response =
                networkClient.primaryService.getStreamingData(channelId = channelId)
            if (response.isSuccessful) {
                response.body()
            } else
                null
        } catch (exception: Exception) {
            null
        }

    suspend fun getStreamingMetaData(channelId: String?) =
        try {
            val response =
                networkClient.primaryService.getStreamingMetaData(channelId = channelId)
            if (response.isSuccessful) {
                response.body()
            } else
                null
        } catch (exception: Exception) {
            null
        }

    /**
     * Besides a successful status and a body, the body must carry optionsData; a leaderboard
     * without options counts as missing and gives null.
     */
    suspend fun getPollLeaderBoard(pollId: Int) =
        try {
            val response =
                networkClient.tertiaryService.getPollLeaderBoard(pollId = pollId)

            val body = response.body()
            val data = if (response.isSuccessful && body != null &&
                body.optionsData != null
            ) {
                body
            } else {
                null
            }
            data
        } catch (exception: Exception) {
            null
        }

    /**
     * Returns the body or null, and getCumulativeLeaderBoard below turns that null into a non-null
     * response.
     */
    suspend fun getCumulativePollLeaderBoard(channelId: String?) =
        try {
            val response =
                networkClient.tertiaryService.getCumulativePollLeaderBoard(
                    channelId = channelId,

                    )
            val body = response.body()
            val data = if (response.isSuccessful && body != null) {
                body
            } else {
                null
            }
            data

        } catch (exception: Exception) {
            null
        }

    /**
     * The class's cumulative leaderboard; an empty response when it could not be had.
     */
    suspend fun getCumulativeLeaderBoard(channelId: String?) =
        getCumulativePollLeaderBoard(channelId) ?: CumulativeLeaderBoardResponse(null)

    /**
     * The success branch returns isSuccessful itself, so the result is just whether the status was
     * successful; the response body is never read, and an exception gives false.
     */
    suspend fun submitPoll(pollSubmitRequest: PollSubmitRequest?) =
        try {
            val response =
                networkClient.primaryService.submitPoll(pollSubmitAnswerRequest = pollSubmitRequest)

            if (response.isSuccessful) {
                response.isSuccessful
            } else
                false
        } catch (exception: Exception) {
            false
        }

    /**
     * Reports only whether the server accepted the leave request, with the same true or false
     * rules as submitPoll.
     */
    suspend fun syncUserLeft(syncUserLeftRequest: SyncUserLeftRequest?) =
        try {
            val response =
                networkClient.primaryService.syncUserLeft(syncUserLeftRequest = syncUserLeftRequest)
            if (response.isSuccessful) {
                response.isSuccessful
            } else
                false
        } catch (exception: Exception) {
            false
        }


    /**
     * Runs on Dispatchers.IO because opening the connection and reading the response code block. A
     * null or malformed URL, a URL whose connection is not HTTPS (so the cast throws), or any I/O
     * error makes it return null.
     */
    suspend fun fetchPdfStreamData(pdfUrl: String?): InputStream? = withContext(Dispatchers.IO) {
        try {
            val url = URL(pdfUrl)
            val urlConnection = url.openConnection() as HttpsURLConnection

            // Only HTTP 200 hands back the stream, wrapped in a buffer, and the caller then owns
            // that stream and must close it. Any other code closes the error stream and
            // disconnects before returning null.
            if (urlConnection.responseCode == HttpsURLConnection.HTTP_OK) {
                BufferedInputStream(urlConnection.inputStream)
            } else {
                urlConnection.errorStream?.close()
                urlConnection.disconnect()
                null
            }
        } catch (e: Exception) {
            null
        }
    }


}
