/*
 * Reads all stored language rows from the DAO and maps each one to the domain Language.
 */
package com.cynerix.modules.exam.data.repository

import com.cynerix.modules.exam.model.Language
import com.cynerix.modules.exam.data.dto.LanguageMapper

suspend fun loadLanguages(r: ExamDataRepositoryImpl): List<Language> =
    r.examDao.getLanguages().map { LanguageMapper.toDomain(it) }
