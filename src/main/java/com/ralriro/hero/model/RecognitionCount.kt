/*
 * Pairs a count value with a name, which Gson fills from the "Value" and "Name" keys and Android
 * carries between components as a Parcelable. writeToParcel writes the int, then the string, and
 * Creator reads them back in that order, so changing one side alone would misread the parcel.
 */
package com.ralriro.hero.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class RecognitionCount : Parcelable {
    @SerializedName("Value")
    var value: Int
    @SerializedName("Name")
    var name: String

    constructor(value: Int, name: String) {
        this.value = value
        this.name = name
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(value)
        parcel.writeString(name)
    }

    class Creator : Parcelable.Creator<RecognitionCount> {

        override fun createFromParcel(parcel: Parcel): RecognitionCount {
            // A null name read back from the parcel throws through the !!.
            return RecognitionCount(parcel.readInt(),
                    parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<RecognitionCount?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecognitionCount> = Creator()
    }
}
