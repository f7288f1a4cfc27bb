/*
 * Callback receiving the EventTemplate the user chose to close.
 */
package com.ralriro.hero.dialog

import com.ralriro.hero.model.EventTemplate

interface EventCloseListener {
    fun onEventClose(event: EventTemplate)
}
