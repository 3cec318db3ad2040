/*
 * Stand-in for the Amazon IVS broadcast SDK, which is not served here; the project keeps only the SDK's
 * Java layer (src/main/java/com/amazonaws/ivs/broadcast), whose native methods the SDK's native library
 * implements. This loads in its place the stand-in native layer (stubs/android/native/ivsbroadcast.c),
 * which the build compiles into the class path as native/libivsbroadcast.so.
 */
package com.amazonaws.ivs.broadcast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class Platform {
    private Platform() {}

    private static boolean loaded;

    /** Loads the native layer once into the class loader of this class (a copy of it: one library, one loader). */
    static synchronized void loadBroadcastLibrary() {
        if (loaded) return;
        try (InputStream in = Platform.class.getResourceAsStream("/native/libivsbroadcast.so")) {
            if (in == null) throw new UnsatisfiedLinkError("native/libivsbroadcast.so is not on the class path");
            File copy = File.createTempFile("ivsbroadcast", ".so");
            copy.deleteOnExit();
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.load(copy.getAbsolutePath());
            loaded = true;
        } catch (java.io.IOException e) {
            throw new UnsatisfiedLinkError("native/libivsbroadcast.so: " + e);
        }
    }
}
