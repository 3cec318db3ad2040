package com.cynerix.modules.exam.data.repository

import model.Subject
import com.cynerix.modules.exam.data.dto.SubjectMapper

/**
 * Reads every stored subject row and maps each to the domain model.
 */
suspend fun loadSubjects(r: ExamDataRepositoryImpl): List<Subject> =
    r.examDao.getSubjects().map { SubjectMapper.toDomain(it) }
