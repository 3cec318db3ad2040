/*
 * File-private function object that returns a comma for any input string and ignores the string
 * itself.
 */
package com.cynerix.feature.myContent.data.repoimpl

private object ChildPackageSeparator :
    Function1<String, CharSequence> {
    override fun invoke(p1: String): CharSequence = ","
}
