/*
 * Turns text into a Code 128 barcode bitmap and maps onboarding error codes to string resources;
 * the two helpers are independent and keep no state.
 */
package com.ralriro.hero.util

import android.content.Context
import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.ralriro.hero.R
import timber.log.Timber

/**
 * Barcode Utils
 */
object BarcodeUtils {
    /**
     * Generate a Barcode
     */
    fun generateBarcode(content: String, context: Context): Bitmap? {
        val writer = MultiFormatWriter()
        // Width is fixed in pixels while height comes from a dimension resource, so only the
        // height scales with screen density.
        val codeWidth = 320
        val codeHeight = context.resources.getDimensionPixelSize(R.dimen.barcode_height)
        try {
            val bitMatrix = writer.encode(content, BarcodeFormat.CODE_128, codeWidth, codeHeight)
            val encoder = BarcodeEncoder()
            return encoder.createBitmap(bitMatrix)
        } catch (e: WriterException) {
            Timber.e(e)
        }

        return null
    }

    /**
     * Get Error Message
     */
    fun getErrorMessageResId(code: String): Int {
        // Matching is exact and case-sensitive; both token errors share one message, and any other
        // code, including an empty one, gets the generic onboarding error.
        return when (code) {
            "EmailEmpty" -> R.string.email_empty
            "InvalidAccountToken" -> R.string.invalid_account_token
            "InvalidStudent" -> R.string.invalid_student
            "InvalidStudentEmail" -> R.string.invalid_email
            "InvalidSignupToken" -> R.string.invalid_account_token
            "SignupTokenExpired" -> R.string.signup_token_expired
            "UserCodeAlreadyTaken" -> R.string.user_code_already_taken
            else -> R.string.onboarding_error_generic
        }
    }
}
