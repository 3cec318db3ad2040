package com.cynerix.quiz.core

import android.app.Application
import androidx.startup.AppInitializer
import com.cynerix.quiz.di.AddaQuizComponent
import com.cynerix.quiz.di.AddaQuizDi
import com.cynerix.quiz.startup.QuizInitializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * To initiate the core functionality of the library
 */
object Adda247Quiz {
    /**
     * Set only through initialize; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var quizGlobalConfig: QuizConfig
        private set

    @set:Synchronized
    internal lateinit var context: Application

    @JvmStatic
    fun initialize(quizGlobalConfig: QuizConfig, context: Application) {
        // Assigned before the initializer coroutine is launched, so it is already set when that
        // coroutine runs.
        this.quizGlobalConfig = quizGlobalConfig

        runQuizInitializer(context)
    }

    /**
     * Runs the initializer for the quiz library
     */
    private fun runQuizInitializer(context: Application) = CoroutineScope(Dispatchers.Default).launch {
        // Runs on Dispatchers.Default, so initialize returns before QuizInitializer finishes.
        AppInitializer.getInstance(context)
            .initializeComponent(QuizInitializer::class.java)
    }

    /**
     * Whether a descriptive answer may be pasted: the answer editor blocks long presses unless the
     * host turns this on.
     */
    var isPasteAllowed: Boolean = false

    /** The facade itself, as the engine's classes reach it. */
    val instance: Adda247Quiz get() = this

    @JvmStatic
    fun init(quizConfig: QuizConfig, context: Application) {
        this.context = context
        initialize(quizConfig, context)
    }

    fun getQuizGlobalConfig(): QuizConfig = quizGlobalConfig

    fun getAddaQuizComponent(): AddaQuizComponent = addaQuizComponent

    // Created lazily on first access.
    internal val addaQuizComponent: AddaQuizComponent by lazy {
        // lazy is synchronized by default, so concurrent first accesses share one component.
        AddaQuizDi.create()
    }
}
