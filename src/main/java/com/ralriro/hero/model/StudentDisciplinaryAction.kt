/*
 * Holds one disciplinary action record that Gson maps from JSON by the SerializedName keys, and
 * that passes between Android components as a Parcelable. writeToParcel writes the fields in a
 * fixed order, and the private Parcel constructor reads them back in the same order, so the two
 * must change together. Nullable strings are written directly, while the nullable Boolean and Int
 * each travel as a presence flag followed by the value.
 */
package com.ralriro.hero.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class StudentDisciplinaryAction(

        @SerializedName("EntryDate")
        var entryDate: String?,

        @SerializedName("Name")
        var name: String?,

        @SerializedName("Description")
        var description: String?,

        @SerializedName("ComplianceRequired")
        var complianceRequired: Boolean?,

        @SerializedName("Notes")
        var notes: String?,

        @SerializedName("TracEntryId")
        var tracEntryId: Int?,

        @SerializedName("TracCodeName")
        var tracCodeName: String?

):Parcelable {

    // Nullable values are preceded by a presence flag (1 = present, 0 = null)
    private constructor(source: Parcel): this(source.readString(), source.readString(),source.readString(),
            if(source.readInt() != 0) source.readInt() != 0 else null,
            source.readString(),if(source.readInt() != 0) source.readInt() else null, source.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(entryDate)
        parcel.writeString(name)
        parcel.writeString(description)
        // For example, false is written as 1 then 0 and null as a lone 0; the constructor reads
        // the flag first and reads the value only when the flag is non-zero.
        if (complianceRequired != null){
            parcel.writeInt(1)
            parcel.writeInt(if(complianceRequired as Boolean) 1 else 0)
        }
        else
            parcel.writeInt(0)

        parcel.writeString(notes)
        if (tracEntryId != null) {
            parcel.writeInt(1)
            parcel.writeInt(tracEntryId as Int)
        }else{
            parcel.writeInt(0)
        }
        parcel.writeString(tracCodeName)
    }

    class Creator : Parcelable.Creator<StudentDisciplinaryAction> {
        override fun createFromParcel(source: Parcel): StudentDisciplinaryAction = StudentDisciplinaryAction(source)
        override fun newArray(size: Int): Array<StudentDisciplinaryAction?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static Java field, which the Android Parcelable machinery
         * looks up to rebuild instances.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<StudentDisciplinaryAction> = Creator()
    }
}
