/*
 * Holds a student's first and last name, decoded by Gson and made Parcelable so it can pass
 * between Android components. The names are written first name then last name, the order the
 * private constructor reads them back.
 */
package com.ralriro.hero.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class StudentName (

        @SerializedName("First")
        var firstName: String,

        @SerializedName("Last")
        var lastName: String

): Parcelable {

    val fullName:String
        get() = "$firstName $lastName"

    /**
     * Built from the first character of each name, upper-cased, so both names must be non-empty;
     * for example, "ana" and "lee" give "AL".
     */
    val initials:String
        get() {
            return "${firstName[0].toUpperCase()}${lastName[0].toUpperCase()}"
        }

    private constructor(source:Parcel): this(source.readString(),source.readString())

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstName)
        parcel.writeString(lastName)
    }

    class Creator : Parcelable.Creator<StudentName> {
        override fun createFromParcel(source: Parcel): StudentName = StudentName(source)

        override fun newArray(size: Int): Array<StudentName?> = arrayOfNulls(size)

    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<StudentName> = Creator()

    }
}
