/*
 * Callback for a chosen date; viewLauncherId tells which view opened the picker.
 */
package com.ralriro.hero.dialog

import android.widget.DatePicker

interface DateSelectionListener {
    fun onDateSelected(view: DatePicker, year: Int, month: Int, day: Int, viewLauncherId: Int)
}
