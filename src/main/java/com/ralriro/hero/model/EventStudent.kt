/*
 * Holds a student record, including optional scan-in and scan-out strings, that Gson fills from
 * JSON and that is Parcelable so it can be passed between Android components. The parcel layout is
 * int, two strings, int, then four strings. writeToParcel and createFromParcel must keep this
 * order in step, because a Parcel stores values without names.
 */
package com.ralriro.hero.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class EventStudent(
        @SerializedName("StudentId") var studentId: Int,
        @SerializedName("FirstName") var firstName: String,
        @SerializedName("LastName") var lastName: String,
        @SerializedName("ExternalStudentId") var externalStudentId: Int,
        @SerializedName("Grade") var grade: String,
        @SerializedName("Status") var status: String,
        @SerializedName("ScanIn") var scanIn: String?,
        @SerializedName("ScanOut") var scanOut: String?
) : Parcelable {

    /**
     * Joins the first and last names with one space, for example "Ana" and "Lee" give "Ana Lee".
     * The getter runs on each read, so it reflects later changes to either var.
     */
    val fullName: String
        get() = "$firstName $lastName"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(studentId)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeInt(externalStudentId)
        parcel.writeString(grade)
        parcel.writeString(status)
        parcel.writeString(scanIn)
        parcel.writeString(scanOut)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EventStudent> {
        override fun createFromParcel(parcel: Parcel): EventStudent {
            // Only scanIn and scanOut are read without !!, so only those two can come back null. A
            // null in any other string slot throws.
            return EventStudent(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<EventStudent?> {
            return arrayOfNulls(size)
        }
    }
}
