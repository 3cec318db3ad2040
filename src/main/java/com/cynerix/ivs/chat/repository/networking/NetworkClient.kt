package com.cynerix.ivs.chat.repository.networking

import com.cynerix.ivs.chat.repository.models.AskDoubtsMessagesResponse
import com.cynerix.ivs.chat.repository.models.AuthResponseData
import com.cynerix.ivs.chat.repository.models.BaseResponseData
import com.cynerix.ivs.chat.repository.models.BookmarksResponse
import com.cynerix.ivs.chat.repository.models.CumulativeLeaderBoardResponse
import com.cynerix.ivs.chat.repository.models.FeedbackRequest
import com.cynerix.ivs.chat.repository.models.FeedbackRequest2
import com.cynerix.ivs.chat.repository.models.FeedbackResponseData
import com.cynerix.ivs.chat.repository.models.FeedbackStatusResponse
import com.cynerix.ivs.chat.repository.models.HandoutMessagesResponse
import com.cynerix.ivs.chat.repository.models.IssueReportRequest
import com.cynerix.ivs.chat.repository.models.ParticipantRequest
import com.cynerix.ivs.chat.repository.models.ParticipantResponse
import com.cynerix.ivs.chat.repository.models.PollSubmitRequest
import com.cynerix.ivs.chat.repository.models.PollsLeaderBoardData
import com.cynerix.ivs.chat.repository.models.StreamingResponse
import com.cynerix.ivs.chat.repository.models.SyncUserLeftRequest
import com.cynerix.ivs.chat.repository.models.UserBlockedResponse
import com.cynerix.ivs.chat.repository.models.UserJoinedRequest
import com.cynerix.ivs.chat.repository.networking.models.MediaUploaderResponse
import com.cynerix.ivs.common.Configuration
import com.cynerix.ivs.player.networking.DVRMetadataResponse
import com.google.gson.annotations.SerializedName
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The live-class services, each on its own host. The hosts come from Configuration.playerConfig
 * (set by the launcher before the player starts), falling back to the vendor's hosts; the
 * services are built on first use.
 */
class NetworkClient @Inject constructor() {

    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                Configuration.playerConfig.userToken?.let { request.header("Authorization", "Bearer $it") }
                Configuration.customHeaders?.forEach { (name, value) -> request.header(name, value) }
                chain.proceed(request.build())
            }
            .also { builder -> Configuration.interceptors().forEach { builder.addInterceptor(it) } }
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .pingInterval(30, TimeUnit.SECONDS)
            .build()
    }

    val socketHttpClient: OkHttpClient
        get() = okHttpClient

    private inline fun <reified T> create(baseUrl: String): T = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(T::class.java)

    val primaryService: PrimaryService by lazy {
        create(Configuration.playerConfig.ivsServiceUrl.ifEmpty { Configuration.getApiBaseUrl() })
    }

    val secondaryService: DvrService by lazy { create(Configuration.playerConfig.dvrBaseUrl) }

    val tertiaryService: LeaderBoardService by lazy {
        create(Configuration.playerConfig.eventServiceUrl.ifEmpty { Configuration.getLeaderboardBaseUrl() })
    }

    val quaternaryService: BookmarkService by lazy {
        create(Configuration.playerConfig.baseUrl.ifEmpty { Configuration.getLiveClassBaseUrl() })
    }

    val uploadService: UploadService by lazy {
        create(Configuration.playerConfig.reportServiceUrl.ifEmpty { Configuration.getMediaUploaderBaseUrl() })
    }

    interface PrimaryService {
        @GET("liveclass/streaming")
        suspend fun getStreamingData(@Query("channelId") channelId: String?): Response<StreamingResponse>

        @GET("liveclass/streaming/meta")
        suspend fun getStreamingMetaData(@Query("channelId") channelId: String?): Response<StreamingResponse>

        @GET("liveclass/user/blocked")
        suspend fun checkIsUserBlockedByTeacher(
            @Query("userId") channelId: String?,
            @Query("scheduleId") scheduleId: String?,
        ): Response<UserBlockedResponse>

        @POST("liveclass/poll/submit")
        suspend fun submitPoll(@Body pollSubmitAnswerRequest: PollSubmitRequest?): Response<BaseResponseData>

        @POST("liveclass/user/left")
        suspend fun syncUserLeft(@Body syncUserLeftRequest: SyncUserLeftRequest?): Response<BaseResponseData>

        @GET("liveclass/feedback/status")
        suspend fun getFeedbackStatus(
            @Query("scheduleId") scheduleId: String?,
            @Query("studentId") studentId: String?,
        ): Response<FeedbackStatusResponse>

        @POST("liveclass/report")
        suspend fun postIssueReport(@Body issueReportRequest: IssueReportRequest?): Response<BaseResponseData>

        @POST("liveclass/feedback")
        suspend fun postStudentFeedback(@Body feedbackRequest: FeedbackRequest2?): Response<BaseResponseData>

        @POST("liveclass/participant/token")
        suspend fun getParticipantToken(@Body participantRequest: ParticipantRequest): Response<ParticipantResponse>

        @GET("chat/token")
        suspend fun getToken(
            @Query("scheduleId") scheduleId: String,
            @Query("userName") userName: String,
            @Query("avatar") avatar: String,
        ): Response<AuthResponseData>

        @POST("chat/user/joined")
        suspend fun syncUserJoined(@Body request: UserJoinedRequest): Response<BaseResponseData>

        @GET("chat/doubts")
        suspend fun getAskDoubtsMessages(@Query("channelId") channelId: String): Response<AskDoubtsMessagesResponse>

        @GET("chat/handouts")
        suspend fun getHandOutMessages(@Query("channelId") channelId: String): Response<HandoutMessagesResponse>

        @GET("chat/feedback/submitted")
        suspend fun getFeedbackSubmitted(
            @Query("channelId") channelId: String,
            @Query("userId") userId: String,
        ): Response<FeedbackResponseData>

        @POST("chat/feedback")
        suspend fun submitFeedback(
            @Body request: FeedbackRequest,
            @Query("channelId") channelId: String,
            @Query("userId") userId: String,
            @Query("type") type: Int,
        ): Response<FeedbackResponseData>
    }

    interface DvrService {
        @GET("dvr/metadata")
        suspend fun getDvrMetaData(@Query("channelId") channelId: String): Response<DVRMetadataResponse>
    }

    interface LeaderBoardService {
        @GET("leaderboard/poll")
        suspend fun getPollLeaderBoard(@Query("pollId") pollId: Int): Response<PollsLeaderBoardData>

        @GET("leaderboard/cumulative")
        suspend fun getCumulativePollLeaderBoard(@Query("channelId") channelId: String?): Response<CumulativeLeaderBoardResponse>
    }

    interface BookmarkService {
        @GET("liveclass/bookmarks")
        suspend fun getScheduleBookmarks(@Query("postId") postId: String?): Response<BookmarksResponse>

        @GET("liveclass/bookmarks/v2")
        suspend fun getScheduleBookmarksForSankalp(@Query("postId") postId: String?): Response<BookmarksResponse>
    }

    interface UploadService {
        @Multipart
        @POST("media/upload")
        suspend fun uploadDoubt(
            @Query("folder") folder: String,
            @Part file: MultipartBody.Part,
        ): Response<MediaUploadResponse>
    }

    data class MediaUploadResponse(@SerializedName("response") val response: MediaUploaderResponse?)
}
