/*
 * Holds a currency, a country and an optional list of SplayPaymentAmount values. They are
 * parcelled as two strings followed by a presence byte and, when that byte is 1, the list itself.
 */
package com.valraren.gamesdk.models

import android.os.Parcel
import android.os.Parcelable

class SplayPaymentOption : Parcelable {
    @JvmField
    var currency: String? = null
    @JvmField
    var country: String? = null
    @JvmField
    var amounts: List<SplayPaymentAmount>? = null
    constructor() {}
    protected constructor(`in`: Parcel) {
        currency = `in`.readString()
        country = `in`.readString()
        if (`in`.readByte().toInt() == 1) {
            amounts = ArrayList()
            // The !! cannot fail here because amounts was assigned a new list on the previous
            // line.
            `in`.readList(amounts!!, SplayPaymentAmount::class.java.classLoader)
        } else {
            amounts = null
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(currency)
        dest.writeString(country)
        // Writing 0 for null stops the reader from consuming list data that is not there.
        if (amounts == null) {
            dest.writeByte(0.toByte())
        } else {
            dest.writeByte(1.toByte())
            dest.writeList(amounts)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SplayPaymentOption> =
            object : Parcelable.Creator<SplayPaymentOption> {
                override fun createFromParcel(`in`: Parcel): SplayPaymentOption {
                    return SplayPaymentOption(`in`)
                }

                override fun newArray(size: Int): Array<SplayPaymentOption?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
