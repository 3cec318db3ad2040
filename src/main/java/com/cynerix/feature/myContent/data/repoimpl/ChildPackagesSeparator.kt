/*
 * Function object that returns a comma for any input string.
 */
package com.cynerix.feature.myContent.data.repoimpl

object ChildPackagesSeparator: ((String) -> CharSequence){
    override fun invoke(it: String): CharSequence {
        return ","
    }
}
