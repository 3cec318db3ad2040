/*
 * Stores the Application in Adda247Quiz at startup with no dependencies; the cast throws if the
 * context is not an Application.
 */
package com.cynerix.quiz.startup

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import com.cynerix.quiz.core.Adda247Quiz

class QuizContextInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        Adda247Quiz.context = context as Application
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> = mutableListOf()
}
