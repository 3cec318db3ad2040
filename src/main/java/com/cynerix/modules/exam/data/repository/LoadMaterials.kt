/*
 * Reads stored material rows from the DAO and maps each one to a domain Material.
 */
package com.cynerix.modules.exam.data.repository

import com.cynerix.modules.exam.model.Material
import com.cynerix.modules.exam.data.dto.MaterialMapper

suspend fun loadMaterials(r: ExamDataRepositoryImpl): List<Material> =
    r.examDao.getMaterials().map { MaterialMapper.toDomain(it) }
