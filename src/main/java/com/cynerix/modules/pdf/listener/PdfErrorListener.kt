package com.cynerix.modules.pdf.listener

import com.github.barteksc.pdfviewer.listener.OnPageErrorListener

/** A PDF screen told when a page could not be drawn. */
interface PdfErrorListener : OnPageErrorListener {
    fun onPdfError(page: Int, t: Throwable?)

    override fun onPageError(page: Int, t: Throwable?) = onPdfError(page, t)
}
