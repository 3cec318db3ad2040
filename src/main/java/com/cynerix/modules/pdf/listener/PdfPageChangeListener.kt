package com.cynerix.modules.pdf.listener

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener

/** A PDF screen told of the page shown (zero-based) and the document's page count. */
interface PdfPageChangeListener : OnPageChangeListener
