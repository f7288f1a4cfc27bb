/*
 * Groups student, school, behaviour code, action details and a list of disciplinary entries in one
 * mutable holder; every field is nullable and defaults to null, so callers may set any subset.
 */
package com.ralriro.hero.model

import java.util.Date

class PrinterTicket(
        var studentId: String? = null,
        var schoolId: Int? = null,
        var studentName: String? = null,
        var schoolName: String? = null,
        var behaviourCodeId: String? = null,
        var behaviorNotes: String? = null,
        var behaviourCodeName: String? = null,
        var actionName: String? = null,
        var actionDescription: String? = null,
        var actionDate: Date? = null,
        var actionPoints: Int? = null,
        var disciplinaryEntryList: List<DisciplinaryEntry>? = null
)
