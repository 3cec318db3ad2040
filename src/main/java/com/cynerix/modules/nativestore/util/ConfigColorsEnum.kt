/*
 * Lists four colour names, each carrying an identical string value.
 */
package com.cynerix.modules.nativestore.util

enum class ConfigColorsEnum(val value: String) {
    BLUE("BLUE"),
    RED("RED"),
    YELLOW("YELLOW"),
    GREEN("GREEN")
}
