/*
 * Holds three Int merit tallies under Gson names and parcels them as three Ints in the order
 * positive, negative, balance. createFromParcel reads them back positionally, so reordering either
 * side would swap the values. Balance is stored as given, not computed from the other two.
 */
package com.ralriro.hero.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class MeritPoints(
    @SerializedName("Positive")
    var positive: Int,
    @SerializedName("Negative")
    var negative: Int,
    @SerializedName("Balance")
    var balance: Int
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(positive)
        parcel.writeInt(negative)
        parcel.writeInt(balance)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<MeritPoints> = Creator()
    }

    class Creator : Parcelable.Creator<MeritPoints> {
        /**
         * For example, a parcel holding 5, 2, 3 gives positive 5, negative 2 and balance 3.
         */
        override fun createFromParcel(parcel: Parcel) : MeritPoints {
            val positive = parcel.readInt()
            val negative = parcel.readInt()
            val balance = parcel.readInt()
            return MeritPoints(positive, negative, balance)
        }

        override fun newArray(size: Int): Array<MeritPoints?> {
            return arrayOfNulls(size)
        }
    }
}
