/*
 * Holds one event record whose fields Gson fills from the JSON keys in SerializedName, and makes
 * it Parcelable so it can be passed between Android components. writeToParcel and CREATOR must use
 * the same field order: two ints, then three strings.
 */
package com.ralriro.hero.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class Event(
        @SerializedName("EventTrackID") var eventTrackId: Int,
        @SerializedName("CategoryID") var categoryId: Int,
        @SerializedName("CategoryName") var categoryName: String,
        @SerializedName("EventName") var eventName: String,
        @SerializedName("EventStart") var eventStart: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(eventTrackId)
        parcel.writeInt(categoryId)
        parcel.writeString(categoryName)
        parcel.writeString(eventName)
        parcel.writeString(eventStart)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Event> {
        override fun createFromParcel(parcel: Parcel): Event {
            // Reads are passed to the constructor in the order writeToParcel wrote them. The !! on
            // each string throws if a null string was written.
            return Event(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Event?> {
            return arrayOfNulls(size)
        }
    }
}
