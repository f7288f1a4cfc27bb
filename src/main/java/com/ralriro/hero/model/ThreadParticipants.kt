/*
 * Holds one participant of a message thread, decoded by Gson and made Parcelable for passing
 * between Android components. writeToParcel writes the scalar fields, then the size of
 * messageReadStatusList, then each entry's own parcel data. The private constructor reads in that
 * same order and hands the tail to convertList to rebuild the list. The write and read sequences
 * must stay in lockstep, because a Parcel carries no field names.
 */
package com.ralriro.hero.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ThreadParticipants(
        @SerializedName("ThreadParticipantID") var threadParticipantId: Int,
        @SerializedName("Key") var key: String,
        @SerializedName("ParticipantUserID") var participandUserId: Int,
        @SerializedName("MessageThreadID") var messageThreadId: Int,
        @SerializedName("ParticipantUserCode") var participandUserCode: String,
        @SerializedName("ParticipantUserLastName") var participandUserLastName: String,
        @SerializedName("ParticipantUserFirstName") var participandUserFirstName: String,
        @SerializedName("MessageReadStatuss") var messageReadStatusList: List<MessageReadStatus>

): Parcelable {

    private constructor(source: Parcel): this(
            source.readInt(),
            source.readString(),
            source.readInt(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
            convertList(source)
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(threadParticipantId)
        parcel.writeString(key)
        parcel.writeInt(participandUserId)
        parcel.writeInt(messageThreadId)
        parcel.writeString(participandUserCode)
        parcel.writeString(participandUserLastName)
        parcel.writeString(participandUserFirstName)

        // The count goes first so convertList knows how many entries to read back.
        parcel.writeInt(messageReadStatusList.size)

        for (x in messageReadStatusList) {
            // Entries are written inline with no type header, which is why the reader calls
            // MessageReadStatus.CREATOR directly instead of a generic readParcelable.
            x.writeToParcel(parcel, 0)
        }
    }

    class Creator : Parcelable.Creator<ThreadParticipants> {
        override fun newArray(size: Int): Array<ThreadParticipants?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(source: Parcel): ThreadParticipants = ThreadParticipants(source)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ThreadParticipants> = Creator()

        // Reads the element count followed by that many parcelled entries
        private fun convertList(source: Parcel): List<MessageReadStatus> {
            val messageReadStatusListCount = source.readInt()
            var i = messageReadStatusListCount
            // The capacity is preset to the count, and the loop reads one entry per pass; for
            // example, a count of 2 runs twice and consumes two entries from the parcel.
            val messageReadStatus = ArrayList<MessageReadStatus>(messageReadStatusListCount)
            while (i != 0) {
                messageReadStatus.add(MessageReadStatus.CREATOR.createFromParcel(source))
                i -= 1
            }
            return messageReadStatus
        }
    }
}
