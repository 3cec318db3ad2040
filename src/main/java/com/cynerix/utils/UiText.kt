/*
 * Holds text as a literal, a string resource, a formatted resource or a plural, and resolves it to
 * a String only when a Context is given, then applies the case mode.
 */
package com.cynerix.utils

import android.content.Context
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

sealed class UiText {
    class StringText internal constructor(val string: String) : UiText()
    class ResourceText internal constructor(val resId: Int, vararg val args: Any) : UiText()
    class FormattedText internal constructor(
        @StringRes val resId: Int,
        vararg val args: Any
    ) : UiText()

    class PluralText internal constructor(
        @PluralsRes val resId: Int,
        val quantity: Int
    ) : UiText()

    fun resolve(context: Context): String = when (formatMode) {
        FormatText.None -> resolveText(context)
        FormatText.Lowercase -> resolveText(context).lowercase()
        FormatText.UpperCase -> resolveText(context).uppercase()
    }

    private var formatMode: FormatText = FormatText.None

    /**
     * For plurals, the quantity picks the plural form and is also the format argument, so quantity
     * 3 with "%d items" gives "3 items".
     */
    private fun resolveText(context: Context): String = when (this) {
        is FormattedText -> {
            // Arguments that are UiText are resolved first with the same context; ResourceText
            // passes its args unchanged.
            context.getString(resId, *args.map { if (it is UiText) it.resolve(context) else it }.toTypedArray())
        }
        is PluralText -> context.resources.getQuantityString(resId, quantity, quantity)
        is ResourceText -> {
            context.getString(resId, *args)
        }
        is StringText -> string
    }

    private enum class FormatText {
        None,
        Lowercase,
        UpperCase
    }
}
