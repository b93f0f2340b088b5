/*
 * Holds three doubles and round-trips them through an Android Parcel; SplayPaymentOption carries
 * lists of these inside its own parcel.
 */
package com.valraren.gamesdk.models

import android.os.Parcel
import android.os.Parcelable

class SplayPaymentAmount : Parcelable {
    @JvmField
    var amount = 0.0
    @JvmField
    var gameCurrencyAmount = 0.0
    @JvmField
    var promotion = 0.0
    constructor() {}
    /**
     * Reads the doubles in write order. A Parcel carries no field names, so a swapped order
     * silently assigns values to the wrong fields.
     */
    protected constructor(`in`: Parcel) {
        amount = `in`.readDouble()
        gameCurrencyAmount = `in`.readDouble()
        promotion = `in`.readDouble()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(amount)
        dest.writeDouble(gameCurrencyAmount)
        dest.writeDouble(promotion)
    }

    companion object {
        /**
         * This static CREATOR is what lets readList in SplayPaymentOption rebuild these elements
         * with the class loader it is given.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SplayPaymentAmount> =
            object : Parcelable.Creator<SplayPaymentAmount> {
                override fun createFromParcel(`in`: Parcel): SplayPaymentAmount {
                    return SplayPaymentAmount(`in`)
                }

                override fun newArray(size: Int): Array<SplayPaymentAmount?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
