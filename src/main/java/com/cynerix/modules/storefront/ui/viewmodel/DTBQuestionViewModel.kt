/*
 * Fetches DTB state through the use case and publishes the results on LiveData, and uploads an
 * answer string to a signed URL. The upload first writes the answer to the app-private file
 * "dtb.text", then sends that file as the request body. The mutex runs uploads one at a time,
 * since every upload reuses that one file. loadArguments reads the storefront test metadata from
 * the bundle.
 */
package com.cynerix.modules.storefront.ui.viewmodel

import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.app.UserData
import com.cynerix.modules.doubt.workmanager.UploadImagesWorker
import com.cynerix.modules.storefront.model.DTBStateRequest
import com.cynerix.modules.storefront.model.DTBStateResponse
import com.cynerix.modules.storefront.model.DTBUseCase
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody

class DTBQuestionViewModel(private val dtbUseCase: DTBUseCase) : BaseViewModel() {

    var storeTestMetadata: UserData.StorefrontTestMetadata? = null
        private set

    val stateResult = MutableLiveData<DTBStateResponse>()
    val tempStateResult = MutableLiveData<String>()
    /**
     * Held for the whole save-and-send step, so a second upload cannot overwrite "dtb.text" while
     * an earlier one is still reading it.
     */
    private val uploadMutex = Mutex()

    companion object {
        const val MAX_ITEMS = 8
    }


    /**
     * Replaces any earlier content of "dtb.text". Returns true when writing and closing raise no
     * IOException, even for a null jsonString, which leaves an empty file. After logging an
     * IOException it returns false.
     */
    private fun saveJsonToFile(applicationContext: Context, jsonString: String?):Boolean {
        val resp = false;
        try {
            val fos: FileOutputStream = applicationContext.openFileOutput("dtb.text", Context.MODE_PRIVATE)
            fos.use {
                if (jsonString != null) {
                    fos.write(jsonString.toByteArray())
                }
            }
            return true;
        } catch (e: IOException) {
            AnalyticsLogger.getInstance().logException(e)
        }
        return resp;
    }
    /**
     * Runs on the IO dispatcher. When the save fails, nothing is sent. Only IOException from the
     * network call is caught, and it is printed rather than rethrown. The response is not checked.
     */
    fun uploadToS3(ans:String, context:Context, signedUrl:String){
        viewModelScope.launch(Dispatchers.IO) {
            uploadMutex.withLock {
                if (!saveJsonToFile(context,ans)) {
                    return@launch
                }
                val file =
                    File(context.filesDir, "dtb.text")
                val body = file.asRequestBody("text/plain".toMediaTypeOrNull())
                try {
                    UploadImagesWorker.UploadClient.instance()
                        .upload(signedUrl, body)
                        .execute()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }

    }

    override fun loadArguments(bundle: Bundle?, uri: Uri?) {
        super.loadArguments(bundle, uri)
        // A null bundle or a missing key leaves the metadata null.
        this.storeTestMetadata = bundle?.getSerializable("store_test_meta") as UserData.StorefrontTestMetadata?
    }

    /**
     * Sets stateResult only when the result carries data. With null data or an exception,
     * observers keep the previous value.
     */
    fun requestDtbState(dtbStateRequest: DTBStateRequest) {

        viewModelScope.launch {

            try {
                val result = dtbUseCase.dtbState(dtbStateRequest)
                if (result.data != null) {
                    stateResult.value = result.data
                }
            } catch (exception: Exception) {
                AnalyticsLogger.getInstance().logException(exception)
            }

        }
    }

    /**
     * Unlike requestDtbState, null data sets an empty string, so observers still get an update. An
     * exception leaves tempStateResult unchanged.
     */
    fun requestTempDtbState(url:String)
    {
        viewModelScope.launch {

            try {
                val result = dtbUseCase.dtbTempState(url)
                if (result.data != null) {
                    tempStateResult.value = result.data!!.toString()
                }
                else
                {
                    tempStateResult.value = ""
                }
            } catch (exception: Exception) {
                AnalyticsLogger.getInstance().logException(exception)
            }

        }
    }
}
