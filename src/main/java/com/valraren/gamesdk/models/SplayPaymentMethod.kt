/*
 * Groups a payment method's name and notice with two optional lists, one of SplayPaymentOption
 * entries and one of InAppPurchaseItem entries, and writes the whole tree into one Parcel. A
 * presence byte comes before each list, so a null list and an empty list stay distinct after a
 * round trip. Nested elements are written and read back through their own CREATOR.
 */
package com.valraren.gamesdk.models

import android.os.Parcel
import android.os.Parcelable

class SplayPaymentMethod : Parcelable {
    @JvmField
    var name: String? = null
    @JvmField
    var notice: String? = null
    @JvmField
    var paymentOptions: ArrayList<SplayPaymentOption>? = null
    @JvmField
    var gpItems: ArrayList<InAppPurchaseItem>? = null

    constructor() {}

    protected constructor(`in`: Parcel) {
        name = `in`.readString()
        notice = `in`.readString()
        // A 1 byte means writeToParcel wrote a list after it, and readList rebuilds its elements
        // using this class loader; a 0 byte restores null.
        if (`in`.readByte().toInt() == 1) {
            paymentOptions = ArrayList()
            `in`.readList(paymentOptions as List<Any?>, SplayPaymentOption::class.java.classLoader)
        } else {
            paymentOptions = null
        }
        if (`in`.readByte().toInt() == 1) {
            gpItems = ArrayList()
            `in`.readList(gpItems as List<Any?>, InAppPurchaseItem::class.java.classLoader)
        } else {
            gpItems = null
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(notice)
        // The order here must mirror the constructor: name, notice, then a flag and the options,
        // then a flag and gpItems.
        if (paymentOptions == null) {
            dest.writeByte(0.toByte())
        } else {
            dest.writeByte(1.toByte())
            dest.writeList(paymentOptions)
        }
        if (gpItems == null) {
            dest.writeByte(0.toByte())
        } else {
            dest.writeByte(1.toByte())
            dest.writeList(gpItems)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SplayPaymentMethod> =
            object : Parcelable.Creator<SplayPaymentMethod> {
                override fun createFromParcel(`in`: Parcel): SplayPaymentMethod {
                    return SplayPaymentMethod(`in`)
                }

                override fun newArray(size: Int): Array<SplayPaymentMethod?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
