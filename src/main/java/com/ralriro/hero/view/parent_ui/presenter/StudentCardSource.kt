/*
 * A read-only contract that lets fragments get the cards from their host without knowing the
 * host's class.
 */
package com.ralriro.hero.view.parent_ui.presenter

import com.ralriro.hero.model.StudentCard

/**
 * Implemented by the host activity that holds the parent's student cards, so its fragments can read
 * them.
 */
interface StudentCardSource {
    val studentCards: List<StudentCard>
}
