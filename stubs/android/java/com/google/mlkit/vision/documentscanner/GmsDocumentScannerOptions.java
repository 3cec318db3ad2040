// Stand-in for the ML Kit document scanner SDK (play-services-mlkit-document-scanner), which is not
// served here; the options the OMR screen sets, kept as given.
package com.google.mlkit.vision.documentscanner;

public final class GmsDocumentScannerOptions {
    public static final int RESULT_FORMAT_JPEG = 101;
    public static final int SCANNER_MODE_FULL = 1;

    final int pageLimit;

    private GmsDocumentScannerOptions(int pageLimit) {
        this.pageLimit = pageLimit;
    }

    public static final class Builder {
        private int pageLimit = Integer.MAX_VALUE;

        public Builder setResultFormats(int format, int... more) {
            return this;
        }

        public Builder setScannerMode(int mode) {
            return this;
        }

        public Builder setGalleryImportAllowed(boolean allowed) {
            return this;
        }

        public Builder setPageLimit(int limit) {
            pageLimit = limit;
            return this;
        }

        public GmsDocumentScannerOptions build() {
            return new GmsDocumentScannerOptions(pageLimit);
        }
    }
}
