/*
 * Configures and starts the quiz module. It gathers environment URLs, user accessors, settings
 * callbacks and a communication channel into one QuizConfig, initialises the module, then runs the
 * migration startup component. Most values are passed as function references or lambdas. The
 * module therefore reads user data, flags and the selected language when it calls them, not at
 * init time.
 */
package com.cynerix.app.quiz

import android.app.Application
import androidx.startup.AppInitializer
import com.cynerix.app.AppConfig
import com.cynerix.app.FirebaseRemoteConfig
import com.cynerix.app.MainApp
import com.cynerix.app.startup.QuizMigrationInitializer
import com.cynerix.manager.EnvironmentManager
import com.cynerix.modules.exam.domain.ExamDataProvider
import com.cynerix.quiz.core.Adda247Quiz
import com.cynerix.utils.InterceptorProvider
import com.cynerix.utils.Utils
import com.cynerix.quiz.domain.model.LanguageContent
import com.cynerix.quiz.core.MyContentDataDao
import com.cynerix.quiz.core.QuizConfig

object QuizInitHelper {
    /**
     * Builds the language map keyed by id. On duplicate ids the later entry wins, and a missing
     * locale becomes an empty string. It suspends, so the module calls it from a coroutine.
     */
    private suspend fun getLanguages(): Map<String, LanguageContent> {
        val languages = ExamDataProvider.getInstance().getCategoryLanguages()
        val map = hashMapOf<String, LanguageContent>()
        // Without any configured languages the quiz falls back to English only
        if (languages.isEmpty()) {
            map["ENGLISH"] = LanguageContent(
                "ENGLISH",
                "English",
                "en",
                "Hello"
            )
        }
        languages.forEach {
            map[it.id] = LanguageContent(
                it.id,
                it.displayName,
                it.locale ?: "",
                it.displayName
            )
        }
        return map
    }

    @JvmStatic
    fun initAddaQuiz(app: Application) {
        // Arguments are positional, so their order must match the Environment constructor.
        val env = QuizConfig.Environment(
            EnvironmentManager.getQuizBaseUrl(),
            EnvironmentManager.getQuizApiUrl(),
            EnvironmentManager.getContentBaseUrl(),
            EnvironmentManager.getQuizCdnUrl(),
            AppConfig.getInstance().getUrlLcs(),
            EnvironmentManager.getApiBaseUrl(),
            EnvironmentManager.getStoreBaseUrl(),
            EnvironmentManager.getQuizSocketUrl(),
            EnvironmentManager.getStaticBaseUrl()
        )
        // Bound references evaluate getInstance() here, but each getter runs only when the module
        // calls it, so each value reflects the state at call time.
        val userDetails = MyContentDataDao(
            MainApp.getInstance()::getUserName, MainApp.getInstance()::getUserImage, MainApp.getInstance()::getUserToken, MainApp.getInstance()::getUserToken256, MainApp.getInstance()::getDiscourseUserName, MainApp.getInstance()::getUserEmail
        )
        val settings = QuizConfig.Settings(
            ::getLanguages,
            AppConfig.getInstance()::isDisableS3,
            FirebaseRemoteConfig::getLatexZipTime,
            { AppConfig.getInstance().getAppVersionCode() },
            { Utils.getGooglePlayUrl(app) },
            { ExamDataProvider.getInstance().getSelectedLanguageId() ?: "" },
            { AppConfig.getInstance().getQuizConfigVersion() }
        )
        val communication = QuizCommunicationChannelImpl()
        Adda247Quiz.init(
            QuizConfig(
                userDetails,
                env,
                settings,
                communication,
                InterceptorProvider::interceptors,
                AppConfig.isDebugBuild(),
                AppConfig.isStagingBuild()
            ),
            app
        )
        // Runs the migration component synchronously through AndroidX App Startup, only after the
        // module has been initialised above.
        AppInitializer.getInstance(app).initializeComponent(QuizMigrationInitializer::class.java)
    }
}
