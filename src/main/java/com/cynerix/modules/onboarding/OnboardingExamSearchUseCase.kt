/*
 * Loads the exam list for the session's language on the IO dispatcher and wraps the outcome in a
 * Resource. No connection, a null or empty list, and any thrown Exception each come back as
 * Resource.Error instead of being thrown to the caller.
 */
package com.cynerix.modules.onboarding

import com.cynerix.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.cynerix.core.data.Resource
import session.AppSession

class OnboardingExamSearchUseCase {

    suspend fun getCompleteExamsList(): Resource<List<Exam2>> = withContext(Dispatchers.IO) {
        if (!Utils.isInternetConnected())
            return@withContext Resource.Error(Throwable("Internet not connected!"))
        try {
            val instance = AppSession.getInstance()
            val userLanguage = instance.getLanguage()
            // Falls back to ENGLISH when the session language is null or empty.
            var language = "ENGLISH"
            if (!userLanguage.isNullOrEmpty())
                language = userLanguage
            val exams = instance.getExamsList(language)
            // An empty list counts as a failure, just like null.
            if (exams != null && exams.isNotEmpty()) {
                return@withContext Resource.Success(exams)
            }
            return@withContext Resource.Error(Throwable("Something went wrong!"))
        } catch (e: Exception) {
            return@withContext Resource.Error(e)
        }
    }
}
