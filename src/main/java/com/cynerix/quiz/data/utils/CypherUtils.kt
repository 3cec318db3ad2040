/*
 * Substitutes letters in a string using a character map built once, on first use, from the cypher
 * key; any character missing from the map passes through unchanged.
 */
package com.cynerix.quiz.data.utils

object CypherUtils {

    //Blank cipher
    private val cypher: String = ""

    private val cypherMap: Map<Char, Char> by lazy { loadCypherMap() }

    fun decipher(cipherText: String?): String? {
        if (null == cipherText)
            return null

        return try {
            val stringBuilder = StringBuilder()
            for (i in cipherText.indices) {
                val cipher0 = cipherText[i]
                var cipher1 = cipher0
                try {
                    // For example, if the map holds 'x'→'b', then "x-1" becomes "b-1"; a character
                    // whose lookup or append throws is dropped instead of copied.
                    cypherMap[cipher0]?.let { nCipher ->
                        cipher1 = nCipher
                    }

                    stringBuilder.append(cipher1)
                } catch (e: Exception) {
                    //Do nothing here
                }
            }

            stringBuilder.toString()
        } catch (e: Exception) {
            null
        }
    }

    private fun loadCypherMap(): Map<Char, Char> {
        val inMap = mutableMapOf<Char, Char>()
        val lookupString = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"

        //One cycle for lowercase and one for uppercase string
        for (i in 0 until (lookupString.length / 2)) {
            val offset0 = lookupString[i]
            val lookup1 = lookupString[i + 26]
            // Character i of the key maps to lowercase letter i and character i+26 maps to
            // uppercase letter i, so the map goes from cipher characters to plain letters.
            val lookup0 = cypher[i]
            val offset1 = cypher[i + 26]

            //Set for lower and ucase both
            inMap[lookup0] = offset0
            inMap[offset1] = lookup1
        }

        return inMap
    }

}
