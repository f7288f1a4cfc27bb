/*
 * Holds a person's first and last name, parcels them as two Strings in that order, and derives
 * display forms on each access. fullName joins them with one space, so first "ab" and last "cd"
 * give "ab cd". initials takes the first character of each and uppercases it, giving "AC".
 */
package com.ralriro.hero.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Name(
    @SerializedName("First")
    var first: String,
    @SerializedName("Last")
    var last: String
): Parcelable {

    val fullName: String
        get() = "$first $last"

    /**
     * Both names must be non-empty, because first[0] or last[0] on an empty String throws
     * StringIndexOutOfBoundsException.
     */
    val initials: String
        get() = "${first[0].uppercaseChar()}${last[0].uppercaseChar()}"

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(first)
        parcel.writeString(last)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Name> = Creator()
    }

    class Creator : Parcelable.Creator<Name> {
        override fun createFromParcel(parcel: Parcel) : Name {
            val first = parcel.readString()!!
            val last = parcel.readString()!!
            return Name(first, last)
        }

        override fun newArray(size: Int): Array<Name?> {
            return arrayOfNulls(size)
        }
    }
}
