/*
 * Pairs each DRM provider mapping level with an integer code: package 0, video 1.
 */
package com.cynerix.app.model

enum class DrmProviderMappingType(val value: Int) {
    PACKAGE_LEVEL(0),
    VIDEO_LEVEL(1)
}
