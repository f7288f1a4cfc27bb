/*
 * Checks email and password input against fixed patterns, and turns a string into an uppercase
 * hexadecimal MD5 digest.
 */
package com.ralriro.hero.util

import android.text.TextUtils
import android.util.Patterns
import java.security.MessageDigest
import java.util.regex.Pattern

object InputValidator {

    fun isValidEmail(email: String): Boolean {
        // Empty input is rejected before the platform email pattern runs.
        if (TextUtils.isEmpty(email)) return false
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    fun isValidPassword(password: String): Boolean {
        if (TextUtils.isEmpty(password)) return false
        // at least one letter and one digit, password must be ≥6 chars and only letters/numbers
        val passwordPattern = "^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{6,}$"
        // Example: "abc123" matches, "abcdef" fails for lacking a digit, and "abc12!" fails on the
        // symbol.
        val pattern = Pattern.compile(passwordPattern)
        val matcher = pattern.matcher(password)
        return matcher.matches()
    }

    fun md5Hex(value: String): String = digest("MD5", value).toUpperCase()

    private fun digest(algorithm: String, value: String): String {
        val digest = MessageDigest.getInstance(algorithm)
        // toByteArray encodes as UTF-8, the Kotlin default, so the digest depends on that
        // encoding.
        val messageDigest = digest.digest(value.toByteArray())
        val hexString = StringBuilder(messageDigest.size * 2)
        val hexChars = "0123456789ABCDEF"
        var i = 0
        while (i < messageDigest.size) {
            // The mask after the shift drops the sign bits. For example, byte 0xAB is -85 as an
            // Int, which gives a high nibble of 10 ('A') and a low nibble of 11 ('B').
            val byteHigh = messageDigest[i].toInt() shr 4 and 0x0f
            val byteLow = messageDigest[i].toInt() and 0x0f
            hexString.append(hexChars[byteHigh])
            hexString.append(hexChars[byteLow])
            i++
        }
        return hexString.toString()
    }
}
