/*
 * Stand-in for pdfium's password error (com.github.mhiew:pdfium-android, native, not loadable here).
 */
package com.shockwave.pdfium;

import java.io.IOException;

public class PdfPasswordException extends IOException {
    public PdfPasswordException() {
    }

    public PdfPasswordException(String message) {
        super(message);
    }
}
