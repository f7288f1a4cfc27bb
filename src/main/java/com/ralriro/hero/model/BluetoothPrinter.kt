/*
 * Carries a printer's name and address through Intents and Bundles as a Parcelable.
 */
package com.ralriro.hero.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The Parcelable writes the constructor properties in order. toString returns the name so
 * list adapters display it.
 */
class BluetoothPrinter(val name: String,
                       val address: String): Parcelable {
    override fun toString() = name

    /**
     * Reads the two strings in the same order writeToParcel writes them. Changing the order on
     * only one side swaps name and address.
     */
    private constructor(source: Parcel): this(source.readString()!!, source.readString()!!)

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(address)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Android runtime needs to rebuild
         * Parcelable objects.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<BluetoothPrinter> {
            override fun createFromParcel(source: Parcel): BluetoothPrinter = BluetoothPrinter(source)

            override fun newArray(size: Int): Array<BluetoothPrinter?> = arrayOfNulls(size)
        }
    }
}
