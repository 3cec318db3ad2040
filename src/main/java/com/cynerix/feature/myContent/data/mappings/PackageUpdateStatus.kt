/*
 * Lists three upgrade states for a package, with no data attached.
 */
package com.cynerix.feature.myContent.data.mappings

enum class PackageUpdateStatus {
    UPGRADE_ELIGIBLE,
    UPGRADED,
    NON_UPGRADABLE
}
