/*
 * Describes interface text as a literal, a formatted string resource, a plural resource or a join
 * of pieces, turned into a String once a Context is supplied.
 */
package com.cynerix.quiz.ui.models

import android.content.Context
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

sealed class UiText {
  class PlainText(val text: String) : UiText()

  class FormattedText(@StringRes val res: Int, vararg val args: Any?) : UiText()

  class PluralText(@PluralsRes val res: Int, val quantity: Int) : UiText()

  class JoinedText(val separator: CharSequence = " ", vararg val text: UiText) : UiText()

  /**
   * Arguments that are themselves UiText resolve recursively first, and the plural quantity also
   * fills the first format argument.
   */
  fun asString(context: Context): String {
    return when (this) {
      is PlainText -> text
      is FormattedText -> context.getString(
              res,
              *args.map { if (it is UiText) it.asString(context) else it }
                      .toTypedArray())
      is PluralText -> context.resources.getQuantityString(res, quantity, quantity)
      is JoinedText -> text.joinToString(separator) { it.asString(context) }
    }
  }
}
