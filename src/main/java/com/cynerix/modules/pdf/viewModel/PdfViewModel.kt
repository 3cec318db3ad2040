/*
 * Loads a PDF as an InputStream and records how far the reader got. A PDF comes from one of three
 * sources: a stored file, a paid stream or a free stream. A stored file goes to
 * internalStreamData, and both streams go to streamData. Every fetch and the save report their
 * outcome through the shared status value. savePaidPdfState writes the reading position to two
 * stores, pdfViewUseCase and myContentUseCase, using currentPage. All work runs in viewModelScope,
 * so it is cancelled when the view model is cleared.
 */
package com.cynerix.modules.pdf.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.modules.gold.shared.net.STATUS
import com.cynerix.modules.pdf.repo.PdfViewUseCase
import com.cynerix.utils.FileUtils2

import java.io.InputStream
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest

class PdfViewModel(private val pdfViewUseCase: PdfViewUseCase,private val myContentUseCase:MyContentUseCase) :
    ViewModel() {

    private val streamData = MutableLiveData<InputStream>()
    val streamLiveData: LiveData<InputStream>
        get() = streamData

    /**
     * Nothing in this class writes currentPage, so a caller must set it before savePaidPdfState,
     * or page 0 is saved.
     */
    var currentPage = 0

    /**
     * A separate stream for stored files, so observers can tell a local PDF from a fetched one.
     */
    private val internalStreamData = MutableLiveData<InputStream>()
    val internalStreamLiveData: LiveData<InputStream>
        get() = internalStreamData

    /**
     * Shared by all fetches and the save, so it reflects whichever call finished last.
     */
    val status = StatusLiveData<STATUS>()

    fun fetchPdfInternalMem(fileName: String) {
        viewModelScope.launch {
            val file = withContext(Dispatchers.IO) { pdfViewUseCase.getPdfFile(fileName) }
            // A missing file reports Failure without trying to open a stream.
            if (withContext(Dispatchers.IO) { file.exists() }) {
                // A null stream from openFileStream reports Failure. The LiveData values are set
                // after withContext returns, back on the scope's main dispatcher, as
                // LiveData.value requires.
                withContext(Dispatchers.IO) { FileUtils2().openFileStream(file) }?.let {
                    internalStreamData.value = it
                    status.value = STATUS.Succeeded
                } ?: run {
                    status.value = STATUS.Failure
                }
            } else {
                status.value = STATUS.Failure
            }
        }
    }

    fun fetchPdfStreamData(fileExtensionContent: String) {
        viewModelScope.launch {
            try {
                val streamResultWrapper =
                    pdfViewUseCase.getPdfViewUrl(fileExtensionContent)
                // Status is set before the stream, so a status observer sees Succeeded before
                // streamData changes. Any other status, or an exception from the call, becomes
                // Failure.
                if (streamResultWrapper.status == STATUS.Succeeded) {
                    status.value = STATUS.Succeeded
                    streamData.value = streamResultWrapper.data
                } else {
                    status.value = STATUS.Failure
                }
            } catch (e: Exception) {
                e.printStackTrace()
                status.value = STATUS.Failure
            }
        }
    }

    /**
     * Same flow as fetchPdfStreamData, but through getPdfViewUrlFree, with the nullable type
     * passed on unchanged.
     */
    fun fetchPdfStreamDataFree(fileExtensionContent: String, type: String?) {
        viewModelScope.launch {
            try {
                val streamResultWrapper =
                    pdfViewUseCase.getPdfViewUrlFree(fileExtensionContent, type)
                if (streamResultWrapper.status == STATUS.Succeeded) {
                    status.value = STATUS.Succeeded
                    streamData.value = streamResultWrapper.data
                } else {
                    status.value = STATUS.Failure
                }
            } catch (e: Exception) {
                e.printStackTrace()
                status.value = STATUS.Failure
            }
        }
    }

    fun savePaidPdfState(parentPackageId: String?,packageId: Int, eBookId: Int, ebookName: String) {
        viewModelScope.launch {
            try {
                // This save runs first. If it throws, the content store is not updated, and status
                // becomes Failure.
                pdfViewUseCase.savePaidPdfState(packageId,eBookId, currentPage)
                withContext(Dispatchers.IO) {

                    // A non-numeric parentPackageId makes toInt throw NumberFormatException. The
                    // catch below turns that into Failure.
                    if(!parentPackageId.isNullOrEmpty()){
                        myContentUseCase.save(
                            PackageDomainModel(
                                childPackageId = packageId,
                                contentId = eBookId,
                                onPageNumber = currentPage,
                                packageCat = PackageCategories.E_BOOKS.tag,
                                packageName = ebookName,
                                thumbnail = null,
                                lastAccessedAt = Date(),
                                parentPackageId = parentPackageId.toInt()
                            )
                        )
                    }else{
                            // Without a parent id, the course id comes from the stored package
                            myContentUseCase.observePackage(
                                packageId,
                                eBookId,
                                PackageCategories.E_BOOKS.tag,
                            ).collectLatest {
                                // collectLatest keeps this coroutine collecting until the flow
                                // completes or the scope is cancelled. Each non-null emission
                                // saves again with the currentPage of that moment, and null
                                // emissions save nothing.
                                it?.let { isPackage ->
                                    myContentUseCase.save(
                                        PackageDomainModel(
                                            childPackageId = packageId,
                                            contentId = eBookId,
                                            onPageNumber = currentPage,
                                            packageCat = PackageCategories.E_BOOKS.tag,
                                            thumbnail = null,
                                            lastAccessedAt = Date(),
                                            parentPackageId = isPackage
                                        )
                                    )
                                }
                            }
                    }

                }

            } catch (e: Exception) {
                // Save errors reach the same status value the fetches use, so the view cannot tell
                // a save failure from a load failure.
                e.printStackTrace()
                status.value = STATUS.Failure
            }
        }
    }

}
