/*
 * Wraps a date so that its string form is the device locale's medium date format.
 */
package com.ralriro.hero.model

import java.text.DateFormat
import java.util.Date
import java.util.Locale

class BehaviorDate(var date: Date) {
    override fun toString(): String {
        return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(date)
    }
}
