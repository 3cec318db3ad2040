/*
 * Declares a suspend handler that receives the upload-response collector together with the error
 * thrown.
 */
package com.cynerix.ivs.chat.ui.viewmodel

import com.cynerix.ivs.chat.repository.networking.models.MediaUploaderResponse
import kotlinx.coroutines.flow.FlowCollector

class UploadUserDoubtErrorHandler {
    suspend operator fun invoke(collector: FlowCollector<MediaUploaderResponse>, e: Throwable) {

    }
}
