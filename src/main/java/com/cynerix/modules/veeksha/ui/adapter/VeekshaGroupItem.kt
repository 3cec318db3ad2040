package com.cynerix.modules.veeksha.ui.adapter

/** A group of 3D models in the group filter. */
data class VeekshaGroupItem(
    val id: String,
    val name: String,
    val isSelected: Boolean,
    var checked: Boolean = isSelected,
    val isDefault: Boolean? = null,
) {
    val groupName: String get() = name
}
