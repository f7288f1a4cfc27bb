/*
 * Single callback for a click on a participant thread, passing that thread.
 */
package com.ralriro.hero.adapter

import com.ralriro.hero.model.ParticipantThread

interface ParticipantThreadListener {
    fun onThreadClick(participantThread: ParticipantThread)
}
