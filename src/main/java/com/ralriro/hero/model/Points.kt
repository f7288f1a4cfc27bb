/*
 * Holds positive, negative and balance point totals, each of which may be null, with Parcel
 * support and a short signed label for the balance.
 */
package com.ralriro.hero.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Points : Parcelable {
    @SerializedName("Positive")
    var positive: Int?=null
    @SerializedName("Negative")
    var negative: Int?=null
    @SerializedName("Balance")
    var balance: Int?=null

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each nullable value is written as a presence flag, 1 or 0, and the value follows only when
     * the flag is 1.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (positive != null) {
            dest.writeInt(1)
            dest.writeInt(positive!!)
        } else {
            dest.writeInt(0)
        }

        if (negative != null) {
            dest.writeInt(1)
            dest.writeInt(negative!!)
        } else {
            dest.writeInt(0)
        }

        if (balance != null) {
            dest.writeInt(1)
            dest.writeInt(balance!!)
        } else {
            dest.writeInt(0)
        }
    }

    constructor(positive: Int?, negative: Int?, balance: Int?) {
        this.positive = positive
        this.negative = negative
        this.balance = balance
    }

    /**
     * Worked examples: a balance of 1234 gives "+1.2k", 500 gives "+500", 0 gives "0", -20 gives
     * "-20", and null gives "". Negative values are never shortened. String.format uses the
     * default locale, so the decimal separator can vary.
     */
    fun formattedPoints(): String {

        if (balance == null) {
            return ""
        } else {
            if (balance!! >= 1000) {
                val count = balance!!.toDouble()
                val formatted = String.format("%.1f", count / 1000)
                return "+" + formatted + "k"
            } else {
                return if (balance!! > 0) {
                    "+" + balance!!.toString()
                } else {
                    balance!!.toString()
                }
            }
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Points> = Creator()
    }

    class Creator : Parcelable.Creator<Points> {
        /**
         * Kotlin evaluates the arguments left to right, so each flag is read just before its
         * value, in the order writeToParcel used.
         */
        override fun createFromParcel(`in`: Parcel): Points {
            return Points(
                    if (`in`.readInt() != 0) `in`.readInt() else null,
                    if (`in`.readInt() != 0) `in`.readInt() else null,
                    if (`in`.readInt() != 0) `in`.readInt() else null)
        }

        override fun newArray(size: Int): Array<Points?> {
            return arrayOfNulls<Points>(size)
        }
    }
}
