/*
 * Holds a full event definition from JSON: ids, names, start and end strings, recurrence type,
 * visibility hours and two flags, plus two nested recurrence objects. The class is Parcelable.
 * writeToParcel flattens everything into one parcel, writing the scalar fields first and then the
 * nested objects' own fields, with no marker between them. createFromParcel reads the values back
 * in the same sequence and hands the same parcel to the nested creators. Every write and read must
 * therefore stay in matching order.
 */
package com.ralriro.hero.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class EventTemplate(
        @SerializedName("EventID") var eventId: Int,
        @SerializedName("CategoryID") var categoryId: Int,
        @SerializedName("CategoryName") var categoryName: String,
        @SerializedName("EventName") var eventName: String,
        @SerializedName("EventStart") var eventStart: String,
        @SerializedName("EventEnd") var eventEnd: String,
        @SerializedName("RecurrenceType") var recurrenceType: Int,
        @SerializedName("MustScanOut") var mustScanOut: Boolean,
        @SerializedName("VisibleHourFrom") var visibleHourFrom: Int,
        @SerializedName("VisibleHourTo") var visibleHourTo: Int,
        @SerializedName("EventActive") var eventActive: Boolean,
        @SerializedName("EventRecurrence") var eventRecurrence: EventRecurrence,
        @SerializedName("EventRangeOfRecurrence") var eventRangeRecurrence: EventRangeRecurrence
) : Parcelable {
    override fun toString(): String {
        return eventName
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(eventId)
        parcel.writeInt(categoryId)
        parcel.writeString(categoryName)
        parcel.writeString(eventName)
        parcel.writeString(eventStart)
        parcel.writeString(eventEnd)
        parcel.writeInt(recurrenceType)
        // Booleans are stored as the int 1 or 0. createFromParcel turns any non-zero int back into
        // true.
        parcel.writeInt(if (mustScanOut) 1 else 0)
        parcel.writeInt(visibleHourFrom)
        parcel.writeInt(visibleHourTo)
        parcel.writeInt(if (eventActive) 1 else 0)
        // The nested objects are written inline through their own writeToParcel, not as
        // Parcelables, so the parcel records neither their type nor whether they are present.
        // Their fields simply follow visibleHourTo and eventActive.
        eventRecurrence.writeToParcel(parcel,0)
        eventRangeRecurrence.writeToParcel(parcel,0)
    }

    companion object CREATOR : Parcelable.Creator<EventTemplate> {
        override fun createFromParcel(parcel: Parcel): EventTemplate {
            return EventTemplate(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    EventRecurrence.createFromParcel(parcel),
                    EventRangeRecurrence.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<EventTemplate?> {
            return arrayOfNulls(size)
        }
    }
}
