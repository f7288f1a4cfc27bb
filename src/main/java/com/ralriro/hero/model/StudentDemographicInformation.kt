/*
 * Holds a student's demographic data from JSON and passes it through Parcels. The nested
 * `StudentName` is written first, inline, through its own `writeToParcel`. It is read first in
 * `createFromParcel` through `StudentName.CREATOR`, so the two sides share one field order.
 */
package com.ralriro.hero.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class StudentDemographicInformation(
    @SerializedName("Name") var studentName: StudentName,
    @SerializedName("StudentExternalId") var studentExternalId: String,
    @SerializedName("StudentId") var studentId: Int,
    @SerializedName("Grade") var grade: String,
    @SerializedName("SchoolId") var schoolId: Int): Parcelable
{
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int)
    {
        // The name comes first, so `createFromParcel` must start by reading it before the scalar
        // fields.
        studentName.writeToParcel(out, 0)
        out.writeString(studentExternalId)
        out.writeInt(studentId)
        out.writeString(grade)
        out.writeInt(schoolId)
    }

    class Creator: Parcelable.Creator<StudentDemographicInformation> {
        override fun createFromParcel(parcel: Parcel): StudentDemographicInformation
        {
            return StudentDemographicInformation(
                studentName = StudentName.CREATOR.createFromParcel(parcel),
                studentExternalId = parcel.readString()!!,
                studentId = parcel.readInt(),
                grade = parcel.readString()!!,
                schoolId = parcel.readInt())
        }

        override fun newArray(size: Int): Array<StudentDemographicInformation?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StudentDemographicInformation> = Creator()
    }
}
