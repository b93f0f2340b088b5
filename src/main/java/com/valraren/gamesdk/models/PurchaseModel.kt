/*
 * Describes one purchase record and builds a list of them from a JSON response through getList.
 * Instances come only from getList or from a Parcel, since the no-argument constructor is private.
 * The Parcel holds five strings in a fixed order that writeToParcel and the parcel constructor
 * share.
 */
package com.valraren.gamesdk.models

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONException
import org.json.JSONObject

class PurchaseModel : Parcelable {
    @JvmField
    var accountid: String? = null
    @JvmField
    var transaction_id: String? = null
    @JvmField
    var amount: String? = null
    @JvmField
    var payment_type: String? = null
    @JvmField
    var currency: String? = null
    @JvmField
    var eventName: String? = null

    private constructor() {}

    protected constructor(`in`: Parcel) {
        transaction_id = `in`.readString()
        amount = `in`.readString()
        payment_type = `in`.readString()
        currency = `in`.readString()
        eventName = `in`.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(transaction_id)
        dest.writeString(amount)
        dest.writeString(payment_type)
        dest.writeString(currency)
        dest.writeString(eventName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PurchaseModel> =
            object : Parcelable.Creator<PurchaseModel> {
                override fun createFromParcel(`in`: Parcel): PurchaseModel {
                    return PurchaseModel(`in`)
                }

                override fun newArray(size: Int): Array<PurchaseModel?> {
                    return arrayOfNulls(size)
                }
            }

        /**
         * Reads the "data" array. A missing array yields an empty list, while any element that is
         * not an object throws; the exception is caught, and the whole call then returns null
         * rather than a partial list.
         */
        fun getList(json: JSONObject): List<PurchaseModel>? {
            val list: MutableList<PurchaseModel> = ArrayList()
            try {
                val array = json.optJSONArray("data")
                if (array != null) {
                    for (i in 0 until array.length()) {
                        val mJSon = array.getJSONObject(i)
                        val model = PurchaseModel()
                        // optString falls back to an empty string for a missing key, so these
                        // fields are not left null.
                        model.transaction_id = mJSon.optString("transactionId")
                        model.amount = mJSon.optString("purchaseAmount")
                        model.payment_type = mJSon.optString("paymentType")
                        model.currency = mJSon.optString("currency")
                        model.eventName = mJSon.optString("eventName")
                        list.add(model)
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }
            return list
        }
    }
}
