package com.cynerix.modules.pdf.listener

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener

/** A PDF screen told when the document has loaded, with its page count. */
interface PdfLoadListener : OnLoadCompleteListener {
    fun onPdfLoaded(nbPages: Int)

    override fun loadComplete(nbPages: Int) = onPdfLoaded(nbPages)
}
