/*
 * Pairs two integer settings that Gson fills from JSON and makes them Parcelable. EventTemplate
 * calls writeToParcel and createFromParcel on it directly, so this two-int layout sits inside
 * every EventTemplate parcel.
 */
package com.ralriro.hero.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class EventRecurrence(
        @SerializedName("DailyPeriodGroup") var dailyPeriodGroup: Int,
        @SerializedName("EveryNbDays") var eventNbDays: Int
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(dailyPeriodGroup)
        parcel.writeInt(eventNbDays)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EventRecurrence> {
        override fun createFromParcel(parcel: Parcel): EventRecurrence {
            // The read order must match the write order: dailyPeriodGroup first, then eventNbDays.
            return EventRecurrence(
                    parcel.readInt(),
                    parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<EventRecurrence?> {
            return arrayOfNulls(size)
        }
    }
}
