/*
 * Receives the EventTemplate whose row was tapped in EventAdapter.
 */
package com.ralriro.hero.adapter

import com.ralriro.hero.model.EventTemplate

interface EventTemplateListener {
    fun onEventSelected(template: EventTemplate)
}
