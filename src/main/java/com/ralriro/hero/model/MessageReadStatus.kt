/*
 * Records when a thread participant read a message, under Gson names, and parcels it as Int,
 * String, Int, Int, String in constructor order. createFromParcel reads the same sequence. Because
 * key and readDateTime are non-null properties, a null read for either throws NullPointerException
 * at the !! instead of building an object. readDateTime stays a raw String, with no date parsing.
 */
package com.ralriro.hero.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class MessageReadStatus(
    @SerializedName("MessageReadStatusID")
    var messageReadStatusId: Int,
    @SerializedName("Key")
    var key: String,
    @SerializedName("TracMessageID")
    var tracMessageId: Int,
    @SerializedName("ThreadParticipantID")
    var threadParticipantId: Int,
    @SerializedName("ReadDateTime")
    var readDateTime: String
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order must match createFromParcel: status id, key, message id, participant id, read
     * time.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(messageReadStatusId)
        parcel.writeString(key)
        parcel.writeInt(tracMessageId)
        parcel.writeInt(threadParticipantId)
        parcel.writeString(readDateTime)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<MessageReadStatus> = Creator()
    }

    class Creator : Parcelable.Creator<MessageReadStatus> {
        override fun createFromParcel(parcel: Parcel) : MessageReadStatus {
            val messageReadStatusId = parcel.readInt()
            val key = parcel.readString()!!
            val tracMessageId = parcel.readInt()
            val threadParticipantId = parcel.readInt()
            val readDateTime = parcel.readString()!!
            return MessageReadStatus(
                messageReadStatusId,
                key,
                tracMessageId,
                threadParticipantId,
                readDateTime
            )
        }

        override fun newArray(size: Int): Array<MessageReadStatus?> {
            return arrayOfNulls(size)
        }
    }
}
