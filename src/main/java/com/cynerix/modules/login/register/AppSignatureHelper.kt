package com.cynerix.modules.login.register

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.util.Base64
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * The app's SMS Retriever hashes: for each signing certificate, the first 11 Base64 characters of
 * SHA-256("<package> <certificate>"), the hash an OTP SMS ends with so the retriever hands it to
 * this app.
 */
class AppSignatureHelper(context: Context?) : ContextWrapper(context) {

    fun getAppSignatures(): ArrayList<String> {
        val hashes = ArrayList<String>()
        try {
            @Suppress("DEPRECATION")
            val signatures = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
            signatures?.forEach { signature ->
                hash(packageName, signature.toCharsString())?.let { hashes.add(it) }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // No package info: no hashes.
        }
        return hashes
    }

    private fun hash(packageName: String, signature: String): String? {
        return try {
            val digest = MessageDigest.getInstance("SHA-256")
            digest.update("$packageName $signature".toByteArray(StandardCharsets.UTF_8))
            val bytes = digest.digest().copyOfRange(0, 9)
            Base64.encodeToString(bytes, Base64.NO_PADDING or Base64.NO_WRAP).substring(0, 11)
        } catch (e: NoSuchAlgorithmException) {
            null
        }
    }
}
