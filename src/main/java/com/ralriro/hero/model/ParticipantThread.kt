/*
 * Models a message thread for one student and one tracked entry, filled from JSON through the
 * SerializedName keys, with derived display strings and Parcel support. The display getters read
 * tracEntryTime and the last element of tracMessageList and pass them through DateUtils.
 * writeToParcel writes every field in a fixed order, and Creator.createFromParcel reads them back
 * in exactly that order. Each list is written as a count followed by its items, and the items are
 * delegated to the ThreadParticipants and TracMessage parcel code, so adding or moving a field
 * means changing both methods together.
 */
package com.ralriro.hero.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.ralriro.hero.util.DateUtils
import java.util.Calendar
import java.util.Date

/**
 * Every parameter has a default, so an instance can be built with no arguments. participantName
 * has no SerializedName, so Gson can only match it under its own field name, but it still travels
 * through the parcel.
 */
class ParticipantThread(
        @SerializedName("MessageThreadID") var messageThreadId: Int = 0,
        @SerializedName("Key") var key: String = "",
        @SerializedName("TracEntryID") var trackEntryId: Int = 0,
        @SerializedName("CreatedByUserID") var createdUserId: Int = 0,
        @SerializedName("CreationDateTime") var creationDateTime: String = "",
        @SerializedName("IsOpen") var isOpen: Boolean = false,
        @SerializedName("ParticipantUserID") var participantUserId: Int = 0,
        @SerializedName("StudentID") var studentId: Int = 0,
        @SerializedName("StudentFirstName") var studentFirstName: String = "",
        @SerializedName("StudentLastName") var studentLastName: String = "",
        @SerializedName("StudentMiddleInitial") var studentMiddleInitial: String = "",
        @SerializedName("CreatedByUserCode") var createdByUserCode: String = "",
        @SerializedName("CreatedByUserFirstName") var createdByUserFirstName: String = "",
        @SerializedName("CreatedByUserLastName") var createdByUserLastName: String = "",
        @SerializedName("TracCodeName") var tracCodeName: String = "",
        @SerializedName("TracEntryTime") var tracEntryTime: String = "",
        @SerializedName("ThreadMessageCount") var threadMessageCount: Int = 0,
        @SerializedName("ThreadUnreadMessageCount") var threadUnreadMessageCount: Int = 0,
        @SerializedName("ThreadParticipants") var threadParticipantList: List<ThreadParticipants> = listOf(),
        @SerializedName("TracMessages") var tracMessageList: List<TracMessage> = mutableListOf<TracMessage>(),
        var participantName: String = ""): Parcelable {

    // Joins first and last name with one space and leaves out the middle initial, so two empty
    // names give " ".
    val studentName: String
        get() = studentFirstName + " " + studentLastName

    // Parses tracEntryTime with the "yyyy-MM-dd HH:mm:ss" pattern and then formats it as a medium
    // date. Because of the !!, a null from formatMediumDate throws a NullPointerException here.
    fun formattedTrackDate(): String =
            DateUtils.formatMediumDate(DateUtils.parseDate(tracEntryTime, "yyyy-MM-dd HH:mm:ss"))!!

    // For a tracCodeName "X" this gives "X on " plus the medium date, and it inherits any throw
    // from formattedTrackDate.
    val threadInformation: String
        get() = tracCodeName + " on " + formattedTrackDate()

    val lastMessageDate: Date?
        get() {
            // isNullOrEmpty also covers a null list, which reflection-based Gson can store despite
            // the non-null type. The last element is treated as the latest message.
            return if(tracMessageList.isNullOrEmpty()) {
                null
            } else DateUtils.parseDateInZone(
                    tracMessageList[tracMessageList.size - 1].creationDateTime, "America/New_York", "yyyy-MM-dd HH:mm:ss")
        }

    // Time of day for today, weekday name within the last week, otherwise the date.
    val lastMessageDateTime: String
        get() {
            // With no messages the label is empty instead of a date.
            if(tracMessageList.isNullOrEmpty()) {
                return ""
            } else {

                val currentTime = tracMessageList[tracMessageList.size - 1]

                // nowCal uses the device's default zone. The message instant is parsed as New York
                // time but compared in the default zone, so the day checks follow the device's
                // calendar.
                val nowCal = Calendar.getInstance()
                val msgCal = Calendar.getInstance()
                val msgDate = DateUtils.parseDateInZone(currentTime.creationDateTime, "America/New_York", "yyyy-MM-dd HH:mm:ss")
                msgCal.timeInMillis = msgDate!!.time
                // date holds the same instant as msgDate, copied through msgCal.
                val date = Date()
                date.time = msgCal.timeInMillis

                // The day-of-year checks only make sense within one calendar year, so a message
                // from the previous year always falls through to the long date.
                val sameYear = nowCal.get(Calendar.YEAR) == msgCal.get(Calendar.YEAR)
                if (sameYear && nowCal.get(Calendar.DAY_OF_YEAR) == msgCal.get(Calendar.DAY_OF_YEAR)) {
                    return DateUtils.formatTimeOfDay(date)!!
                }
                // Worked example: if today is day 100, a message on day 94 has a difference of 6
                // and shows its weekday name, while one on day 93 has a difference of 7 and shows
                // the long date.
                return if (sameYear && nowCal.get(Calendar.DAY_OF_YEAR) - msgCal.get(Calendar.DAY_OF_YEAR) <= 6) {
                    DateUtils.formatDateOrNull(date, "EEEE")!!
                } else DateUtils.formatLongDate(date)!!
            }
        }

    // Returns 0 because no file descriptors are written.
    override fun describeContents(): Int {
        return 0
    }

    // The write order must match the read order in Creator.createFromParcel. The boolean is
    // written as the int 1 or 0.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(messageThreadId)
        dest.writeString(key)
        dest.writeInt(trackEntryId)
        dest.writeInt(createdUserId)
        dest.writeString(creationDateTime)
        dest.writeInt(if (isOpen) 1 else 0)
        dest.writeInt(participantUserId)
        dest.writeInt(studentId)
        dest.writeString(studentFirstName)
        dest.writeString(studentLastName)
        dest.writeString(studentMiddleInitial)
        dest.writeString(createdByUserCode)
        dest.writeString(createdByUserFirstName)
        dest.writeString(createdByUserLastName)
        dest.writeString(tracCodeName)
        dest.writeString(tracEntryTime)
        dest.writeInt(threadMessageCount)
        dest.writeInt(threadUnreadMessageCount)
        // Each list size is written before its items, so the reader knows how many items to read
        // back.
        dest.writeInt(threadParticipantList.size)
        for (participant in threadParticipantList) {
            participant.writeToParcel(dest, 0)
        }
        dest.writeInt(tracMessageList.size)
        for (message in tracMessageList) {
            message.writeToParcel(dest, 0)
        }
        dest.writeString(participantName)
    }

    // @JvmField exposes CREATOR as a static field, which is where Android looks for a Parcelable's
    // creator.
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ParticipantThread> = Creator()
    }

    class Creator : Parcelable.Creator<ParticipantThread> {
        /**
         * Reads the values in the same order that writeToParcel wrote them. Any nonzero int for
         * isOpen counts as true.
         */
        override fun createFromParcel(source: Parcel): ParticipantThread {
            val messageThreadId = source.readInt()
            val key = source.readString()
            val trackEntryId = source.readInt()
            val createdUserId = source.readInt()
            val creationDateTime = source.readString()
            val isOpen = source.readInt() != 0
            val participantUserId = source.readInt()
            val studentId = source.readInt()
            val studentFirstName = source.readString()
            val studentLastName = source.readString()
            val studentMiddleInitial = source.readString()
            val createdByUserCode = source.readString()
            val createdByUserFirstName = source.readString()
            val createdByUserLastName = source.readString()
            val tracCodeName = source.readString()
            val tracEntryTime = source.readString()
            val threadMessageCount = source.readInt()
            val threadUnreadMessageCount = source.readInt()
            val threadParticipants = mutableListOf<ThreadParticipants>()
            // i starts as the stored count and counts down, reading one participant from the
            // parcel on each pass.
            var i = source.readInt()
            while (i != 0) {
                threadParticipants.add(ThreadParticipants.CREATOR.createFromParcel(source))
                i--
            }

            val messages = mutableListOf<TracMessage>()
            i = source.readInt()
            while (i != 0) {
                messages.add(TracMessage.CREATOR.createFromParcel(source))
                i--
            }

            // participantName comes last because writeToParcel writes it last.
            val participantName = source.readString()

            return ParticipantThread(
                    messageThreadId,
                    key,
                    trackEntryId,
                    createdUserId,
                    creationDateTime,
                    isOpen,
                    participantUserId,
                    studentId,
                    studentFirstName,
                    studentLastName,
                    studentMiddleInitial,
                    createdByUserCode,
                    createdByUserFirstName,
                    createdByUserLastName,
                    tracCodeName,
                    tracEntryTime,
                    threadMessageCount,
                    threadUnreadMessageCount,
                    threadParticipants,
                    messages,
                    participantName
            )
        }

        /**
         * Returns an array filled with nulls, as Parcelable.Creator expects.
         */
        override fun newArray(size: Int): Array<ParticipantThread?> {
            return arrayOfNulls(size)
        }
    }
}
