/*
 * Small input helpers: a brand check for Zebra devices and calls to show or hide the soft keyboard
 * through the InputMethodManager.
 */
package com.ralriro.hero.util

import android.content.Context
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {
fun isZebraDevice(): Boolean =
    Build.BRAND == "Zebra"

fun hideKeyboard(view: View) {
    val imm = view.context
        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    if (imm != null) {
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

fun showKeyboard(view: View) {
    // The keyboard is only requested if the view takes focus, and SHOW_FORCED keeps it open until
    // it is explicitly hidden.
    if(view.requestFocus()) {
        val imm = view.context
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        }
    }
}
}
