package com.cynerix.quiz.core

import android.content.Context
import com.cynerix.quiz.domain.model.LanguageContent
import okhttp3.Interceptor

/**
 * What the host app gives the quiz engine at start ([Adda247Quiz.initialize]): the signed-in user,
 * the server addresses, settings, the bridge back into the app and extra OkHttp interceptors.
 */
class QuizConfig(
    val userDetails: MyContentDataDao,
    val environment: Environment,
    val settings: Settings,
    val bridgeLauncher: BridgeLauncher,
    val interceptorsProvider: () -> List<Interceptor>,
    private val debugBuild: Boolean,
    val isStagingBuild: Boolean
) {
    /** Base URLs of the quiz services. */
    class Environment(
        val quizBaseUrl: String,
        val quizApiUrl: String,
        val contentBaseUrl: String,
        val quizCdnUrl: String,
        val lcsUrl: String,
        val apiBaseUrl: String,
        val storeBaseUrl: String,
        val socketUrl: String,
        val staticBaseUrl: String
    ) {
        val testSeriesUrl: String get() = quizApiUrl
        val omrUrl: String get() = quizApiUrl
        val analyticsUrl: String get() = quizApiUrl
        val mediaUploaderUrl: String get() = apiBaseUrl
        val contentUrl: String get() = contentBaseUrl
        val urlB: String get() = quizBaseUrl
        val urlF: String get() = quizCdnUrl
        val urlH: String get() = storeBaseUrl
    }

    /** App settings the engine reads while it runs. */
    class Settings(
        val languages: suspend () -> Map<String, LanguageContent>,
        val isDisableS3: () -> Boolean,
        val latexZipTime: () -> Long,
        val appVersionCode: () -> Int,
        val playStoreUrl: () -> String,
        val selectedLanguageId: () -> String,
        val quizConfigVersion: () -> Int
    ) {
        val preferredLanguage: () -> String get() = selectedLanguageId

        suspend fun fetchLanguages(): Map<String, LanguageContent> = languages()
    }

    val apiUrls: Environment get() = environment
    val languageConfig: Settings get() = settings
    val contentProvider: Settings get() = settings
    val authProvider: MyContentDataDao get() = userDetails
    val userConfig: MyContentDataDao get() = userDetails

    fun contentUpdateTime(): Long = settings.latexZipTime()

    fun isDebugBuild(): Boolean = debugBuild

    /** Applies the app's language [languageId] to [context]'s resources for the quiz screens. */
    fun getLanguage(context: Context, languageId: String?) {
        val code = languageId?.let { id -> kotlinx.coroutines.runBlocking { settings.fetchLanguages() }[id]?.languageCode }
            ?: return
        val locale = java.util.Locale(code)
        val configuration = android.content.res.Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        @Suppress("DEPRECATION")
        context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
    }

    /** Opens an address a quiz screen hands to the app (e.g. a link from the video player). */
    fun handleUrl(context: Context, url: String) {
        context.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url)))
    }
}

/** The signed-in user's details as the app gives them. */
class MyContentDataDao(
    val userName: () -> String?,
    val userImage: () -> String?,
    val token: () -> String?,
    val token256: () -> String?,
    val discourseUserName: () -> String?,
    val email: () -> String?,
    val userId: () -> String? = { null }
) {
    val tokenProvider: () -> String? get() = token
    val currentUserIdProvider: () -> String? get() = userId
}
