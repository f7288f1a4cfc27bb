package com.ralriro.hero.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize builds the Parcelable from the constructor properties. toString returns the name so
 * list adapters display it.
 */
@Parcelize
class BluetoothPrinter(val name: String,
                       val address: String): Parcelable {
    override fun toString() = name
}
