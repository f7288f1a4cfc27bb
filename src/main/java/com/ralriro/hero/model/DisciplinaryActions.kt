package com.ralriro.hero.model

import com.google.gson.annotations.SerializedName

/**
 * A disciplinary action that can be applied to students.
 *
 * @property disciplinaryActionId The id of the disciplinary action.
 * @property name The name of the disciplinary action being performed.
 * @property description The description of the disciplinary action.
 * @property complianceRequired Whether compliance is required for the disciplinary action.
 * @property notes Notes.
 * @property advanceNoticeExclusion Whether the action is excluded from advance notice.
 * @property advanceNotice The advance notice setting for this disciplinary action.
 * @property dailyCapacity The daily capacity of this disciplinary action.
 */
class DisciplinaryActions(
    @SerializedName("DisciplinaryActionId") var disciplinaryActionId: Int,
    @SerializedName("Name") var name: String,
    @SerializedName("Description") var description: String,
    @SerializedName("ComplianceRequired") var complianceRequired: Boolean,
    @SerializedName("Notes") var notes: String,
    @SerializedName("AdvanceNoticeExclusion") var advanceNoticeExclusion: Boolean,
    @SerializedName("AdvanceNotice") var advanceNotice: Int,
    @SerializedName("DailyCapacity") var dailyCapacity: Int
) {
    /**
     * Gson fills these fields without Kotlin's null checks, so a missing Name key leaves name null
     * and this returns null despite the String type.
     */
    override fun toString() = name
}
