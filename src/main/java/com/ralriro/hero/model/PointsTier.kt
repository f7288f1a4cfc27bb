/*
 * Carries a points tier (id, name, target) that Gson fills from the "Id", "Name" and "Target" JSON
 * keys and that Android passes between components as a Parcelable. writeToParcel and Creator must
 * keep the same field order: int, string, int.
 */
package com.ralriro.hero.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class PointsTier : Parcelable {
    @SerializedName("Id")
    var id: Int
    @SerializedName("Name")
    var name: String
    @SerializedName("Target")
    var target: Int

    constructor(id: Int, name: String, target: Int) {
        this.id = id
        this.name = name
        this.target = target
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(target)
    }

    class Creator : Parcelable.Creator<PointsTier> {

        override fun createFromParcel(parcel: Parcel): PointsTier {
            // Reads the fields in the order they were written; a null name in the parcel makes the
            // !! throw a NullPointerException.
            return PointsTier(parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt())
        }

        override fun newArray(size: Int): Array<PointsTier?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PointsTier> = Creator()
    }
}
