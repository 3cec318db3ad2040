package com.cynerix.modules.exam.data.datasource.db.entity

import com.cynerix.modules.exam.data.datasource.db.entity.model.ExamCommonDataKey

/** A row of ExamCommonDataEntity: one value kept under a fixed key. */
data class ExamCommonData(val key: ExamCommonDataKey, val value: String)
