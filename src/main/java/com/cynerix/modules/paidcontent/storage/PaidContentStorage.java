package com.cynerix.modules.paidcontent.storage;

import com.cynerix.app.MainApp;
import com.cynerix.modules.paidcontent.PaidContentManager;
import com.cynerix.modules.paidcontent.model.PaidContentManifest;
import com.cynerix.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The files of the paid course pre-loaded on this device: one folder per course uid on the app's
 * external storage ("paid_content/&lt;uid&gt;"), holding the course's manifest ("manifest.json") and
 * the files the manifest names by their path inside that folder. The manifest is read for the
 * course's screens only while the course may be opened ({@link PaidContentManager#isAccessible()}).
 */
public class PaidContentStorage {

    private static final String MANIFEST_FILE = "manifest.json";

    /** Whether the storage that holds the course files is mounted. */
    public static boolean isStorageAvailable() {
        return Utils.isSDCardAvailable();
    }

    /** The folder of the current course's files. */
    public static File getCourseDir() {
        return new File(MainApp.getInstance().getExternalFilesDir("paid_content"),
                String.valueOf(PaidContentManager.getCurrentUid()));
    }

    /** The course file at the given path inside the course folder. */
    public static File getFile(String path) {
        return new File(getCourseDir(), path);
    }

    /** The current course's manifest, or null when the course may not be opened or its manifest can't be read. */
    public static PaidContentManifest loadManifest() {
        return PaidContentManager.isAccessible() ? readCardManifest() : null;
    }

    /**
     * The manifest the storage card holds for the current course, whether or not the course may be
     * opened yet (the details form names the course before its activation); null without one.
     */
    public static PaidContentManifest readCardManifest() {
        if (!isStorageAvailable()) {
            return null;
        }
        File manifest = getFile(MANIFEST_FILE);
        if (!manifest.isFile()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(manifest), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, PaidContentManifest.class);
        } catch (IOException | JsonParseException e) {
            return null;
        }
    }
}
