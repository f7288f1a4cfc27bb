/*
 * Callback that hands a chosen Period to its listener.
 */
package com.ralriro.hero.adapter

import com.ralriro.hero.model.Period

interface PeriodListener {
    fun onPeriodSelected(period: Period)
}
