/*
 * Holds a range type code, start and end date strings and an occurrence count, filled from JSON
 * keys by Gson and Parcelable for Android. EventTemplate writes this object inline into its own
 * parcel, so changing the field order here also changes that parcel's layout.
 */
package com.ralriro.hero.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class EventRangeRecurrence(
        @SerializedName("RangeOfRecurrenceType") var rangeOfRecurrenceType: Int,
        @SerializedName("StartByDate") var startDate: String,
        @SerializedName("EndByDate") var endDate: String,
        @SerializedName("NbOfOccurences") var numberOrOcurrences: Int
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(rangeOfRecurrenceType)
        parcel.writeString(startDate)
        parcel.writeString(endDate)
        parcel.writeInt(numberOrOcurrences)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EventRangeRecurrence> {
        override fun createFromParcel(parcel: Parcel): EventRangeRecurrence {
            // Reads follow the order of writeToParcel: int, string, string, int. A null date
            // string makes the !! throw.
            return EventRangeRecurrence(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<EventRangeRecurrence?> {
            return arrayOfNulls(size)
        }
    }
}
