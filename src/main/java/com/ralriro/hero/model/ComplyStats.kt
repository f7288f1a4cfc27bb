/*
 * Holds one compliance record as Gson reads it from JSON, matching each property to the key in its
 * SerializedName annotation rather than to its Kotlin name. Every property is nullable, so a key
 * missing from the JSON leaves that property null.
 */
package com.ralriro.hero.model

import com.google.gson.annotations.SerializedName

/**
 * Several property names, such as stallMemberUserId, tackCodeName and tacEntryActive, differ from
 * their JSON keys; Gson binds by the annotation, so renaming a property does not change parsing,
 * but editing a SerializedName string changes which key is read.
 */
class ComplyStats(
    @SerializedName("ComplyDate")
    var complyDate: String?,
    @SerializedName("DisciplinaryActionDescription")
    var disciplinaryActionDescription: String?,
    @SerializedName("DisciplinaryActionId")
    var disciplinaryActionId: Int?,
    @SerializedName("DisciplinaryActionName")
    var disciplinaryActionName: String?,
    @SerializedName("DisciplinaryEntryId")
    var disciplinaryEntryId: Int?,
    @SerializedName("EntryDate")
    var entryDate: String?,
    @SerializedName("EscalateEntryId")
    var escalateEntryId: Int?,
    @SerializedName("HomeroomTeacher")
    var homeRoomTeacher: String?,
    @SerializedName("ScheduleDayPeriodName")
    var scheduleDayPeriodName: String?,
    @SerializedName("StaffMemberName")
    var staffMemberName: String?,
    @SerializedName("StaffMemberUserCode")
    var staffMemberUserCode: String?,
    @SerializedName("StaffMemberUserId")
    var stallMemberUserId: Int?,
    @SerializedName("StudentExtId")
    var studentExtId: Int?,
    @SerializedName("StudentFirstName")
    var studentFirstName: String?,
    @SerializedName("StudentGrade")
    var studentGrade: String?,
    @SerializedName("StudentId")
    var studentId: Int?,
    @SerializedName("StudentLastName")
    var studentLastName: String?,
    @SerializedName("StudentSchoolId")
    var studentSchoolId: Int?,
    @SerializedName("TracCodeName")
    var tackCodeName: String?,
    @SerializedName("TracCodeUid")
    var tracCodeUid: Int?,
    @SerializedName("TracEntryActive")
    var tacEntryActive: Boolean?,
    @SerializedName("TracEntryDate")
    var tracEntryDate: String?,
    @SerializedName("TracEntryId")
    var tracEntryId: Int?,
    @SerializedName("TracEntryNotes")
    var tracEntryNotes: String?,
    @SerializedName("TracEntryTime")
    var tracEntryTime: String?
) {
    // String interpolation prints a null name as the text "null", so a missing first name with
    // last name "Lee" gives "null Lee"; no trimming or fallback is applied.
    fun studentFullName() = "$studentFirstName $studentLastName"
}
