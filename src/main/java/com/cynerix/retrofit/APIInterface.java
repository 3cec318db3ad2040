/*
 * Declares the HTTP endpoints the app calls, in the form Retrofit turns into requests: each method
 * describes one request through its verb, its path or a caller-supplied @Url, and its headers,
 * query parameters and body. Paths without a leading slash resolve against the base URL of
 * whichever Retrofit instance creates the implementation. Methods returning Call do nothing until
 * the caller runs execute() or enqueue(). Observable and Single methods send their request only
 * when subscribed, which needs an RxJava 2 call adapter registered on that instance. The interface
 * holds no state: keys, tokens and usernames travel as arguments on every call.
 */
package com.cynerix.retrofit;

import com.cynerix.modules.bookmark.sync.BookMarksARResponse;
import com.cynerix.modules.bookmark.sync.BookMarksCAResponse;
import com.cynerix.modules.bookmark.sync.BookMarksJAResponse;
import com.cynerix.modules.bookmark.sync.BookMarksQTResponse;
import com.cynerix.modules.bookmark.sync.BookMarksResponse;
import com.cynerix.modules.bookmark.sync.BookMarksYTResponse;
import com.cynerix.modules.nativestore.PaytmServerResponse;
import com.cynerix.modules.nativestore.search.ResponseSearchSuggestion;
import com.cynerix.modules.nativestore.search.TrendingDataResponse;
import com.cynerix.modules.nativestore.view_models.CartListMetaResponse;
import com.cynerix.modules.nativestore.view_models.CoinsResponseData;
import com.cynerix.modules.nativestore.view_models.CouponResponse;
import com.cynerix.modules.nativestore.view_models.MyOrderDetailListDataResponse;
import com.cynerix.modules.nativestore.view_models.MyOrderListDataResponse;
import com.cynerix.modules.nativestore.view_models.PkgDataResponse;
import com.cynerix.modules.nativestore.view_models.ResponseIsPaid;
import com.cynerix.modules.nativestore.view_models.ResponsePackagePurchased;
import com.cynerix.modules.storefront.ui.ResponseEBookList;
import com.cynerix.app.AppConfig;
import com.cynerix.modules.basecomponent.Response;
import com.cynerix.modules.basecomponent.ResponseListNonCpApis;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.coin.pojo.AttendanceResponse;
import com.cynerix.modules.coin.pojo.CointHistoryResponse;
import com.cynerix.modules.contact.model.ContactChangeResponse;
import com.cynerix.modules.doubt.model.BookMarkResponse;
import com.cynerix.modules.doubt.model.DoubtExamResponse;
import com.cynerix.modules.doubt.model.DoubtResponse;
import com.cynerix.modules.doubt.model.OGData;
import com.cynerix.modules.doubt.model.SignedUrlRequestModel;
import com.cynerix.modules.doubt.model.SignedUrlResponse;
import com.cynerix.modules.doubt.model.TopicResponse;
import com.cynerix.modules.exam.model.ExamDataListResponse;
import com.cynerix.modules.googleads.GoogleDataModel;
import com.cynerix.modules.login.model.ForgotPasswordResponse;
import com.cynerix.modules.login.model.PasswordResponse;
import com.cynerix.modules.login.model.RegisterResponse;
import com.cynerix.modules.login.model.ResponseMobileVerify;
import com.cynerix.modules.login.model.UserProfileDataResponse;
import com.cynerix.modules.nativestore.ads.NativeGoogleDataModel;
import com.cynerix.modules.nativestore.model.order.OrderCreateResponse;
import com.cynerix.modules.nativestore.pojo.AddressListResponse;
import com.cynerix.modules.nativestore.pojo.AddressPostResponse;
import com.cynerix.modules.nativestore.pojo.AddressRequest;
import com.cynerix.modules.nativestore.pojo.CartCouponResponse;
import com.cynerix.modules.nativestore.pojo.PinCodeData;
import com.cynerix.modules.nativestore.pojo.ResponseStoreProductList;
import com.cynerix.modules.nativestore.pojo.StoreCategoryListData;
import com.cynerix.modules.nativestore.pojo.StoreTabListData;
import com.cynerix.modules.nativestore.view_models.TrackOrderViewModel;
import com.cynerix.modules.paidcontent.model.ResponsePaidContentPlug;
import com.cynerix.modules.profile.model.UpdateProfileResponse;
import com.cynerix.modules.quiz.rank.model.SetRankData;
import com.cynerix.modules.search.content.repo.model.ContentSyncResponse;
import com.cynerix.modules.storefront.model.ResponseEBooksPackageList;
import com.cynerix.modules.storefront.model.ResponsePackageList;
import com.cynerix.modules.storefront.model.ResponseStorefrontQuizList;
import com.cynerix.modules.storefront.testanalysis.model.FeedbackData;
import com.cynerix.modules.storefront.testanalysis.model.FeedbackQuotesData;
import com.cynerix.modules.storefront.testanalysis.model.ViewResultData;
import com.cynerix.modules.storefront.ui.StorefrontQuizListFragment;
import com.cynerix.modules.storefront.utils.StorefrontHelper;
import com.cynerix.modules.sync.BaseSyncData;
import com.cynerix.modules.sync.ResponseSyncData;
import com.cynerix.modules.sync.ResponseSyncList;
import com.cynerix.modules.sync.SyncDataHelper;
import com.cynerix.modules.timeline.model.LCSResponse;
import com.cynerix.modules.timeline.model.NotificationResponse;
import com.cynerix.modules.timeline.model.PostPaginationResponse;
import com.cynerix.modules.timeline.model.PostReplyResponse;
import com.cynerix.modules.timeline.model.PostResponse;
import com.cynerix.modules.timeline.model.TimeLineQuizSyncResponse;
import com.cynerix.modules.timeline.model.TimeLineResponse;
import com.cynerix.modules.timeline.model.TopicS3Response;
import com.cynerix.modules.timeline.model.UploadResponse;
import com.cynerix.modules.videos.SingleViewResponse;
import com.cynerix.modules.videos.pojos.MyPackagesResponse;
import com.cynerix.modules.videos.pojos.PackageDetailResponse;
import com.cynerix.modules.videos.pojos.SubscriptionNotificationResponse;
import com.cynerix.modules.videos.pojos.VideoSyncResponse;
import com.cynerix.modules.youtubeRevamp.model.YoutubeFacetsData;
import com.cynerix.modules.youtubeRevamp.model.YoutubeRelatedData;
import com.cynerix.modules.youtubeRevamp.model.YoutubeSyncResponse;
import com.cynerix.modules.youtubeRevamp.model.YoutubeTopicsData;
import com.cynerix.modules.youtubeRevamp.model.YoutubeVideoData;
import com.cynerix.modules.youtubevideos.model.YoutubeLiveVideoData;
import com.cynerix.modules.youtubevideos.model.YoutubeVideoResponse;




import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;


import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface APIInterface {

    /**
     * The request is sent only on subscription, and again for each new subscriber; the converter
     * set on the Retrofit instance parses the body into UserProfileDataResponse.
     */
    @GET( "api/v2/profile" )
    io.reactivex.Observable<UserProfileDataResponse> userProfilePull();

    /**
     * Shares UserProfileDataResponse with userProfilePull, so the bodies of both endpoints must
     * fit that one model.
     */
    @GET( "getDiscourseId" )
    io.reactivex.Observable<UserProfileDataResponse> syncDiscourseUserDetails();

    @GET
    Call<LCSResponse> getLCSData( @Url String url );

    /**
     * Every map entry becomes a query parameter; a null key or value makes Retrofit throw
     * IllegalArgumentException while building the request.
     */
    @GET( "appConfig/latest" )
    io.reactivex.Observable<AppConfig> fetchAppLatestConfig( @QueryMap HashMap<String, String> queryParameters );

    /**
     * packageIds is a single string, so a caller needing several ids must pass them already
     * combined; a null argument drops that parameter from the URL instead of sending it empty.
     */
    @GET( "coupons/android" )
    io.reactivex.Observable<CouponResponse> loadCouponData( @Query("packageIds") String packageIds, @Query("pkdCategory") String category );

    /**
     * A fixed JSON file resolved against the base URL, taking no parameters; the whole file is
     * parsed into GoogleDataModel.
     */
    @GET( "GoogleAdsInfo.json" )
    io.reactivex.Observable<GoogleDataModel> adsPull();

    @GET( "nativeStoreAdsInfo.json" )
    io.reactivex.Observable<NativeGoogleDataModel> nativeStoreAdsInfo();

    /**
     * The map is the only input; its entries are appended in the map's iteration order.
     */
    @GET( "packages/v3/suggestion" )
    io.reactivex.Observable<ResponseSearchSuggestion> loadSearchData(@QueryMap Map<String, String> queryMap);

    /**
     * referralId goes into the URL while the registration fields go in the JSON body; a null
     * referralId leaves the parameter out.
     */
    @POST( "register" )
    io.reactivex.Observable<RegisterResponse> registerUserToServer( @Query( "referralId" ) String referralId, @Body com.google.gson.JsonObject jsonObject );

    @POST( "otp-verify" )
    io.reactivex.Observable<ResponseMetadata> requestVerifyPhoneOnRegistrationOTPVerificationApi( @Body com.google.gson.JsonObject jsonObject );

    /**
     * The three headers are given per call, so each caller must supply them; Retrofit omits a
     * header whose value is null. username is a named parameter and the map adds others, e.g.
     * username "a" with {offset=20} gives notifications.json?username=a&offset=20.
     */
    @GET("notifications.json")
    io.reactivex.Observable<NotificationResponse> lCSSyncCall(@Header("Api-Key") String apiKey,
                                          @Header("Content-Type") String contentType,
                                          @Header("Api-Username") String apiUserName,
                                          @Query("username") String username,
                                          @QueryMap Map<String, String> queryMap);

    /**
     * The five methods from here on hit the same endpoint and differ only in contentTypes and in
     * the class the body is parsed into, so the value passed must produce a body shaped like that
     * class for Gson to fill it.
     */
    @GET("bookmarks/api/v1/myBookMarks")
    Call<BookMarksQTResponse> syncQuestionBookmarks(@Query("contentTypes") String contentTypes);

    /**
     * Same request as syncQuestionBookmarks, parsed into BookMarksARResponse.
     */
    @GET("bookmarks/api/v1/myBookMarks")
    Call<BookMarksARResponse> syncArticleBookmarks(@Query("contentTypes") String contentTypes);

    @GET("bookmarks/api/v1/myBookMarks")
    Call<BookMarksYTResponse> syncYouTubeBookmarks( @Query( "contentTypes" ) String contentTypes );

    @GET("bookmarks/api/v1/myBookMarks")
    Call<BookMarksCAResponse> syncCABookmarks(@Query("contentTypes") String contentTypes);

    @GET("bookmarks/api/v1/myBookMarks")
    Call<BookMarksJAResponse> syncJobAlertBookmarks(@Query("contentTypes") String contentTypes);

    /**
     * Returns a Call: nothing is sent until the caller executes or enqueues it, and a Call can be
     * run only once unless cloned.
     */
    @POST("bookmarks/api/v1/addBookmark")
    Call<BookMarksResponse> addBookmark( @Body com.google.gson.JsonObject jsonObject);

    /**
     * A PUT with no body, so everything the server acts on must be encoded in the URL the caller
     * builds.
     */
    @PUT
    io.reactivex.Observable<ResponseMetadata> addRemoveBookmark( @Url String url );

    /**
     * Identifies the bookmark through content id and type in the JSON body, unlike
     * addRemoveBookmark, which puts everything in the URL.
     */
    @PUT("bookmarks/api/v1/removeBookmarkByContentIdAndType")
    io.reactivex.Observable<BookMarksResponse> removeBookmark(@Body com.google.gson.JsonObject jsonObject);

    @GET("{data}")
    Call<okhttp3.ResponseBody> getPdfViewUrl( @Path( "data" ) String data );

    /**
     * Same path as makeLCSReadNotification and makeDoubtReadNotification, but with no per-call
     * headers and returned as a Call.
     */
    @PUT("notifications/mark-read.json")
    Call<ResponseMetadata> markReadNotification(@Body com.google.gson.JsonObject object );

    /**
     * The body is left untyped; with Gson it arrives as nested maps, lists and numbers that the
     * caller must inspect itself.
     */
    @GET
    io.reactivex.Observable<Object> pullReferralCountFromServer( @Url String data );

    /**
     * Untyped result like pullReferralCountFromServer; the map supplies every query parameter.
     */
    @GET( "orders/searches?" )
    io.reactivex.Observable<Object> loadRecommendedData( @QueryMap Map<String, String> queryMap );

    @GET( "trending/searches" )
    io.reactivex.Observable<TrendingDataResponse> loadTrendingData( @QueryMap Map<String, String> queryMap );

    /**
     * The body is a top-level JSON array, which is why the type is a List rather than a wrapper
     * object.
     */
    @GET
    io.reactivex.Observable<List<PinCodeData>> checkPinCode(@Url String url);

    /**
     * Posts to the same posts.json as createTopic; the two differ only in the body sent and in the
     * class the reply is parsed into.
     */
    @POST( "posts.json" )
    Call<PostResponse> createReplyComment( @Body com.google.gson.JsonObject jsonObject );

    /**
     * The body is a String, so the converter chosen when the Retrofit instance was built decides
     * whether it is sent as raw text or as a quoted JSON string.
     */
    @POST( "api/v1/contacts" )
    io.reactivex.Observable<ContactChangeResponse> contactPush(@Body String jsonObject);

    /**
     * The HashMap body is serialized as a JSON object of string pairs, whereas fetchRankFromServer
     * sends its map as query parameters.
     */
    @POST( "miscellaneous/user/set/mark" )
    io.reactivex.Observable<SetRankData> setRankFromServer( @Body HashMap<String, String> paramMap );

    @GET( "miscellaneous/user/get/rank" )
    io.reactivex.Observable<SetRankData> fetchRankFromServer( @QueryMap Map<String, String> paramMap );

    /**
     * Multipart request with one part; the caller builds that part, with its field name, file name
     * and media type, through MultipartBody.Part.
     */
    @POST( "uploads.json" )
    @Multipart
    io.reactivex.Observable<UploadResponse> uploadScoreCard(@Part okhttp3.MultipartBody.Part object);

    /**
     * The path differs from fetchBasicExamInfo's only by the plural "exams"; both parse into
     * ExamDataListResponse.
     */
    @GET( "GlobalConfig/v2/exams/list" )
    Call<ExamDataListResponse> fetchExamsList();

    @GET( "GlobalConfig/v2/exam/list" )
    Call<ExamDataListResponse> fetchBasicExamInfo();

    @POST( "posts.json" )
    Call<TopicResponse> createTopic( @Body com.google.gson.JsonObject jsonObject );

    /**
     * Both the URL and the map come from the caller; the map's entries are appended after any
     * query already present in the URL.
     */
    @GET
    io.reactivex.Observable<ResponseSyncData> fetchDataById( @Url String url, @QueryMap Map<String, String> paramMap );

    /**
     * The id argument is sent in a header named count; the request has no query and no body.
     */
    @GET("video-streaming/singleView")
    io.reactivex.Observable<SingleViewResponse> volleyProcess(@Header("count") String id);


    /**
     * One of three methods on getTimeLineById, with getTimeLineById and quizSyncCall; all have the
     * same parameters and response type and differ only in name.
     */
    @GET( "getTimeLineById" )
    io.reactivex.Observable<ResponseSyncData> downloadTestById( @QueryMap Map<String, String> paramMap );

    // Youtube DownloadData
    @GET
    io.reactivex.Observable<YoutubeVideoData> getYoutubeVideos( @Header( "X-SEARCH-TOKEN" ) String XSearchToken,
                                                @Url String url );

    /**
     * The caller passes the search token on each call in the X-SEARCH-TOKEN header, and the map
     * carries the search parameters.
     */
    @GET( "search/youtube" )
    io.reactivex.Observable<YoutubeVideoData> loadYtSearchData( @Header( "X-SEARCH-TOKEN" ) String XSearchToken,
                                                @QueryMap Map<String, String> paramMap );

    /**
     * Identical in request and response to makeDoubtReadNotification; only the name differs.
     */
    @PUT("notifications/mark-read.json")
    io.reactivex.Observable<ResponseMetadata> makeLCSReadNotification(@Header("Api-Key") String apiKey,
                                                      @Header("Content-Type") String contentType,
                                                      @Header("Api-Username") String apiUserName,
                                                      @Body com.google.gson.JsonObject object);

    @PUT("notifications/mark-read.json")
    io.reactivex.Observable<ResponseMetadata> makeDoubtReadNotification(@Header("Api-Key") String apiKey,
                                                        @Header("Content-Type") String contentType,
                                                        @Header("Api-Username") String apiUserName,
                                                        @Body com.google.gson.JsonObject object);


    /**
     * As a Call, the caller chooses execute(), which blocks and on Android must run off the main
     * thread, or enqueue() with a callback.
     */
    @GET("api/v1/video/status")
    Call<VideoSyncResponse> syncVideoDataWithServer(@Query("packageId") String packageId);

    @GET( "getTimeLineById" )
    io.reactivex.Observable<ResponseSyncData> getTimeLineById( @QueryMap Map<String, String> paramMap );

    /**
     * Same request as getTimeLineById and downloadTestById under a third name.
     */
    @GET( "getTimeLineById" )
    io.reactivex.Observable<ResponseSyncData> quizSyncCall( @QueryMap Map<String, String> paramMap );

    /**
     * Every parameter comes from the map; with no entries, postsbyid.json is requested bare.
     */
    @GET("postsbyid.json")
    Call<PostPaginationResponse> fetchComments(@QueryMap Map<String, String> mMap);

    /**
     * The fully qualified retrofit2.http annotations are the same ones imported above; this
     * request matches likeAction exactly.
     */
    @retrofit2.http.POST( "voting/vote" )
    io.reactivex.Observable<ResponseMetadata> userVoteAction( @Header( "Api-Key" ) String apiKey,
                                              @Header( "Content-Type" ) String contentType,
                                              @Header( "Api-Username" ) String apiUserName,
                                              @retrofit2.http.Body com.google.gson.JsonObject object );

    /**
     * Same request as unLikeAction, with the same three headers and body.
     */
    @retrofit2.http.POST( "voting/unvote" )
    io.reactivex.Observable<ResponseMetadata> userUnVoteAction( @Header( "Api-Key" ) String apiKey,
                                                @Header( "Content-Type" ) String contentType,
                                                @Header( "Api-Username" ) String apiUserName,
                                                @retrofit2.http.Body com.google.gson.JsonObject object );

    /**
     * Parses into com.cynerix.modules.videos.ResponsePackageList, a different class from the
     * storefront ResponsePackageList imported here; the qualified name selects it, and syncCall
     * and fetchVideoPackageById use it too.
     */
    @GET
    io.reactivex.Observable<com.cynerix.modules.videos.ResponsePackageList> courseDetailSyncCall( @Url String url);

    @GET
    io.reactivex.Observable<com.cynerix.modules.videos.ResponsePackageList> syncCall( @Url String url );

    /**
     * Response here is the app's own wrapper from basecomponent, not retrofit2.Response, so
     * through this Observable the caller sees only the parsed body, not status or headers.
     */
    @POST( "api/v1/feedback" )
    io.reactivex.Observable<Response<FeedbackData>> postStoreFeedback( @Body com.google.gson.JsonObject jsonObject );

    /**
     * Same path as postStoreFeedback but read with GET, all parameters taken from the map.
     */
    @GET( "api/v1/feedback" )
    io.reactivex.Observable<Response<FeedbackData>> storeFeedback( @QueryMap Map<String, String> paramMap );

    /**
     * The wrapper is parameterized with an array type, so wherever Response uses its type
     * parameter Gson expects a JSON array.
     */
    @GET( "api/v1/feedback/quotes" )
    io.reactivex.Observable<Response<FeedbackQuotesData[]>> postStoreFeedbackQuotes();

    @GET( "api/v1/test-series/view-result" )
    io.reactivex.Observable<Response<ViewResultData>> storeGetRank( @QueryMap Map<String, String> paramMap );

    @GET
    io.reactivex.Observable<com.cynerix.modules.videos.ResponsePackageList> fetchVideoPackageById( @Url String url );

    /**
     * The response class is nested inside StorefrontHelper and the caller supplies the whole URL.
     */
    @GET
    io.reactivex.Observable<StorefrontHelper.ResponseVideoSolUrl> fetchVideoSolUrls(@Url String url);

    @GET
    Call<DoubtResponse> getDoubtPosts(@Url String url);

    @GET
    Call<TopicS3Response> getDoubtPostsFromS3( @Url String url );

    /**
     * DELETE with a caller-built URL and no body, returned as a Call; deleteDoubt is the same
     * request shape as an Observable.
     */
    @DELETE
    Call<ResponseMetadata> deleteTopic(@Url String url);

    /** A link's preview (title, description, image) from the preview service. */
    @GET
    Call<com.cynerix.modules.doubt.model.OGData> fetchOgData(@Url String url);

    /** Sets (t/<id>/bookmark) or clears (t/<id>/remove_bookmarks) a doubt's bookmark. */
    @PUT
    Call<ResponseMetadata> updateBookmark(@Url String url);

    @DELETE
    io.reactivex.Observable<ResponseMetadata> deleteDoubt(@Url String url);

    /**
     * The six methods from here on all take the three headers and a URL. The FailCase ones parse
     * the body into LCSResponse, the others into TopicS3Response, so the body at a given URL must
     * match the method chosen.
     */
    @GET
    io.reactivex.Observable<LCSResponse> syncTopicDataInFailCase(@Header("Api-Key") String apiKey,
                                                 @Header("Content-Type") String contentType,
                                                 @Header("Api-Username") String apiUserName,
                                                 @Url String url);

    /**
     * syncTopicData, syncTopicDataContent and fetchTopicApi are the same request parsed into
     * TopicS3Response; only their names differ.
     */
    @GET
    io.reactivex.Observable<TopicS3Response> syncTopicData(@Header("Api-Key") String apiKey,
                                           @Header("Content-Type") String contentType,
                                           @Header("Api-Username") String apiUserName,
                                           @Url String url);

    @GET
    io.reactivex.Observable<TopicS3Response> syncTopicDataContent(@Header("Api-Key") String apiKey,
                                                  @Header("Content-Type") String contentType,
                                                  @Header("Api-Username") String apiUserName,
                                                  @Url String url);

    @GET
    io.reactivex.Observable<TopicS3Response> fetchTopicApi(@Header("Api-Key") String apiKey,
                                       @Header("Content-Type") String contentType,
                                       @Header("Api-Username") String apiUserName,
                                       @Url String url);

    /**
     * fetchTopicApiFailCase and fetchTopicDataInFailCase match syncTopicDataInFailCase in request
     * and in response type.
     */
    @GET
    io.reactivex.Observable<LCSResponse> fetchTopicApiFailCase(@Header("Api-Key") String apiKey,
                                               @Header("Content-Type") String contentType,
                                               @Header("Api-Username") String apiUserName,
                                               @Url String url);

    @GET
    io.reactivex.Observable<LCSResponse> fetchTopicDataInFailCase(@Header("Api-Key") String apiKey,
                                                  @Header("Content-Type") String contentType,
                                                  @Header("Api-Username") String apiUserName,
                                                  @Url String url);

    /**
     * id is a named parameter and mMap adds the rest; if mMap also holds an "id" key, both values
     * are sent.
     */
    @GET( "search/related" )
    io.reactivex.Observable<YoutubeRelatedData> getRelatedData(@Header("X-SEARCH-TOKEN") String XSearchToken,
                                               @Query("id") String id, @QueryMap Map<String, String> mMap);

    @GET( "search/facet" )
    io.reactivex.Observable<YoutubeFacetsData> getSubjectFacets(@Header("X-SEARCH-TOKEN") String XSearchToken,
                                                @QueryMap Map<String, String> mMap);

    /**
     * Same path as loadYtSearchData but with only the id parameter and no map.
     */
    @GET("search/youtube")
    io.reactivex.Observable<YoutubeVideoData> getYoutubeById(@Header("X-SEARCH-TOKEN") String XSearchToken,
                                             @Query("id") String id);

    @GET
    io.reactivex.Observable<YoutubeTopicsData> getTopics(@Header("X-SEARCH-TOKEN") String XSearchToken,
                                         @Url String url);

    /**
     * Unlike getTopics, no search token header is sent.
     */
    @GET
    io.reactivex.Observable<YoutubeSyncResponse> getVideoStatus(@Url String url);

    @GET( "appConfig/examListForDoubts" )
    Call<DoubtExamResponse> fetchDoubtExamResponse();

    /**
     * The store methods from here on take a complete URL from the caller, query string included,
     * and differ only in the class the body is parsed into.
     */
    @GET
    io.reactivex.Observable<StoreTabListData> getStoreTabListData(@Url String url);

    @GET
    io.reactivex.Observable<StoreCategoryListData> getStoreCategory(@Url String url);

    @GET
    io.reactivex.Observable<ResponseStoreProductList> getStoreProductList(@Url String url);

    @GET
    io.reactivex.Observable<AddressListResponse> getStoreAddress(@Url String url);

    /**
     * Fixed path with no parameters, parsed into the storefront ResponsePackageList, not the
     * videos one used by fetchPackage.
     */
    @GET("api/v1/test-series")
    io.reactivex.Observable<ResponsePackageList> getStoreFetchPackages();

    /**
     * getStoreFetchQuizList, getStoreFetchQuizList2, getStoreFetchQuizList3 and
     * getStoreFetchSubmittedQuizState share this signature; each parses into its own class, so
     * callers choose by the shape they need.
     */
    @GET
    io.reactivex.Observable<ResponseStorefrontQuizList> getStoreFetchQuizList(@Url String url, @QueryMap Map<String, String> paramMap);

    @GET
    io.reactivex.Observable<ResponseIsPaid> getIsPaidData(@Url String url);

    @GET
    io.reactivex.Observable<CoinsResponseData> getCoinsData(@Url String url);

    @GET
    io.reactivex.Observable<PkgDataResponse> getPackageData(@Url String url);
    
    @GET
    io.reactivex.Observable<ResponseEBooksPackageList> getStoreEbookPackageList(@Url String url);

    @GET
    io.reactivex.Observable<ResponsePackagePurchased> getStorePackagesPurchase(@Url String url);

    /**
     * Takes a HashMap rather than a Map, so the order of its parameters in the URL is not defined.
     */
    @GET
    io.reactivex.Observable<ResponseEBookList> getStoreEbookList(@Url String url, @QueryMap
    HashMap<String, String> paramMap);

    @GET
    io.reactivex.Observable<StorefrontHelper.StorefrontUserChoiceDataResponse> getStoreFetchQuizList3(@Url String url, @QueryMap Map<String, String> paramMap);

    /**
     * Saves a quiz state in progress; makeServerCallToSubmitTest posts to the submit path and
     * parses a different response.
     */
    @POST("api/v1/test-series/save-state")
    io.reactivex.Observable<ResponseMetadata> sendQuizStateToServer( @Body com.google.gson.JsonObject object );

    /**
     * Its response class is nested inside StorefrontQuizListFragment and differs from the imported
     * model class used by getStoreFetchQuizList.
     */
    @GET
    io.reactivex.Observable<StorefrontQuizListFragment.ResponseStorefrontQuizList> getStoreFetchQuizList2(@Url String url, @QueryMap Map<String, String> paramMap);

    @GET
    io.reactivex.Observable<StorefrontHelper.StorefrontSubmittedUserChoiceDataResponse> getStoreFetchSubmittedQuizState(@Url String url, @QueryMap Map<String, String> paramMap);

    @POST("api/v1/test-series/submit")
    io.reactivex.Observable<StorefrontHelper.SubmitStorefrontTestResponse> makeServerCallToSubmitTest(@Body com.google.gson.JsonObject object );

    /**
     * A PUT with neither body nor parameters.
     */
    @PUT("api/v1/coins/attendance")
    io.reactivex.Observable<AttendanceResponse> markAttendence();

    /**
     * page is a primitive int and so is always sent, e.g. page 2 gives transaction-log?page=2.
     */
    @GET("api/v1/coins/transaction-log")
    io.reactivex.Observable<CointHistoryResponse> loadCoinList(@Query("page") int page);

    /**
     * A JsonElement body lets the caller send either an object or an array.
     */
    @POST("cart")
    io.reactivex.Observable<CartListMetaResponse> postCartData(@Body com.google.gson.JsonElement data);

    @HTTP(method = "DELETE", path = "deletecart", hasBody = true)
    io.reactivex.Observable<CartListMetaResponse> deleteCartData(@Body com.google.gson.JsonElement data);

    /**
     * Same path and body as deleteCartData, but sent as a POST.
     */
    @POST("deletecart")
    io.reactivex.Observable<CartListMetaResponse> deleteCartData2(@Body com.google.gson.JsonElement data);

    @GET("cart")
    io.reactivex.Observable<CartListMetaResponse> loadCartData();

    /**
     * The caller supplies the coupon URL; the JSON body is posted as given.
     */
    @POST
    io.reactivex.Observable<CartCouponResponse> postCartCouponResponse(@Url String url,
                                                                 @Body com.google.gson.JsonObject object);

    @POST("api/v1/orders")
    io.reactivex.Observable<OrderCreateResponse> createOrder(@Body com.google.gson.JsonObject object);

    /**
     * The caller supplies both the URL and the JSON body, which is posted unchanged.
     */
    @POST
    io.reactivex.Observable<PaytmServerResponse> postPaymentResponse(@Url String url,
                                                                      @Body com.google.gson.JsonObject
                                                                          object);

    /**
     * getStoreMyOrder and getStoreMyOrder2 differ only in the class the body is parsed into: an
     * order detail versus an order list.
     */
    @GET
    io.reactivex.Observable<MyOrderDetailListDataResponse> getStoreMyOrder(@Url String url);

    @GET
    io.reactivex.Observable<MyOrderListDataResponse> getStoreMyOrder2(@Url String url);

    @GET
    io.reactivex.Observable<TrackOrderViewModel.TrackOrderDataResponse> getStoreTrackOrderId(@Url String url);

    /**
     * Same request shape as fetchOgData, returned as an Observable instead of a Call.
     */
    @GET
    io.reactivex.Observable<OGData> getOgData(@Url String url);

    /**
     * Paired with unmarkBestAnswer; both take the JSON body and differ only in path.
     */
    @POST("solution/accept")
    io.reactivex.Observable<ResponseMetadata> markBestAnswer( @Body com.google.gson.JsonObject obj );

    @POST("solution/unaccept")
    io.reactivex.Observable<ResponseMetadata> unmarkBestAnswer( @Body com.google.gson.JsonObject obj );


    /**
     * Same endpoint and parameters as lCSSyncCall, under a different name.
     */
    @GET("notifications.json")
    io.reactivex.Observable<NotificationResponse> doubtSyncCall( @Header("Api-Key") String apiKey, @Header("Content-Type") String contentType,
                                         @Header("Api-Username") String apiUserName, @Query("username") String username, @QueryMap Map<String, String> mMap );

    /**
     * A LinkedHashMap keeps insertion order, so the parameters appear in the URL in the order the
     * caller added them.
     */
    @GET
    Call<TimeLineResponse> getTimelineData(@Url String url, @QueryMap LinkedHashMap<String, String> linkMap );

    /**
     * Retrofit passes the full generic return type to the converter, so list elements are parsed
     * as BaseSyncData.
     */
    @GET
    io.reactivex.Observable<ResponseSyncList<BaseSyncData>> syncData(@Url String url, @QueryMap Map<String, String> queryMap );

    /**
     * The sync methods from here on share one signature, caller URL plus query map, and differ
     * only in the SyncDataHelper class used for parsing.
     */
    @GET
    io.reactivex.Observable<SyncDataHelper.ResponseCapsuleList> syncCapsuleData(@Url String url, @QueryMap Map<String, String> queryMap );

    @GET
    io.reactivex.Observable<SyncDataHelper.ResponseMagazineList> syncMagazineData(@Url String url, @QueryMap Map<String, String> queryMap );

    /**
     * A HashMap gives no defined order to the parameters in the URL.
     */
    @GET("notifications.json")
    Call<NotificationResponse> syncNotification(@QueryMap HashMap<String, String> linkMap );

    /**
     * Same path as fetchAppLatestConfig but with two named parameters; a null value leaves its
     * parameter out.
     */
    @GET("appConfig/latest")
    io.reactivex.Observable<AppConfig> pull(@Query("appVersion") String version, @Query("apiVersion") String apiVersion );

    /**
     * Parses into ResponseYoutubeVideoList, the same class as syncYOUTUBE_VIDEOSData.
     */
    @GET
    io.reactivex.Observable<SyncDataHelper.ResponseYoutubeVideoList> syncTABLE_EBOOKSData(@Url String url, @QueryMap Map<String, String> queryMap );

    @GET
    io.reactivex.Observable<SyncDataHelper.ResponseYoutubeVideoList> syncYOUTUBE_VIDEOSData(@Url String url, @QueryMap Map<String, String> queryMap );

    /**
     * The part selectors are fixed in the path; the id and key arguments are appended after them
     * as further query parameters.
     */
    @GET("youtube/v3/videos?part=snippet,contentDetails")
    io.reactivex.Observable<YoutubeVideoResponse> syncYoutubeData( @Query("id") String vids, @Query("key") String key);

    @GET
    io.reactivex.Observable<SyncDataHelper.ResponseTestSeriesList> syncTestSeriesData(@Url String url, @QueryMap Map<String, String> queryMap );

    @GET
    io.reactivex.Observable<SyncDataHelper.ResponseArticleList> syncarticleData(@Url String url, @QueryMap Map<String, String> queryMap );

    @GET
    io.reactivex.Observable<SyncDataHelper.ResponseJobAlertList> syncJobAlertData(@Url String url, @QueryMap Map<String, String> queryMap );

    @GET
    io.reactivex.Observable<SyncDataHelper.ResponseAppAlertList> syncAppAlertData(@Url String url, @QueryMap Map<String, String> queryMap );

    @GET
    io.reactivex.Observable<SyncDataHelper.ResponseCurrentAffairList> syncCurrentAffairData(@Url String url, @QueryMap Map<String, String> queryMap );

    /**
     * The Call must be executed or enqueued by the caller.
     */
    @GET
    Call<BookMarkResponse> syncBookmark(@Url String url);

    /**
     * syncQuizStateData and fetchQuizStatus are the same request, parsed into
     * TimeLineQuizSyncResponse.
     */
    @GET
    io.reactivex.Observable<TimeLineQuizSyncResponse> syncQuizStateData(@Url String url );

    @GET
    io.reactivex.Observable<TimeLineQuizSyncResponse> fetchQuizStatus(@Url String url );

    /**
     * The int is written into the path, e.g. packageId 42 requests api/v2/packages/42.
     */
    @GET( "api/v2/packages/{packageId}" )
    io.reactivex.Observable<com.cynerix.modules.videos.ResponsePackageList> fetchPackage(@Path("packageId") int packageId );

    /**
     * courseId fills the path in the same way, e.g. 7 gives api/v1/streaming-video/7.
     */
    @GET( "api/v1/streaming-video/{courseId}" )
    io.reactivex.Observable<PackageDetailResponse> setCourseId(@Path("courseId") int courseId );

    /**
     * fetchStreamingVideos and fetchLiveClasses both parse into MyPackagesResponse, so the bodies
     * of both paths must fit that class.
     */
    @GET( "api/v1/videos/streaming-video" )
    Call<MyPackagesResponse> fetchStreamingVideos();

    @GET( "api/v2/live-classes" )
    Call<MyPackagesResponse> fetchLiveClasses();

    /**
     * Unlike the Observable quiz-state calls, this one is a Call with fixed path and map
     * parameters.
     */
    @GET( "api/v1/test-series/request-states" )
    Call<TimeLineQuizSyncResponse> syncTimelineQuizState( @QueryMap Map<String, String> queryMap );

    /**
     * Four methods post to phone-verify with a JSON body and parse ResponseMobileVerify; they
     * differ only in name.
     */
    @POST("phone-verify")
    io.reactivex.Observable<ResponseMobileVerify> VerifyPhoneAfterLogin(@Body com.google.gson.JsonObject object );

    //Login
    @POST( "login" )
    io.reactivex.Observable<RegisterResponse> registerUserToServerLogin( @Body com.google.gson.JsonObject jsonObject );

    @POST( "phone-verify" )
    io.reactivex.Observable<ResponseMobileVerify> requestVerifyPhoneAfterLoginApi( @Body com.google.gson.JsonObject jsonObject );

    /**
     * Same request as addMobileNumber; both post to addPhone and parse ResponseMetadata.
     */
    @POST( "addPhone" )
    io.reactivex.Observable<ResponseMetadata> requestVerifyPhoneAfterLoginOTPVerificationApi( @Body com.google.gson.JsonObject jsonObject );

    @POST( "phone-verify" )
    io.reactivex.Observable<ResponseMobileVerify> requestVerifyPhoneOnRegistrationApi( @Body com.google.gson.JsonObject jsonObject );

    @POST( "phone-verify" )
    io.reactivex.Observable<ResponseMobileVerify> verifyPhone( @Body com.google.gson.JsonObject jsonObject );

    @POST( "addPhone" )
    io.reactivex.Observable<ResponseMetadata> addMobileNumber( @Body com.google.gson.JsonObject jsonObject );

    /**
     * The generic wrapper is parameterized with YoutubeLiveVideoData, so its entries are parsed as
     * that type.
     */
    @GET
    io.reactivex.Observable<ResponseListNonCpApis<YoutubeLiveVideoData>> getYoutubeLiveVideoData(@Url String url);

    /**
     * Same request shape as likeUnlike, but returned as an Observable.
     */
    @POST
    io.reactivex.Observable<ResponseMetadata> likeCommentReply(@Url String url, @retrofit2.http.Body com.google.gson.JsonObject object);

    @POST
    Call<ResponseMetadata> likeUnlike(@Url String url, @Body com.google.gson.JsonObject object);

    @GET( "forgotPassword" )
    io.reactivex.Observable<ForgotPasswordResponse> sendForgetPasswordOtpForLogin( @QueryMap Map<String, String> queryMap );

    /**
     * Form encoding sends the two fields as an application/x-www-form-urlencoded body encoded by
     * Retrofit; a null field is left out.
     */
    @FormUrlEncoded
    @retrofit2.http.POST( "api/v2/changePassword" )
    io.reactivex.Observable<PasswordResponse> changePasswordV2(@retrofit2.http.Field( "oldPassword" ) String oldPassword,
                                           @retrofit2.http.Field( "newPassword" ) String newpassword);

    /**
     * Posts a JSON body to changePassword and parses a RegisterResponse, unlike changePasswordV2,
     * which form-posts to api/v2/changePassword.
     */
    @POST( "changePassword" )
    io.reactivex.Observable<RegisterResponse> registerUserToServerWithOTP( @Body com.google.gson.JsonObject jsonObject );

    /**
     * The wrapper is parameterized with Void, so no typed payload is expected beyond what the
     * wrapper itself holds.
     */
    @POST( "verifyOTP" )
    io.reactivex.Observable<com.cynerix.modules.basecomponent.Response<Void>> verifyOtpForForgotPassword( @Body com.google.gson.JsonObject jsonObject );

    /**
     * The AddressRequest object is serialized into the body by the converter; updateAddress sends
     * the same type.
     */
    @POST( "api/v1/addresses" )
    io.reactivex.Observable<AddressPostResponse> addAddress( @Body AddressRequest object );

    /**
     * The address id goes into the path, e.g. 15 gives api/v1/addresses/15, and the fields go in
     * the body.
     */
    @PUT( "api/v1/addresses/{id}" )
    io.reactivex.Observable<AddressPostResponse> updateAddress( @Path("id") int id, @Body AddressRequest object );

    /**
     * Sends query parameters from the map and a JSON body in the same request.
     */
    @POST("api/v1/users/notification")
    io.reactivex.Observable<SubscriptionNotificationResponse> switchNotifications(@QueryMap HashMap<String, String> queryParameters,
                                                    @retrofit2.http.Body com.google.gson.JsonObject object);

    /**
     * Same path as postTrending, but without the search token header.
     */
    @POST( "orders/searches?" )
    io.reactivex.Observable<Object> storePostTrending( @retrofit2.http.Body com.google.gson.JsonObject object );

    @POST( "orders/searches?" )
    io.reactivex.Observable<Object> postTrending( @retrofit2.http.Header( "X-SEARCH-TOKEN" ) String token, @retrofit2.http.Body com.google.gson.JsonObject object);

    /**
     * Same request as userVoteAction; unLikeAction likewise matches userUnVoteAction.
     */
    @POST( "voting/vote" )
    io.reactivex.Observable<ResponseMetadata> likeAction( @Header( "Api-Key" ) String apiKey,
                                             @Header( "Content-Type" ) String contentType,
                                             @Header( "Api-Username" ) String apiUserName,
                                             @Body com.google.gson.JsonObject object );

    @POST( "voting/unvote" )
    io.reactivex.Observable<ResponseMetadata> unLikeAction( @Header( "Api-Key" ) String apiKey,
                                              @Header( "Content-Type" ) String contentType,
                                              @Header( "Api-Username" ) String apiUserName,
                                              @Body com.google.gson.JsonObject object );

    @POST( "post_actions" )
    io.reactivex.Observable<ResponseMetadata> reportAction( @Body com.google.gson.JsonObject object );

    @POST("updateFcmId")
    io.reactivex.Observable<ResponseMetadata> sendFCMTokenToServer(@Body com.google.gson.JsonObject object );

    /**
     * The String body is encoded as the instance's converter decides, as with contactPush.
     */
    @POST( "analytics/user-analytics/user/updateDeviceDetails" )
    io.reactivex.Observable<ResponseMetadata> updateDeviceDetails( @Body String deviceDetails );

    /**
     * The leading slash makes Retrofit resolve from the host root and drop any path segments of
     * the base URL, so a base ending in /api/ loses that /api/ segment here.
     */
    @POST( "/updateProfile" )
    io.reactivex.Observable<UpdateProfileResponse> updateProfileData( @Body com.google.gson.JsonObject jsonObject );

    /**
     * The topic id is sent as the id query parameter.
     */
    @GET( "post_thread" )
    Call<PostReplyResponse> fetchReplies(@Query("id")String topicId);

    @POST
    io.reactivex.Observable<ResponseMetadata> setNotification(@Url String url, @retrofit2.http.Body com.google.gson.JsonObject jsonObject);

    /**
     * Same path that syncVideoDataWithServer reads with GET; this one posts a JsonElement body.
     */
    @POST( "api/v1/video/status" )
    io.reactivex.Observable<ResponseMetadata> updateDataToServer( @Body com.google.gson.JsonElement data );

    /**
     * One multipart part, built by the caller with its name, file name and media type.
     */
    @POST( "api/v1/uploadProfilePic" )
    @Multipart
    io.reactivex.Observable<com.cynerix.modules.timeline.model.ProfilePicResponse> updateProfilePic(@Part okhttp3.MultipartBody.Part object);

    /** Sends a code to the phone (body: phone, email); the answer carries the uuid to verify it with. */
    @POST( "api/v1/user/mobile/send-otp" )
    io.reactivex.Observable<com.cynerix.modules.login.model.ResponseMobileVerify> sendMobileOtp( @Body com.google.gson.JsonObject jsonObject );

    /** Verifies the code sent to the phone (body: phone, uuid, otp). */
    @POST( "api/v1/user/mobile/verify-otp" )
    io.reactivex.Observable<ResponseMetadata> verifyMobileOtp( @Body com.google.gson.JsonObject jsonObject );

    /**
     * Single emits exactly one parsed value or one error. The leading slash resolves from the host
     * root as in updateProfileData, and the boolean is sent as "true" or "false".
     */
    @retrofit2.http.POST( "/v1/file/generate/signed/url" )
    io.reactivex.Single<SignedUrlResponse> generateAWSSignedUrl(@retrofit2.http.Body SignedUrlRequestModel provider, @Query("contentTypeCheck") boolean check);

    /**
     * The maniver header takes the argument's value, and the String body is encoded as the
     * converter decides, as with contactPush.
     */
    @POST( "api/v1/videos/plug" )
    io.reactivex.Observable<ResponsePaidContentPlug> getPaidContent(@Header( "maniver" ) String maniver, @Body String data);

    /** A page of the user's bought content changed after (isForward) or before the timestamp (ContentSyncTask). */
    @GET( "api/v1/content/search" )
    Call<ContentSyncResponse> syncUserContent( @Query( "timestamp" ) String timestamp, @Query( "pageSize" ) Integer pageSize,
                            @Query( "pageNumber" ) Integer pageNumber, @Query( "isForward" ) Boolean isForward );

}
