/*
 * Receives a scanner's results: a decoded code, a captured bitmap, or a timeout.
 */
package com.ralriro.hero.view.scanner.presenter

import android.graphics.Bitmap

interface ScannerCallbacks {

    fun onCodeScanned(code: String)

    fun onBitmapCaptured(bitmap: Bitmap?)

    fun onScanTimeout(elapsedTime: Long)
}
