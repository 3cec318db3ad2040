/*
 * Returns a comma for any input, so tags a and b join to ",, ,".
 */
package com.cynerix.feature.myContent.data.repoimpl

internal val todayLiveClassesSeparator: (String) -> CharSequence = { "," }
