/*
 * Two-value auto-start policy enum: NONE or AT.
 */
package com.cynerix.quiz.data.datasource.local.db.entity.field_models

enum class AutoStartPolicyEntity {
    NONE,
    AT
}
