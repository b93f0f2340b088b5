/*
 * Carries the result of a transaction, built either from a JSON response by deserialize or
 * restored from a Parcel through CREATOR. deserialize fills status, error code and message from
 * the top level and the other transaction fields from an optional nested data object; it leaves
 * inGameAmount and orderId at their defaults. The Parcel constructor must read fields in the same
 * order writeToParcel writes them.
 */
package com.valraren.gamesdk.models

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONException
import org.json.JSONObject

class SplayTransResult : Parcelable {

    @JvmField
    var status: Boolean = false
    @JvmField
    var errorCode: Int = 0
    @JvmField
    var message: String? = null
    @JvmField
    var amount: Int = 0
    @JvmField
    var time: String? = null
    @JvmField
    var vtcTransactionId: Long = 0
    @JvmField
    var currency: String? = null
    @JvmField
    var paymentType: String? = null
    @JvmField
    var inGameAmount: Int = 0
    @JvmField
    var orderId: String? = null

    constructor()

    protected constructor(`in`: Parcel) {
        // Status travels as one byte: 1 for true, 0 for false, and any nonzero byte is read back
        // as true.
        this.status = `in`.readByte().toInt() != 0
        this.errorCode = `in`.readInt()
        this.message = `in`.readString()
        this.amount = `in`.readInt()
        this.time = `in`.readString()
        this.vtcTransactionId = `in`.readLong()
        this.currency = `in`.readString()
        this.paymentType = `in`.readString()
        this.inGameAmount = `in`.readInt()
        this.orderId = `in`.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeByte((if (this.status) 1 else 0).toByte())
        dest.writeInt(this.errorCode)
        dest.writeString(this.message)
        dest.writeInt(this.amount)
        dest.writeString(this.time)
        dest.writeLong(this.vtcTransactionId)
        dest.writeString(this.currency)
        dest.writeString(this.paymentType)
        dest.writeInt(this.inGameAmount)
        dest.writeString(this.orderId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        /**
         * Any missing or mistyped required key throws JSONException, which is printed and turns
         * the whole result into null; without a data key, amount, time, type, transaction id and
         * currency stay 0 or null.
         */
        fun deserialize(data: JSONObject): SplayTransResult? {
            try {
                val result = SplayTransResult()
                result.status = data.getBoolean("status")
                result.errorCode = data.getInt("error_code")
                result.message = data.getString("message")
                if (data.has("data")) {
                    val innerData = data.getJSONObject("data")
                    result.amount = innerData.getInt("amount")
                    result.time = innerData.getString("time")
                    // The JSON key here is type, not payment_type.
                    result.paymentType = innerData.getString("type")
                    result.vtcTransactionId = innerData.getLong("transaction_id")
                    result.currency = innerData.getString("currency")
                }
                return result
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return null
        }

        /**
         * Android looks up this static CREATOR field to rebuild instances from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SplayTransResult> = object : Parcelable.Creator<SplayTransResult> {
            override fun createFromParcel(`in`: Parcel): SplayTransResult {
                return SplayTransResult(`in`)
            }

            override fun newArray(size: Int): Array<SplayTransResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
