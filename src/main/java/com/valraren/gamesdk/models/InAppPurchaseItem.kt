/*
 * Holds a store product id, its price text, a game currency amount and a promotion value, and
 * moves them through an Android Parcel. writeToParcel and the parcel constructor must agree on one
 * order: two strings, then two doubles.
 */
package com.valraren.gamesdk.models

import android.os.Parcel
import android.os.Parcelable

class InAppPurchaseItem : Parcelable {
    @JvmField
    var productId: String? = null
    @JvmField
    var price: String? = null
    @JvmField
    var gameCurrencyAmount = 0.0
    @JvmField
    var promotion = 0.0

    constructor() {}

    /**
     * Reads productId, price, gameCurrencyAmount and promotion in write order; reordering either
     * side misaligns every later field.
     */
    protected constructor(`in`: Parcel) {
        productId = `in`.readString()
        price = `in`.readString()
        gameCurrencyAmount = `in`.readDouble()
        promotion = `in`.readDouble()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(productId)
        dest.writeString(price)
        dest.writeDouble(gameCurrencyAmount)
        dest.writeDouble(promotion)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InAppPurchaseItem> =
            object : Parcelable.Creator<InAppPurchaseItem> {
                override fun createFromParcel(`in`: Parcel): InAppPurchaseItem {
                    return InAppPurchaseItem(`in`)
                }

                override fun newArray(size: Int): Array<InAppPurchaseItem?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
