/*
 * Reads stored subject rows from the DAO and maps each one to a domain Subject.
 */
package com.cynerix.modules.exam.data.repository

import com.cynerix.modules.exam.model.Subject
import com.cynerix.modules.exam.data.dto.SubjectMapper

suspend fun loadSubjects(r: ExamDataRepositoryImpl): List<Subject> =
    r.examDao.getSubjects().map { SubjectMapper.toDomain(it) }
