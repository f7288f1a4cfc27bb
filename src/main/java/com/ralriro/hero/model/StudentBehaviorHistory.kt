/*
 * Gson-mapped behavior history entry: author name, notes, code name, date string and optional
 * disciplinary entries.
 */
package com.ralriro.hero.model

import com.google.gson.annotations.SerializedName

class StudentBehaviorHistory(
    @SerializedName("UserFullName") var userFullName: String,
    @SerializedName("EntryNotes") var entryNotes: String,
    @SerializedName("CodeName") var codeName: String,
    @SerializedName("EntryDate") var entryDate: String,
    @SerializedName("DisciplinaryEntries") var disciplinaryEntries: List<StudentDisciplinaryEntries>? = null)
