/*
 * Receives a comply outcome: a bare failure, or success with entry id and position.
 */
package com.ralriro.hero.view.compliance.presenter

interface ComplianceActionListener {
    fun onComplyError()
    fun onComplySuccess(disciplinaryEntryId: Int, position: Int)
}
