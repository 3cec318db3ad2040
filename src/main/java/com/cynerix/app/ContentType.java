/*
 * Lists the content kinds, each with a fixed int code, so a type can travel as an int, such as an
 * Intent extra, and be turned back with from(). Codes 1 to 8 are the base kinds, while 101 and 102
 * mark the PDF forms of magazines and capsules. A SparseArray filled once in the static block maps
 * each code back to its constant.
 */
package com.cynerix.app;

import android.util.SparseArray;

public enum ContentType {
    CURRENT_AFFAIRS(1),
    JOB_ALERTS(2),
    MAGAZINES(3),
    TEST_SERIES(4),
    ARTICLES(5),
    CAPSULES(6),
    APP_ALERT(7),
    STOREFRONT_PACKAGE_TEST_SERIES(8),
    MAGAZINES_PDF(101),
    CAPSULES_PDF(102);

    ContentType(int value) {
        this.value = value;
    }

    private int value;
    private static final SparseArray<ContentType> valueMap = new SparseArray<>();

    public int getValue() {
        return value;
    }

    static {
        for(ContentType contentType: values()) {
            valueMap.put(contentType.value, contentType);
        }
    }

    /**
     * Returns null for any unmapped code, such as 9 or -1, so callers passing outside values must
     * check the result.
     */
    public static ContentType from(int value) { return valueMap.get(value); }

    /** The ContentDatabase table that holds this type's items. */
    public String getDatabaseTableName() {
        return com.cynerix.utils.ContentTypeUtils.getDatabaseTableName(this);
    }

    /** Whether this type's items (and their download state) are rows of a ContentDatabase table. */
    public boolean isDatabaseEntryRequire() {
        return getDatabaseTableName() != null;
    }

    public boolean isPDFContent(){
       return value==MAGAZINES_PDF.getValue() || value== CAPSULES_PDF.getValue();
    }

    public boolean isQuizZipContent(){
        return value==TEST_SERIES.getValue() || value== STOREFRONT_PACKAGE_TEST_SERIES.getValue();
    }
}
