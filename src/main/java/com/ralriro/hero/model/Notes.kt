/*
 * Plain Gson model for a note record. Every field is nullable and defaults to null, so any of them
 * can be missing from the JSON. Unlike the parcelable models, it has no Parcel support.
 * redInvolvedPersonId maps the key RefInvolvedPersonId.
 */
package com.ralriro.hero.model

import com.google.gson.annotations.SerializedName

class Notes(
    @SerializedName("RefInvolvedPersonId")
    var redInvolvedPersonId: Int? = null,
    @SerializedName("ReferenceCode")
    var referenceCode: String? = null,
    @SerializedName("RollbackDate")
    var rollbackDate: String? = null,
    @SerializedName("ScheduleDayPeriodId")
    var scheduleDayPeriodId: Int? = null,
    @SerializedName("ScheduleDayPeriodName")
    var scheduleDayPeriodName: String? = null,
    @SerializedName("SchoolId")
    var schoolId: Int? = null,
    @SerializedName("StaffMember")
    var staffMember: String? = null,
    @SerializedName("StudentId")
    var studentId: Int? = null,
    @SerializedName("UserId")
    var userId: Int? = null
)
