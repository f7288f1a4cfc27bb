/*
 * Holds one message record that Gson maps from JSON through the SerializedName keys, and
 * implements Parcelable so the record can be passed between Android components. writeToParcel and
 * CREATOR must stay in step: one writes the nine fields in a fixed order, and the other reads them
 * back in that same order to rebuild the object.
 */
package com.ralriro.hero.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class TracMessage(
    @field:SerializedName("TracMessageID") var tracMessageId: Int,
    @field:SerializedName("Key") var key: String,
    @field:SerializedName("MessageThreadID") var messageThreadId: Int,
    @field:SerializedName("CreatedByUserID") var createdByUserId: Int,
    @field:SerializedName("MessageText") var messageText: String,
    @field:SerializedName("CreationDateTime") var creationDateTime: String,
    @field:SerializedName("CreatedByUserCode") var createdByUserCode: String,
    @field:SerializedName("CreatedByUserFirstName") var createdByUserFirstName: String,
    @field:SerializedName("CreatedByUserLastName") var createdByUserLastName: String
) : Parcelable {


    /**
     * Returns 0 because the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the fields in constructor order. createFromParcel reads them back in that order and
     * by type, so reordering or adding a field here without the same change there shifts every
     * later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(tracMessageId)
        parcel.writeString(key)
        parcel.writeInt(messageThreadId)
        parcel.writeInt(createdByUserId)
        parcel.writeString(messageText)
        parcel.writeString(creationDateTime)
        parcel.writeString(createdByUserCode)
        parcel.writeString(createdByUserFirstName)
        parcel.writeString(createdByUserLastName)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<TracMessage> {
            override fun createFromParcel(parcel: Parcel): TracMessage {
                // Each readString()!! asserts a non-null result, so a null string in the parcel
                // throws a NullPointerException here.
                return TracMessage(
                    parcel.readInt(), parcel.readString()!!, parcel.readInt(), parcel.readInt(), parcel.readString()!!,
                    parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!
                )
            }

            // Parcel calls this to allocate typed arrays, and every slot stays null until it is
            // filled.
            override fun newArray(size: Int): Array<TracMessage?> {
                return arrayOfNulls(size)
            }

        }
    }
}
