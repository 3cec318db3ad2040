package com.cynerix.utils;

/**
 * File name helpers.
 */
public final class FilenameUtils {

    private FilenameUtils() {
    }

    /**
     * The index of the dot before the extension, or -1 when the last name segment has no dot.
     * "a/1234.zip" gives 6; "a.b/c" gives -1.
     */
    public static int indexOfExtension(String fileName) {
        if (fileName == null) {
            return -1;
        }
        int dot = fileName.lastIndexOf('.');
        int separator = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        return separator > dot ? -1 : dot;
    }
}
