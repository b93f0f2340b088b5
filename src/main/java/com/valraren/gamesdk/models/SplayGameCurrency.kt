/*
 * Pairs a type string with a data string and parcels them as two strings, type first; the parcel
 * constructor must read them in that same order for the fields to line up.
 */
package com.valraren.gamesdk.models

import android.os.Parcel
import android.os.Parcelable

class SplayGameCurrency : Parcelable {
    @JvmField
    var type: String? = null
    @JvmField
    var data: String? = null

    constructor() {}

    protected constructor(`in`: Parcel) {
        type = `in`.readString()
        data = `in`.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(data)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SplayGameCurrency> =
            object : Parcelable.Creator<SplayGameCurrency> {
                override fun createFromParcel(`in`: Parcel): SplayGameCurrency {
                    return SplayGameCurrency(`in`)
                }

                override fun newArray(size: Int): Array<SplayGameCurrency?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
