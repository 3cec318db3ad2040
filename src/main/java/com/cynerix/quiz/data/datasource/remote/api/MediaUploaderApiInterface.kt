package com.cynerix.quiz.data.datasource.remote.api

import com.cynerix.quiz.data.datasource.remote.model.MediaUpload
import com.cynerix.quiz.data.datasource.remote.model.RemoteResponse
import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

/** The media upload service (OMR sheet images). */
interface MediaUploaderApiInterface {
    @Multipart
    @POST("media/upload/{bucket}")
    suspend fun uploadFile(@Path("bucket") bucket: String, @Part file: MultipartBody.Part): Result<RemoteResponse<MediaUpload?>>
}
