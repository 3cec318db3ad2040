/*
 * Returns the repository's navigation summaries unchanged, for use by loadExamData.
 */
package com.cynerix.modules.exam.data.repository

import com.cynerix.modules.exam.model.SubjectSummary

suspend fun loadNavData(r: ExamDataRepositoryImpl): List<SubjectSummary> =
    r.getNavData()
