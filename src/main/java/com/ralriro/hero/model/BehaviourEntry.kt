/*
 * Holds one behavior entry read from JSON. Every property is nullable and defaults to null, so a
 * payload missing any key still builds an object and callers must check each value.
 */
package com.ralriro.hero.model

import com.google.gson.annotations.SerializedName

/**
 * Dates and times stay strings exactly as received. Some property names differ from their JSON
 * keys, for example behaviourCode reads BehaviorCodeId and rollBackDate reads RollbackDate. Search
 * by the SerializedName value when matching a payload.
 */
class BehaviourEntry(@SerializedName("Id") var id: Int? = null,
                     @SerializedName("EntryDate") var entryDate: String? = null,
                     @SerializedName("EntryTime") var entryTime: String? = null,
                     @SerializedName("SchoolId") var schoolId: String? = null,
                     @SerializedName("BehaviorCodeId") var behaviourCode: String? = null,
                     @SerializedName("Active") var active: Boolean? = null,
                     @SerializedName("ScheduleDayPeriodId") var scheduledDayPeriodId: Int? = null,
                     @SerializedName("ScheduleDayPeriodName") var scheduledDayPeriodName: String? = null,
                     @SerializedName("Notes") var notes: String? = null,
                     @SerializedName("ReferenceCode") var referenceCode: String? = null,
                     @SerializedName("ExportFlag") var exportFlag: Boolean? = null,
                     @SerializedName("StudentId") var studentId: String? = null,
                     @SerializedName("UserId") var userId: String? = null,
                     @SerializedName("StaffMember") var staffMember: String? = null,
                     @SerializedName("RollbackDate") var rollBackDate: String? = null,
                     @SerializedName("RefInvolvedPersonId") var refInvolvedPersonId: Int? = null,
                     @SerializedName("CanBeDeleted") var canBeDeleted: Boolean? = null,
                     @SerializedName("DisciplinaryEntries") var disciplinaryEntryList: List<DisciplinaryEntry>? = null,
                     @SerializedName("RecommendedTracCodeDisciplinaryActionId") var recommendedTracCodeDisciplinaryActionId: Int? = null,
                     @SerializedName("RecommendedDisciplinaryActionDate") var recommendedDisciplinaryActionDate: String? = null)
