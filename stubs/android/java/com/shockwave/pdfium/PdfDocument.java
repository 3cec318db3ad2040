/*
 * Stand-in for pdfium's document handle (com.github.mhiew:pdfium-android, native, not loadable here):
 * the page boxes that the stand-in PdfiumCore read from the file.
 */
package com.shockwave.pdfium;

import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import java.util.ArrayList;
import java.util.List;

public class PdfDocument {

    /** Each page's MediaBox in points: left, bottom, right, top. */
    final List<float[]> pageBoxes = new ArrayList<>();
    ParcelFileDescriptor parcelFileDescriptor;

    PdfDocument() {
    }

    public static class Meta {
    }

    public static class Bookmark {
    }

    public static class Link {
        private final RectF bounds;
        private final Integer destPageIdx;
        private final String uri;

        public Link(RectF bounds, Integer destPageIdx, String uri) {
            this.bounds = bounds;
            this.destPageIdx = destPageIdx;
            this.uri = uri;
        }

        public Integer getDestPageIdx() {
            return destPageIdx;
        }

        public String getUri() {
            return uri;
        }

        public RectF getBounds() {
            return bounds;
        }
    }
}
