package com.cynerix.modules.veeksha.model

/**
 * A 3D model of a package, as kept in GoldAddaDatabase's VeekshaModelEntity table: [groupName] is its
 * "category" column, [minVersion] the module version it needs ("andBaseVersion"), [url] its file
 * ("andLink").
 */
data class VeekshaModelEntity(
    val id: Int,
    val packageId: String?,
    val title: String?,
    val thumbnail: String?,
    val comingSoonDate: Long?,
    val createdAt: Long?,
    val updatedAt: Long?,
    val comingSoon: Boolean?,
    val published: Boolean?,
    val groupName: String?,
    val minVersion: String?,
    val hashCode: String?,
    val url: String?,
    val downloadedPercentage: Int = 0,
    val downloadingId: Int = 0,
) {
    /** The content type the analytics events name. */
    val type: String get() = "MODELS_3D"
}
