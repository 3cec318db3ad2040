package com.cynerix.modules.gold.shared.utils.widget

/**
 * Maps stored integers to a drawing shape.
 */
enum class Shape(val value: Int) {
    Line(0), Arc(1), Circle(2);

    companion object {
        /**
         * For example, 2 gives Circle, while 3 or any negative value throws
         * IllegalArgumentException.
         */
        fun fromValue(value: Int): Shape = when (value) {
            Line.value -> Line
            Arc.value -> Arc
            Circle.value -> Circle
            else -> throw IllegalArgumentException()
        }
    }
}
