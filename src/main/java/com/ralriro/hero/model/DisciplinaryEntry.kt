package com.ralriro.hero.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Disciplinary Entry
 *
 * @property id the id of this entry
 * @property behaviourEntryId the linked behaviour entry id
 * @property tracCodeDisciplinaryActionId the trac code discipline action id this entry relates to.
 * @property entryDate the date of this entry.
 * @property complyDate the compliance date.
 * @property escalateEntryId the id of the discipline entry this entry escalates to.
 * @property notes general notes
 * @property meritValue the merit value of this entry
 * @property schoolId an id for the school
 * @property disciplinaryActionName the disciplinary action name
 * @property disciplinaryActionId the disciplinary action id
 */
class DisciplinaryEntry(
    @SerializedName("Id") var id: Int? = null,
    @SerializedName("BehaviorEntryId") var behaviourEntryId: Int? = null,
    @SerializedName("TracCodeDisciplinaryActionId") var tracCodeDisciplinaryActionId: String? = null,
    @SerializedName("EntryDate") var entryDate: String? = null,
    @SerializedName("ComplyDate") var complyDate: String? = null,
    @SerializedName("EscalateEntryId") var escalateEntryId: Int? = null,
    @SerializedName("Notes") var notes: String? = null,
    @SerializedName("MeritValue") var meritValue: Int? = null,
    @SerializedName("SchoolId") var schoolId: String? = null,
    @SerializedName("DisciplinaryActionName") var disciplinaryActionName: String? = null,
    @SerializedName("DisciplinaryActionId") var disciplinaryActionId: String? = null
) : Parcelable {

    /**
     * Throws NullPointerException when disciplinaryActionName is null, which the default
     * constructor allows.
     */
    override fun toString() = disciplinaryActionName!!

    override fun describeContents() = 0

    /**
     * writeInt cannot hold null, so each nullable Int is written as a 1 flag followed by its
     * value, or as a lone 0 when null. writeString accepts null directly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        this.id?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        this.behaviourEntryId?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        parcel.writeString(this.tracCodeDisciplinaryActionId)
        parcel.writeString(this.entryDate)
        parcel.writeString(this.complyDate)
        this.escalateEntryId?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        parcel.writeString(this.notes)

        this.meritValue?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        parcel.writeString(this.schoolId)
        parcel.writeString(this.disciplinaryActionName)
        parcel.writeString(this.disciplinaryActionId)
    }

    class Creator : Parcelable.Creator<DisciplinaryEntry> {
        override fun createFromParcel(parcel: Parcel): DisciplinaryEntry {
            // Reads must follow writeToParcel's order exactly: id, behaviourEntryId, three
            // strings, escalateEntryId, notes, meritValue, then three strings. For a null id the
            // parcel holds only the 0 flag, so the next read starts on behaviourEntryId's flag.
            return DisciplinaryEntry(
                if(parcel.readInt()!=0) parcel.readInt() else null,
                if(parcel.readInt()!=0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if(parcel.readInt()!=0) parcel.readInt() else null,
                parcel.readString(),
                if(parcel.readInt()!=0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<DisciplinaryEntry?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DisciplinaryEntry> = Creator()
    }
}
