/*
 * Holds one banner's fields and writes them to an Android Parcel; the CREATOR companion reads them
 * back through the secondary constructor in the same order.
 */
package com.valraren.gamesdk.models

import android.os.Parcel
import android.os.Parcelable

class Banner(
    val id: Int,
    val title: String,
    val url: String,
    val link: String,
    val sort: Int,
    val url_open_type: String
) : Parcelable {
    /**
     * Field order must match writeToParcel, and a null string is read back as the text "null"
     * because of toString().
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readInt(),
        parcel.readString().toString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(url)
        parcel.writeString(link)
        parcel.writeInt(sort)
        parcel.writeString(url_open_type)
    }

    /**
     * Renamed on the JVM because the id property already generates a getId() signature.
     */
    @JvmName("bannerId")
    fun getId(): Int = id

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Banner> {
        override fun createFromParcel(parcel: Parcel): Banner {
            return Banner(parcel)
        }

        override fun newArray(size: Int): Array<Banner?> {
            return arrayOfNulls(size)
        }
    }
}
