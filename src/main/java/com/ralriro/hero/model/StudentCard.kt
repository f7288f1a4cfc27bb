/*
 * Carries a compact student summary mapped from JSON by Gson and passed through Parcels. The
 * nested `Name` and `Points` objects are written inline into the same Parcel through their own
 * `writeToParcel`. They are read back through their `CREATOR`s at the same positions, so both
 * orders must stay in step.
 */
package com.ralriro.hero.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class StudentCard(
    @SerializedName("StudentId") var studentId: Int,
    @SerializedName("StudentExternalId") var studentExtId: String,
    @SerializedName("Grade") var grade: String,
    @SerializedName("Name") var name: Name,
    @SerializedName("SchoolId") var schoolId: Int,
    @SerializedName("Points") var points: Points,
    var messageCount: Int): Parcelable
{
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(studentId)
        out.writeString(studentExtId)
        out.writeString(grade)
        // The name's fields are written inline at this point and must be read at the same point in
        // `createFromParcel`.
        name.writeToParcel(out, 0)
        out.writeInt(schoolId)
        points.writeToParcel(out, 0)
        out.writeInt(messageCount)
    }

    class Creator: Parcelable.Creator<StudentCard> {
        override fun createFromParcel(parcel: Parcel): StudentCard
        {
            return StudentCard(
                studentId = parcel.readInt(),
                studentExtId = parcel.readString()!!,
                grade = parcel.readString()!!,
                name = Name.CREATOR.createFromParcel(parcel),
                schoolId = parcel.readInt(),
                points = Points.CREATOR.createFromParcel(parcel), messageCount = parcel.readInt())
        }

        override fun newArray(size: Int): Array<StudentCard?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StudentCard> = Creator()
    }
}
