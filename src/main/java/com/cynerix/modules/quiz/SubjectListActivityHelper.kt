/*
 * Loads the subject list asynchronously for an activity and passes it to a callback.
 */
package com.cynerix.modules.quiz

import androidx.lifecycle.lifecycleScope
import com.cynerix.modules.exam.domain.ExamDataProvider
import kotlinx.coroutines.launch
import com.cynerix.modules.exam.model.Subject

class SubjectListActivityHelper(private val subjectListActivity: SubjectListActivity) {

    fun getSubjectList(onReady: (List<Subject>) -> Unit) {
        // Cancelled when the activity is destroyed, so onReady may never run; otherwise onReady
        // runs on the main thread.
        subjectListActivity.lifecycleScope.launch {
            val examDataProvider: ExamDataProvider = ExamDataProvider.getInstance()
            onReady(examDataProvider.getSubjectList())
        }
    }
}
