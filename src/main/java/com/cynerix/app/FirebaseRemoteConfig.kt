package com.cynerix.app

/**
 * The app's remote-config flags. No remote config is served (firebase-config is not on the class path;
 * firebase-config-interop only declares its interop interfaces), so every value is the default that
 * Firebase Remote Config itself gives a key with no fetched value: "" for strings, false for booleans,
 * 0 for numbers. A variant check such as `productDetailVariant() == "A"` therefore takes the default path.
 */
object FirebaseRemoteConfig {

    private const val DEFAULT_STRING = ""
    private const val DEFAULT_BOOLEAN = false
    private const val DEFAULT_LONG = 0L

    @Volatile
    private var ready = false

    /** True once the values have been loaded. */
    @JvmStatic
    fun isReady(): Boolean = ready

    /** Loads the values: with nothing to fetch, the defaults apply at once. */
    @JvmStatic
    suspend fun fetchConfig() {
        ready = true
    }

    @JvmStatic
    fun isExamSearchEnabled(): Boolean = DEFAULT_BOOLEAN

    /** Whether the test pass offer is switched on. */
    @JvmStatic
    fun isEnabled(): Boolean = DEFAULT_BOOLEAN

    @JvmStatic
    fun getAddaAiVariant(): String = DEFAULT_STRING

    @JvmStatic
    fun helpAndSupportVariant(): String = DEFAULT_STRING

    @JvmStatic
    fun productDetailVariant(): String = DEFAULT_STRING

    @JvmStatic
    fun getLatexZipTime(): Long = DEFAULT_LONG
}
