/*
 * Callback that a print job uses to report a failed send to the printer.
 */
package com.ralriro.hero.util

interface PrintErrorListener {
    fun onError()
}
