package com.cynerix.modules.gold.shared.net

import com.cynerix.modules.basecomponent.ResponseMetadata
import com.cynerix.modules.myorder.MyOrderListModelResponse
import com.cynerix.modules.nativestore.model.order.OrderCreateResponse
import com.cynerix.modules.nativestore.view_models.MyOrderDetailListDataResponse
import com.google.gson.JsonObject
import com.google.gson.JsonArray
import io.reactivex.Single
import com.cynerix.modules.doubtRoom.ui.models.DoubtRatingResponse
import com.cynerix.modules.doubtRoom.ui.models.DoubtRatingSubmitRequest
import com.cynerix.modules.doubtRoom.ui.models.JoinUrlModel
import com.cynerix.modules.doubtRoom.ui.models.LiveDoubtRoomModel
import com.cynerix.modules.doubtRoom.ui.models.ScheduleStatusModel
import com.cynerix.modules.timeline.model.FreeLiveClassCalendarResponse
import com.cynerix.modules.timeline.model.FreeLiveClassListResponse
import com.cynerix.modules.timeline.model.RemindMeRequest
import com.cynerix.modules.timeline.model.RemindMeStatusResponse
import io.reactivex.Observable
import com.cynerix.modules.mycertificates.CertificateConfigResponse
import com.cynerix.modules.videos.SingleViewResponse
import com.cynerix.modules.videos.pojos.RatingResponse
import com.cynerix.modules.videos.pojos.RecordedSessionResponse
import retrofit2.Call
import retrofit2.Response
import com.cynerix.modules.videos.pojos.RecordedPollsResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.PUT
import retrofit2.http.Url
import com.cynerix.modules.nativestore.model.GooglePurchaseServerRequest
import com.cynerix.modules.nativestore.model.GooglePurchaseServerResponse
import com.cynerix.modules.nativestore.payment.MahaPackDataResponse
import com.cynerix.modules.nativestore.payment.RepurchaseDataResponse
import com.cynerix.modules.nativestore.pojo.AddressPostResponse
import com.cynerix.modules.nativestore.pojo.AddressRequest
import com.cynerix.modules.nativestore.view_models.PincodeApiResponse

/**
 * The app's main Retrofit service, made once by the app component (AppModule) from the one
 * Retrofit instance, whose base URL is AppConfig.BASE_URL. Each endpoint is declared here once, as
 * its callers use it: suspend functions for coroutine callers, Call or RxJava types for the others.
 */
interface GoldApi {
    /** A batch's announcements, a page at a time, with their total count. */
    @GET("v1/batch/notifications")
    suspend fun getBatchNotifications(
        @Query("batchId") batchId: Int,
        @Query("page") page: Int,
        @Query("capacity") capacity: Int
    ): Response<com.cynerix.feature.myContent.data.CountResponse>

    /** The same answer, read for its count (the notification bell). */
    @GET("v1/batch/notifications")
    suspend fun fetchNotificationCount(
        @Query("batchId") batchId: Int,
        @Query("page") page: Int,
        @Query("capacity") capacity: Int
    ): Response<com.cynerix.feature.myContent.data.CountResponse>

    /** The polls of a recorded class (its schedule id), with their options. */
    /** A recorded class's rating (the rating sheets of the video screens). */
    @POST("videos/feedback")
    suspend fun submitLiveClassFeedback(@Body request: com.cynerix.modules.videos.pojos.LiveClassFeedbackRequestMetadata): Response<com.cynerix.modules.videos.pojos.FeedbackSubmitResult>

    /** The comment and reason that follow a recorded class's rating. */
    @POST("videos/feedback/comments")
    suspend fun submitLiveClassFeedbackComments(@Body request: com.cynerix.modules.videos.pojos.LiveClassFeedbackCommentsRequestMetadata): Response<com.cynerix.modules.videos.pojos.FeedbackSubmitResult>

    /** The reasons offered when rating a class. */
    @GET("videos/feedback/options")
    suspend fun getLiveClassFeedbackOptions(): Response<com.cynerix.modules.videos.pojos.LiveClassFeedbackOptions>

    /** The handouts a recorded class's teacher shared in its channel. */
    @GET("videos/handouts")
    suspend fun getHandoutMessages(@Query("channelId") channelId: String): Response<com.cynerix.ivs.chat.repository.models.HandoutMessagesResponse>

    @GET("videos/recorded-polls/{scheduleId}")
    suspend fun getRecordedPolls(@Path("scheduleId") externalScheduleId: String): Response<RecordedPollsResponse>

    /** A recorded video's details (the Flutter video screen); answered for a buyer of its package. */
    @GET("videos/video-details")
    fun getVideoDetails(
        @Query("packageId") packageId: Int,
        @Query("syllabusId") syllabusId: Int,
        @Query("videoId") videoId: Int,
        @Query("type") type: String
    ): Observable<com.cynerix.modules.flutterVideoConsumption.VideoResponse>

    /** A live class's details (the Flutter video screen), by its batch; answered for a buyer of its package. */
    @GET("videos/live-class-details")
    fun getLiveClassDetails(
        @Query("packageId") packageId: Int,
        @Query("syllabusId") syllabusId: Int,
        @Query("classId") classId: Int,
        @Query("isDemo") isDemo: Boolean,
        @Query("batchId") batchId: String?
    ): Observable<com.cynerix.modules.flutterVideoConsumption.VideoResponse>

    /** How many items of each kind (category tag -> count) the package holds beside this video (the Flutter video screen). */
    @GET("videos/other-content-count")
    fun getOtherContentCount(
        @Query("packageId") packageId: Int,
        @Query("facultyId") facultyId: Int,
        @Query("courseId") courseId: Int,
        @Query("type") type: String
    ): Observable<com.cynerix.modules.flutterVideoConsumption.ContentCountResponse>

    /** Whether the user already rated this class ("OLC") or video ("VIDEO"). */
    @GET("videos/rating-status")
    fun getRatingStatus(
        @Query("classId") classId: String,
        @Query("facultyId") facultyId: Int,
        @Query("type") type: String
    ): Observable<com.cynerix.modules.flutterVideoConsumption.RatingStatusResponse>

    /** Opens a recorded class's discussion (businessReferenceID) so that it can be liked and commented on. */
    @POST("videos/sessions/create")
    fun createDiscussion(
        @Query("service") service: String,
        @Header("X-JWT-Token") token: String?,
        @Body body: JsonObject
    ): Observable<Any>

    /** Recorded-video watch progress rows (VideoSyncTask). */
    @POST("videos/watch-progress")
    fun postVideoProgress(@Body rows: JsonArray): Single<ResponseMetadata>

    /** A signed address to PUT a doubt or comment file to (UploadImagesWorker); the check asks the server to bind the content type. */
    @POST("/v1/file/generate/signed/url")
    fun getSignedUrl(
        @Body request: com.cynerix.modules.doubt.model.SignedUrlRequestModel,
        @Query("contentTypeCheck") contentTypeCheck: Boolean
    ): Single<com.cynerix.modules.doubt.model.SignedUrlResponse>

    /** Live and upcoming doubt rooms of a package's courses, a page at a time. */
    @GET("v1/live-doubt/chat-rooms")
    suspend fun fetchLiveDoubtRooms(
        @Query("packageId") packageId: Int,
        @Query("type") type: String,
        @Query("products") products: String,
        @Query("courses") courses: String,
        @Query("examTagId") examTagId: Int,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Response<LiveDoubtRoomModel>

    /** Participants and faculty presence of the rooms named (ids joined with ", "). */
    @GET("v1/live-doubt/schedule-status")
    suspend fun fetchScheduleStatus(@Query("ids") ids: String?): Response<ScheduleStatusModel>

    /** The join link of a room; answered only for a user who bought its package. */
    @GET("v1/live-doubt/join/{id}")
    fun joinDoubtRoom(@Path("id") id: Int): Observable<JoinUrlModel>

    @POST("v1/live-doubt/rating")
    suspend fun postDoubtRating(@Body request: DoubtRatingSubmitRequest?): Response<DoubtRatingResponse>

    /** Places an order for the products of [body], unpaid until its payment is verified (ProductDetailViewModel). */
    @POST("v1/orders")
    fun createOrder(@HeaderMap headers: Map<String, String>, @Body body: JsonObject): Observable<OrderCreateResponse>

    /** The store's trending searches and best-selling packages for an exam category (StoreSearchUseCase). */
    @GET("v1/store/search/trending")
    suspend fun fetchTrendingSearch(
        @Query("examCategoryId") category: String,
        @Query("examCategoryTagId") examCategoryTagId: String
    ): Response<com.cynerix.modules.nativestore.searchNew.repo.response.StoreSearchCommonResponse>

    /** Records a trending search the user tapped. */
    @POST("v1/store/search/trending")
    fun postTrendingSearch(@Body request: com.cynerix.modules.nativestore.searchNew.repo.response.TrendingSearchPostRequest): Call<Void>

    /** A page of the store's search results: the list address with its page (SearchPagingSource). */
    @GET
    suspend fun getSearchResults(@Url url: String): Response<com.cynerix.modules.nativestore.searchNew.repo.response.StoreSearchResponse>

    /** The user's orders, newest first, [size] a page (MyOrderPagingSource). */
    @GET("v1/orders")
    suspend fun getMyOrders(@Query("page") page: Int, @Query("size") size: Int): Response<MyOrderListModelResponse>

    /** One order with its products (MyOrdersUseCase). */
    @GET("v1/orders/{id}/details")
    suspend fun getOrderDetails(@Path("id") id: String): Response<MyOrderDetailListDataResponse?>
    /** The days that have free live classes: of a package, or of a category in an exam. */
    @GET("v1/free-live-class/calendar")
    fun getCalendarByPackage(@Query("packageId") packageId: String): Call<FreeLiveClassCalendarResponse>

    @GET("v1/free-live-class/calendar")
    fun getCalendarByCategory(@Query("category") category: String, @Query("examId") examId: String): Call<FreeLiveClassCalendarResponse>

    /** The free live classes of a day (yyyy-MM-dd): of a package, or of a category in an exam. */
    @GET("v1/free-live-class/classes")
    fun getFreeLiveClassesByPackage(@Query("date") date: String, @Query("packageId") packageId: String): Call<FreeLiveClassListResponse>

    @GET("v1/free-live-class/classes")
    fun getFreeLiveClassesByCategory(
        @Query("category") category: String,
        @Query("examId") examId: String,
        @Query("date") date: String,
    ): Call<FreeLiveClassListResponse>

    /** Whether the user asked to be reminded of a live class of a batch. */
    @GET("v1/free-live-class/remind-me")
    fun getRemindMeStatus(@Query("liveClassId") liveClassId: String, @Query("batchId") batchId: String): Call<RemindMeStatusResponse>

    @POST("v1/free-live-class/remind-me")
    fun setRemindMe(@Body request: RemindMeRequest): Call<RemindMeStatusResponse>

    /** Where a pin code is (ProductDetailViewModel), at the lookup's full address. */
    @GET
    fun getPincodeDetails(@Url url: String): Observable<List<PincodeApiResponse>>

    /** Whether a bought product's validity may be extended by buying it again. */
    @GET("v1/products/{id}/repurchase")
    fun getRepurchaseData(@Path("id") productId: Int): Observable<RepurchaseDataResponse>

    /** Google Play purchases for the server to verify. */
    @POST("v1/orders/google-purchases")
    fun submitGooglePurchases(@Body purchases: List<GooglePurchaseServerRequest>): Observable<GooglePurchaseServerResponse>

    /** Changes one of the user's delivery addresses. */
    @PUT("v1/address/{id}")
    fun updateAddress(@Path("id") id: Int, @Body address: AddressRequest): Observable<AddressPostResponse>

    /** Adds a delivery address. */
    @POST("v1/address")
    fun addAddress(@Body address: AddressRequest): Observable<AddressPostResponse>

    /** The user's cart (CartViewModel). */
    @GET("v1/cart")
    fun getCart(): Observable<com.cynerix.modules.nativestore.view_models.CartListMetaResponse>

    /** Adds packages (their ids) to the cart. */
    @POST("v1/cart")
    fun addToCartPrimary(@Body ids: JsonArray): Observable<com.cynerix.modules.nativestore.view_models.CartListMetaResponse>

    /** Adds packages (their ids) to the cart, through the newer cart endpoint. */
    @POST("v2/cart")
    fun addToCartSecondary(@Body ids: JsonArray): Observable<com.cynerix.modules.nativestore.view_models.CartListMetaResponse>

    /** Takes packages (their ids) out of the cart. */
    @POST("v1/cart/remove")
    fun removeFromCart(@Body ids: JsonArray): Observable<com.cynerix.modules.nativestore.view_models.CartListMetaResponse>

    /** The coupons offered for a package (or the cart, packageId empty) of a category. */
    @GET("v1/coupons")
    fun getCoupons(@Query("packageId") packageId: String?, @Query("category") category: String?): Observable<com.cynerix.modules.nativestore.view_models.CouponResponse>

    /** Prices the packages of the body with its coupon (and coins, when asked). */
    @POST("v1/coupons/apply")
    fun applyCoupon(@Body body: JsonObject): Observable<com.cynerix.modules.nativestore.pojo.CartCouponResponse>

    /** The user's delivery addresses, at their full address. */
    @GET
    fun getAddresses(@Url url: String): Observable<com.cynerix.modules.nativestore.pojo.AddressListResponse>

    /** An order that upgrades a bought package. */
    @POST("v1/orders/upgrade")
    fun createUpgradeOrder(@Body body: JsonObject): Observable<OrderCreateResponse>

    /** The Maha Pack that holds a product, if any. */
    @GET("v1/products/{id}/maha-pack")
    fun getMahaPackData(@Path("id") productId: Int): Observable<MahaPackDataResponse>
    /** The user's generated certificates (MyCertificatesUseCase). */
    @GET("v1/certificates")
    suspend fun getMyCertificates(): Response<com.cynerix.modules.mycertificates.MyCertificatesListModelResponse>

    /** The fields a package's certificate asks for. */
    @GET("v1/certificates/attributes")
    suspend fun getCertificatesAttributes(@Query("packageId") packageId: Int): Response<com.cynerix.modules.basecomponent.Response<com.cynerix.modules.mycertificates.CertificatesAttributes>>

    /** Generates a package's certificate with the fields filled in. */
    @POST("v1/certificates/generate")
    suspend fun generateCertificate(@Body body: com.cynerix.modules.mycertificates.GenerateCertificatesMetadata): Response<com.cynerix.modules.mycertificates.CertificateData>

    /** Changes the fields of a generated certificate. */
    @POST("v1/certificates/edit")
    suspend fun editCertificate(@Body body: com.cynerix.modules.mycertificates.EditCertificatesMetadata): Response<com.cynerix.modules.mycertificates.CertificateData>

    /** The selected exam's languages, subjects and study materials, by the exam's tag id. */
    @GET("v1/exam-data")
    suspend fun fetchExamData(@Query("tagId") tagId: String): Response<com.cynerix.modules.exam.data.dto.ExamDataResponse>

    /** The same request read for its "date" header only, to tell whether the stored copy is current. */
    @GET("v1/exam-data")
    suspend fun fetchExamDataIfModified(@Query("tagId") tagId: String): Response<Void>

    /** A page of the packages matching a search term (searchTerm, pageNo, pageSize, categoryFacets). */
    @GET("v1/search/content")
    suspend fun searchContent(@retrofit2.http.QueryMap params: Map<String, String>): Response<com.cynerix.feature.myContent.data.api.data.PaidSearchDto>

    /** The same search at a full address built by the search screen's filters. */
    @GET
    suspend fun searchContentByUrl(@Url url: String): Response<com.cynerix.feature.myContent.data.api.data.PaidSearchDto>

    /** The category facets of a search term's results. */
    @GET("v1/search/facets")
    suspend fun getSearchFacets(@retrofit2.http.QueryMap params: Map<String, String>): Response<com.cynerix.modules.search.content.repo.model.SearchFacetsDto>

    /** Records that a search result was opened. */
    @POST("v1/search/user-analytics")
    suspend fun postUserAnalytics(@Body request: com.cynerix.modules.search.content.repo.model.UserAnalyticsRequest): Response<Any>
    /** A recorded class's discussion (likes, comments, who posted it), asked for by its reference id. */
    @POST("videos/sessions")
    fun getRecordedSessions(
        @Query("service") service: String,
        @Header("X-JWT-Token") token: String?,
        @Body body: JsonObject
    ): Observable<RecordedSessionResponse>

    /** Likes or unlikes a recorded class's discussion; the answer carries the status. */
    @POST("videos/sessions/like")
    fun likeDiscussion(
        @Query("service") service: String,
        @Header("X-JWT-Token") token: String?,
        @Body body: JsonObject
    ): Observable<Any>

    /** Turns comments on or off for a recorded class's discussion. */
    @POST("videos/sessions/comment-settings")
    fun updateCommentSettings(
        @Query("service") service: String,
        @Header("X-JWT-Token") token: String?,
        @Body body: JsonObject
    ): Observable<Any>

    /** Counts one more view of a video and answers its views so far. */
    @POST("videos/views/{videoId}")
    fun getSingleView(@Path("videoId") videoId: String): Single<SingleViewResponse>

    /** Whether the user has rated the named videos. */
    @GET("videos/rating")
    fun getVideoRating(
        @Query("start") start: String,
        @Query("criteriaType") criteriaType: Int,
        @Query("ids") ids: String
    ): Observable<RatingResponse>

    /** Rates a video (1 to 5) with a comment; answers whether it had been rated before. */
    @POST("videos/rating")
    fun rateVideo(
        @Query("itemKey") itemKey: String,
        @Query("rating") rating: Int,
        @Query("comment") comment: String?
    ): Single<RatingResponse>

    /** A package's tests, for a deep link to one of them (mappingId) of a category. */
    @GET("v1/test-series/package-quizzes")
    suspend fun getPackageQuizzes(
        @Query("packageId") packageId: String,
        @Query("mappingId") mappingId: String,
        @Query("category") category: String
    ): Response<com.cynerix.modules.storefront.model.PackageQuizzesResponse>

    /** The server's kept state of the body's tests ("packageId", "mappingIds"). */
    @POST("v1/test-series/sync-status")
    fun getQuizSyncStatus(@Body body: HashMap<Any?, Any?>): Call<com.cynerix.modules.storefront.model.QuizSyncStatusResponse>

    /** A free test's data, by its mapping id, of a content type ("ts"). */
    @GET("v1/test-series/free-quiz/{mappingId}")
    suspend fun getFreeQuizSyncData(
        @Path("mappingId") mappingId: String,
        @Query("type") type: String
    ): Response<com.cynerix.modules.storefront.model.FreeQuizSyncResponse>

    /** A package's certificate rules, per content type. */
    @GET("v1/certificates/config")
    fun getCertificateConfig(@Query("packageId") packageId: Int): Observable<CertificateConfigResponse>

    /** The fixed mocks of the chosen exam and language, a page at a time. */
    @GET("fixed-mock/list")
    suspend fun getFixedMocks(@retrofit2.http.QueryMap params: Map<String, String>): Response<com.cynerix.modules.quiz.FixedMockResponse>

    /** Whether the user registered for each of the fixed mocks (comma-separated mapping ids). */
    @GET("fixed-mock/registered-status")
    suspend fun getFixedMockRegisterStatus(@Query("mappingIds") mappingIds: String): Response<com.cynerix.modules.quiz.FixedMockRegisterStatusResponse>

    @GET("fixed-mock/registered-status")
    suspend fun fetchRegisteredStatus(@Query("mappingIds") mappingIds: String): Response<com.cynerix.modules.quiz.FixedMockRegisterStatusResponse>

    /** The user's state in each of the running fixed mocks, with the server's time. */
    @GET("fixed-mock/status")
    suspend fun getFixedMockStatus(@Query("mappingIds") mappingIds: String): Response<com.cynerix.modules.quiz.FixedMockStatusResponse>

    @GET("fixed-mock/status")
    suspend fun fetchTestStatus(@Query("mappingIds") mappingIds: String): Response<com.cynerix.modules.quiz.FixedMockStatusResponse>

    /** A fixed mock's state for the user, with its signed answer-sheet address. */
    @POST("fixed-mock/test-state")
    suspend fun fetchTestState(
        @Header("X-JWT-Token") token: String?,
        @Body params: Map<String, String>?
    ): Response<com.cynerix.modules.quiz.FixedMockTestStateResponse>

    /** The store's trending searches of an exam category (the old search screen). */
    @GET("v1/store/search/trending")
    fun getTrendingSearches(@retrofit2.http.QueryMap params: Map<String, String>): Observable<com.cynerix.modules.nativestore.search.TrendingDataResponse>

    /** The store's products whose title holds the params' "searchTerm", grouped by product category. */
    @GET("v1/store/search/suggestions")
    fun getSearchSuggestions(@retrofit2.http.QueryMap params: Map<String, String>): Observable<com.cynerix.modules.nativestore.search.ResponseSearchSuggestion>

    /** The YouTube videos matching the params' query (the old search screen's video mode). */
    @GET("youtube/search")
    fun searchVideos(@Header("x-api-key") apiKey: String, @retrofit2.http.QueryMap params: Map<String, String>): Observable<com.cynerix.modules.youtubeRevamp.model.YoutubeVideoData>

    /** Records a search whose result the user opened. */
    @POST("youtube/search/record")
    fun saveSearch(@Header("x-api-key") apiKey: String, @Body body: JsonObject): Observable<Any>
}
