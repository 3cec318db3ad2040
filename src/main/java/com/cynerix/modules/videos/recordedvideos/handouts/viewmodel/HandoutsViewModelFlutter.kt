/*
 * Backs a handouts screen: the arguments name a class-notes PDF, a comma-separated list of DPP
 * sheets and a channel, and init starts one loader for each that is present. Channel handouts flow
 * from the use case into mutableUiState, which uiStateFlow maps to a screen state. The single PDF
 * and the DPP list live in Compose snapshot state instead. For each loaded handout,
 * checkHandoutProgress works out a percent from the download manager or the file on disk and
 * writes it back through the use case by tag, so stored progress matches what is actually
 * downloaded.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.viewmodel

import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.app.R
import com.cynerix.manager.SimpleDownloadManager
import com.cynerix.modules.videos.recordedvideos.RecordedVideosUseCase
import com.cynerix.core.data.ErrorEntry
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem
import com.cynerix.modules.videos.recordedvideos.FileDownloadManager
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * defaultArgs may be null; then the PDF and DPP sections are disabled and the channel loader gets
 * a null id, which leaves the state loading.
 */
class HandoutsViewModelFlutter(
    private val recordedVideosUseCase:RecordedVideosUseCase, defaultArgs:Bundle?
) :ViewModel(){
    private val mutableUiState = MutableStateFlow(HandoutsUiState(loading = true))

    /**
     * Started eagerly so the mapped value stays current even with no collectors; the initial value
     * is mapped from the same starting state, so readers never see an unmapped default.
     */
    private val uiStateFlow = mutableUiState.map { currentState ->
        currentState.toScreenState()
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = mutableUiState.value.toScreenState()
    )

    private var pdfName:String = "PDF"
    private var dppNames = listOf<String>()
    private var pdfEnabled = true
    private var dppEnabled = true
    /**
     * Declared above init because init's loaders write to these holders; snapshot state lets
     * Compose recompose when the PDF or the DPP list arrives.
     */
    private val currentHandoutState = mutableStateOf<HandoutItem?>(null)
    private val handoutListState = mutableStateOf<List<HandoutItem?>?>(null)

    init {
        pdfName = defaultArgs?.getString("PDF_NAME") ?: ""
        val dppListString = defaultArgs?.getString("DPP_NAME")
        // An empty DPP_NAME gives an empty list rather than one blank name, so dppEnabled turns
        // off, as it does for a missing one; otherwise "a,b" yields two names, each loaded in
        // turn.
        dppNames = if(dppListString?.isEmpty() == true){
            ArrayList()
        }else{
            dppListString?.split(",") ?: ArrayList()
        }
        // A missing PDF_NAME became "" above, so the PDF section is disabled without loading
        // anything.
        if(pdfName==""){
            pdfEnabled = false
        }else{
            loadClassNotes(pdfName)
        }
        if(dppNames.isEmpty()){
            dppEnabled =false
        }else{
            loadDppNotes(dppNames)
        }
        loadHandOutMessages(defaultArgs?.getString("CHANNEL_ID"))
    }

    var currentHandout: HandoutItem?
        get() = currentHandoutState.value
        set(item) {
            currentHandoutState.value = item
        }

    var handoutList: List<HandoutItem?>?
        get() = handoutListState.value
        set(value){
            handoutListState.value = value
        }

    /**
     * Unlike currentHandout this is a plain field, so changing it does not trigger recomposition.
     */
    var selectedHandout : HandoutItem? = null

    val isDppEnabled: Boolean
        get() = dppEnabled

    val isPdfEnabled: Boolean
        get() = pdfEnabled

    val uiState: StateFlow<HandoutsScreenState> get() = uiStateFlow

    /**
     * The lambda decides whether the file is on disk, since class notes and DPP sheets derive the
     * path from the tag while channel handouts use the url extension. Example: downloadId 0,
     * stored progress 40, no file, writes 40; with the file present it writes 100.
     */
    private suspend fun checkHandoutProgress(handoutsEntity: HandoutItem,handoutFileExists :()-> Boolean){
        var status = 100
        // Without a download id, use the stored progress unless the file is already on disk
        if(handoutsEntity.downloadId==0L){
            if(!handoutFileExists()){
                status = handoutsEntity.progress
            }
            updateHandoutDownloadingProgress(handoutsEntity.tag,status, handoutsEntity.downloadId)
            return
        }
        // For a tracked download, a Progress result gives its percent, Completed gives 100, and
        // any other result falls back to the file check, keeping the stored progress when the file
        // is missing.
        val result = SimpleDownloadManager.getCurrentStatus(handoutsEntity.downloadId)
        when(result){
            is SimpleDownloadManager.DownloadResult.Progress->{
                status = result.progress
            }
            is SimpleDownloadManager.DownloadResult.Completed ->{
                status = 100
            }
            else -> {
                if(!handoutFileExists()){
                    status = handoutsEntity.progress
                }else{
                    status = 100
                }
            }
        }
        updateHandoutDownloadingProgress(handoutsEntity.tag, status, handoutsEntity.downloadId)
    }

    /**
     * Reports whether the channel handout was saved under the name FileDownloadManager builds from
     * title, tag and extension.
     */
    private fun handoutFileExists(handoutsEntity: HandoutItem):Boolean{
        // The extension is everything from the last '.' in the url, e.g. "a.pdf" gives ".pdf".
        val extformat = handoutsEntity.url
            .substring(handoutsEntity.url.lastIndexOf("."))
        val path = FileDownloadManager.getFileName(
            handoutsEntity.title,
            handoutsEntity.tag,
            extformat
        )
        val file = FileDownloadManager.getFile(path,true)
        return file.exists()
    }

    private fun loadClassNotes(pdfName:String) = viewModelScope.launch {
        var tempUpdated = false
        // Every emission, null included, replaces currentHandout, but the progress check runs only
        // for the first non-null entity.
        recordedVideosUseCase.getClassNotes(pdfName).collect{ entity ->
            if(tempUpdated.not() && entity!=null){

                checkHandoutProgress(entity) {
                    val uniqueHandoutTag = entity.tag
                    // The local file is the tag up to its first '.' plus ".pdf", e.g. tag "abc.v2"
                    // checks "abc.pdf".
                    val fileName = uniqueHandoutTag.split(".")[0]
                    val file = FileDownloadManager.getFile("$fileName.pdf", true)
                    file.exists()
                }
                tempUpdated = true
            }
            currentHandout = entity
        }
    }


    private fun loadDppNotes(dppName:List<String>) = viewModelScope.launch {
        // Names are fetched one after another off the main thread, and only the first non-null
        // entity gets a progress check.
        withContext(Dispatchers.Default) {
            var tempUpdated = false
            val handoutList = arrayListOf<HandoutItem?>()
            dppName.forEach {
                val entity = recordedVideosUseCase.getDppNotesNew(it)
                if(tempUpdated.not() && entity!=null){
                    checkHandoutProgress(entity) {
                        val uniqueHandoutTag = entity.tag
                        val fileName = uniqueHandoutTag.split(".")[0]
                        val file = FileDownloadManager.getFile("$fileName.pdf", true)
                        file.exists()
                    }
                    tempUpdated = true
                }
                // Null results are kept, so the list grows once per name and the size test below
                // fires only after the last name.
                handoutList.add(entity)
                if(dppName.size==handoutList.size){
                    // Written on Main because handoutList is backed by Compose snapshot state.
                    withContext(Dispatchers.Main) {
                        this@HandoutsViewModelFlutter.handoutList = handoutList
                    }
                }
            }
        }
    }

    private fun loadHandOutMessages(channelId: String?) {
        // Loading is set before the coroutine so it shows at once; with a null channelId nothing
        // further runs and loading stays true.
        mutableUiState.update { currentUiState ->
            currentUiState.copy(loading = true)
        }
        viewModelScope.launch {
            channelId?.let {
                // Its result is not used; the list itself is read from observeHandouts below.
                recordedVideosUseCase.getHandOutMessages(it)
            }
            var isUpdatedWithDownloadDB = false
            channelId?.let {
                recordedVideosUseCase.observeHandouts(it)
                    ?.distinctUntilChanged()
                    ?.collectLatest { handoutsList ->
                        if (handoutsList.isEmpty()) {
                            // An empty list is shown as an error; each entry gets a random id from
                            // a UUID so repeated errors stay distinct.
                            mutableUiState.update { currentUiState ->
                                currentUiState.copy(
                                    loading = false,
                                    errors = currentUiState.errors.plus(
                                        ErrorEntry(
                                            id = UUID.randomUUID().mostSignificantBits,
                                            messageId = R.string.something_went_wrong
                                        )
                                    )
                                )
                            }
                        } else {
                            mutableUiState.update { currentUiState ->
                                delay(300)
                                currentUiState.copy(
                                    handouts = handoutsList,
                                    loading = false
                                )
                            }
                            viewModelScope.launch {
                                // Once one full pass over a list has finished, later lists skip
                                // the progress sync; lists arriving before that pass ends each
                                // start their own.
                                if (isUpdatedWithDownloadDB) return@launch
                                handoutsList.map { handoutsEntity ->
                                    async {
                                        checkHandoutProgress(handoutsEntity) {
                                            handoutFileExists(handoutsEntity)
                                        }
                                    }
                                }.awaitAll()
                                isUpdatedWithDownloadDB = true
                            }
                        }
                    }
            }
        }
    }

    /**
     * Keys the write by download id, whereas updateHandoutDownloadingProgress keys it by tag; both
     * return before the write finishes.
     */
    fun updateDownloadingProgress(progress:Int,downloadingId:Long){
        viewModelScope.launch {
            recordedVideosUseCase.updateHandOutDownloadingProgress(progress,downloadingId)
        }
    }

    fun updateHandoutDownloadingProgress(tag:String,progress:Int,downloadingId:Long){
        viewModelScope.launch {
            recordedVideosUseCase.updateHandOutDownloadingProgressByTag(tag,progress,downloadingId)
        }
    }

}
