/*
 * Uploads a local file in the background. enqueueUpload schedules one unique WorkManager job per
 * topic id. createWork rebuilds a TopicData from that job's input and then runs an Rx chain: the
 * file path and a name string are turned into a signed-URL request to GoldApi, and the file is PUT
 * to the returned URL while progress is reported. Progress and completion are both posted as
 * "doubt_upload_changed" events carrying (id, (progress, flag)). uploadMedia is a separate path
 * that sends a multipart part to the media endpoint. That path reports through the same event
 * without involving WorkManager.
 */
package com.cynerix.modules.doubt.workmanager

import android.content.Context
import android.net.Uri
import android.util.Pair
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.rxjava3.RxWorker
import com.cynerix.app.MainApp
import com.cynerix.manager.EnvironmentManager
import com.cynerix.modules.doubt.model.SignedUrlRequestModel
import com.cynerix.modules.doubt.model.SignedUrlResponse
import com.cynerix.modules.timeline.model.TopicData
import com.cynerix.modules.doubt.model.MediaUploadResponse
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.functions.Function
import java.io.File
import javax.inject.Inject
import com.cynerix.modules.gold.shared.net.GoldApi
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Url
import com.cynerix.modules.doubt.util.UploadManager

/**
 * Implements UploadChangeListener so that ProgressRequestBody can report bytes sent back through
 * notifyUploadChanged.
 */
class UploadImagesWorker (context: Context, params: WorkerParameters) : RxWorker(context , params),
    UploadChangeListener {

    /**
     * Filled by the inject call at the start of createWork, which must run before the chain uses
     * it.
     */
    @Inject
    lateinit var apiRepository: GoldApi

    override fun createWork(): Single<Result> {
        MainApp.getInstance().getAppComponent().inject(this)
        // A missing flag counts as a doubt, which selects DOUBT_BUCKET. False selects LCS_BUCKET.
        val isDoubt = inputData.getBoolean("is_doubt", true)
        val topicId = inputData.getString("topic_id")
        val topic = TopicData(topicId)
        topic.url  = inputData.getString("topic_url")
        // The "upload_url" input travels in message and later becomes the fileName of the
        // signed-URL request.
        topic.message=inputData.getString("upload_url")
        // isPinned carries the "is_doubt_edit" input, which is echoed as the flag in the success
        // event.
        topic.isPinned = inputData.getBoolean("is_doubt_edit",false)
        return createUploadChain(topic,isDoubt)
    }

    private fun createUploadChain(topic:TopicData, isDoubt:Boolean):Single<Result> {
        return Single
            .create { emitter: SingleEmitter<Pair<File, String>> -> emitFileAndToken(topic, emitter) }
            .flatMap {
               // File.length() returns 0 for a file that does not exist, so an unreadable path
               // still sends fileBytes 0.
               val signedUrlRequestModel = SignedUrlRequestModel(it.second,if(isDoubt) "DOUBT_BUCKET" else "LCS_BUCKET", it.first.length())
                // The check is true for "a.png" and false for "a", because the extension there is
                // empty.
                val contentTypeCheck = it.first.extension.isNotEmpty()
                // blockingGet runs on the worker's subscription thread, and an API error ends the
                // Single with that error.
                return@flatMap Single.fromCallable { apiRepository.getSignedUrl(signedUrlRequestModel, contentTypeCheck).blockingGet() }
            }.map(
                SignedUrlUploadMapper(topic,this)
            )
    }

    companion object UploadScheduler {
        /**
         * Used both as the work tag and as the prefix of each unique work name, e.g.
         * "UPLOAD_TO_S3_WORKER" plus the topic id.
         */
        private const val TAG="UPLOAD_TO_S3_WORKER"
        private const val UPLOAD_CONTENT_TYPE = "ExampleCo-LCSService"

        /**
         * Builds a new service on each call and sends the user token in the jwt-token header. The
         * request is asynchronous, so this method returns before any result.
         */
        fun uploadMedia(path: MultipartBody.Part) {
            val mediaApiProvider = MediaApiProvider
            val service = mediaApiProvider.createMediaService()
            val token = MainApp.getInstance().getUserToken()
            service.postMedia(UPLOAD_CONTENT_TYPE, token, EnvironmentManager.getBaseUrl() + "v1/media/upload", path).enqueue(
                UploadCallback()
            )
        }

        /**
         * The unique name is per topic, so KEEP drops only a second request for the same topic
         * while its upload is still pending or running.
         */
        fun enqueueUpload(topicUrl: String,topicId: String,uploadUrl:String,isDoubt:Boolean,isPinned:Boolean) {

            // The job waits until a connected network is available.
            val constraint = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            // These keys must match the ones read in createWork, otherwise the defaults apply
            // there.
            val data = Data.Builder().putString("topic_url", topicUrl)
                .putString("topic_id", topicId)
                .putBoolean("is_doubt_edit",isPinned)
                .putString("upload_url", uploadUrl)
                .putBoolean("is_doubt",isDoubt)
                .build()
            val workRequest =
                OneTimeWorkRequest.Builder(UploadImagesWorker::class.java)
                    .addTag(TAG)
                    .setConstraints(constraint)
                    .setInputData(data)
                    .build()
            WorkManager.getInstance(MainApp.getInstance())
                .beginUniqueWork(TAG + topicId, ExistingWorkPolicy.KEEP, workRequest)
                .enqueue()
        }

        /**
         * A failure is only printed, and no event is posted for it.
         */
        private class UploadCallback : Callback<MediaUploadResponse> {
            override fun onFailure(call: Call<MediaUploadResponse>, t: Throwable) {
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<MediaUploadResponse>,
                response: Response<MediaUploadResponse>
            ) {
               // A response without a body posts nothing. A body posts its id with progress 1010
               // and flag false.
               if(response.body()!=null){
                      MainApp.getInstance().getEventDispatcher().post("doubt_upload_changed", Pair.create(response.body()!!.id, Pair(1010,false)))
               }

            }

        }
    }

    interface MediaUploadService {
        @POST
        @Multipart
        fun postMedia(
            @Header("service-name") contentType: String?,
            @Header("jwt-token") token: String,
            @Url url: String?,
            @Part image: MultipartBody.Part?
        ):  Call<MediaUploadResponse>
    }


    object MediaApiProvider {
        fun createMediaService(): MediaUploadService {
            return Retrofit.Builder()
                .client(httpClient)
                .baseUrl("https://amazonaws.com")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(MediaUploadService::class.java)
        }

        /**
         * Each access builds a new OkHttpClient with the app's interceptors. The `!!` throws if
         * any interceptor in the list is null.
         */
        private val httpClient: OkHttpClient
            private get() {
                val httpClient = OkHttpClient.Builder()
                val networkInterceptors = MainApp.getInstance().getInterceptors()
                for (networkInterceptor in networkInterceptors) {
                    httpClient.addInterceptor(networkInterceptor!!)
                }
                return httpClient.build()
            }
    }


    /**
     * Same construction as MediaApiProvider, but it creates the PUT service used for the signed
     * URL.
     */
    object S3ApiProvider {
        fun createS3Service():S3UploadService  {
            return Retrofit.Builder()
                .baseUrl("https://amazonaws.com")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(S3UploadService::class.java)
        }

        private val httpClient: OkHttpClient
            private get() {
                val httpClient = OkHttpClient.Builder()
                val networkInterceptors = MainApp.getInstance().getInterceptors()
                for (networkInterceptor in networkInterceptors) {
                    httpClient.addInterceptor(networkInterceptor!!)
                }
                return httpClient.build()
            }
    }


    /**
     * The file comes from the uri path, or from an empty path when there is none. It is paired
     * with message, and the error branch ends the chain before any request is made.
     */
    private fun emitFileAndToken(topicData: TopicData, emitter: SingleEmitter<Pair<File, String>>) {
        val uri = Uri.parse(topicData.url)
        if(uri!=null) {
            val token = topicData.message
            emitter.onSuccess(
                Pair<File, String>(
                    File(uri.path?: ""),token
                )
            )
        }else{
            emitter.onError(Throwable("Something went wrong!"))
        }
    }


    /**
     * Runs after the signed URL arrives. It uploads with a synchronous execute() on the worker's
     * thread and maps the outcome to a WorkManager Result.
     */
    private class SignedUrlUploadMapper(private val topicData: TopicData, private val worker: UploadImagesWorker) : Function<SignedUrlResponse, Result> {
         fun uploadFileToSignedUrl(t: SignedUrlResponse): Result {
            // If the signed URL is missing at any level, the job fails without uploading.
            if(t.data?.response?.signedUrl!=null){
                val filePath =  Uri.parse(topicData.url).path?:""
                val file = File(filePath)
                // "a.jpg" and "a.jpeg" both give image/jpeg, "a.png" gives image/png, and "a.webp"
                // passes through as image/webp.
                val extension = if(file.extension=="jpeg" || file.extension=="jpg") "jpeg" else if(file.extension=="png") "png" else file.extension
                // Passing the worker and the topic id lets progress events name this topic.
                val progressRequestBody = ProgressRequestBody(file,"image/$extension",worker,topicData.id)
                val uploadResponse = S3ApiProvider.createS3Service().putFile(t.data?.response?.signedUrl!!,progressRequestBody).execute()
                // Only status 200 counts as success, so any other 2xx code fails the job.
                return if(uploadResponse.isSuccessful && uploadResponse.code()==200) {
                    // Posts 1010 as the progress value together with the is_doubt_edit flag, then
                    // lowers the shared UploadManager count.
                    MainApp.getInstance().getEventDispatcher().post("doubt_upload_changed", Pair.create(topicData.id, Pair(1010, topicData.isPinned)))
                    UploadManager.getInstance().decrement()
                    if(UploadManager.getInstance().getCount()<=0){
                        Result.success()
                    }
                    Result.success()
                }else{
                    Result.failure()
                }
            }else{
                return  Result.failure()
            }
        }

        override fun apply(t: SignedUrlResponse): Result {
            return uploadFileToSignedUrl(t)
        }
    }


    /**
     * Sends the raw body to the absolute signed URL and ignores the reply body.
     */
    interface S3UploadService {
        @PUT
        fun putFile(@Url uploadUrl: String?, @Body file: RequestBody?): Call<Void>
    }

    /**
     * Progress events always carry false as the flag, unlike the success event, which carries
     * isPinned.
     */
    override fun notifyUploadChanged(progress: Int, dataId: String) {
        MainApp.getInstance().getEventDispatcher().post("doubt_upload_changed", Pair.create(dataId, Pair(progress,false)))
    }
}
