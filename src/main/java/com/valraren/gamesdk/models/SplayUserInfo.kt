package com.valraren.gamesdk.models

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONException
import org.json.JSONObject

/**
 * An account as the user-info check returns it: the contact points that password recovery and
 * account deletion can send an OTP to, and whether the account has a password.
 */
class SplayUserInfo : Parcelable {
    @JvmField
    var userName: String? = null
    @JvmField
    var mobile: String? = null
    @JvmField
    var email: String? = null
    @JvmField
    var hasPassword: Boolean? = null

    constructor()

    protected constructor(`in`: Parcel) {
        userName = `in`.readString()
        mobile = `in`.readString()
        email = `in`.readString()
        hasPassword = `in`.readValue(Boolean::class.java.classLoader) as Boolean?
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userName)
        dest.writeString(mobile)
        dest.writeString(email)
        dest.writeValue(hasPassword)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SplayUserInfo> =
            object : Parcelable.Creator<SplayUserInfo> {
                override fun createFromParcel(`in`: Parcel): SplayUserInfo {
                    return SplayUserInfo(`in`)
                }

                override fun newArray(size: Int): Array<SplayUserInfo?> {
                    return arrayOfNulls(size)
                }
            }

        /**
         * Reads username, mobile, email and has_password from "data" (or from the object itself).
         * Null when there is no username.
         */
        fun deserialize(data: JSONObject): SplayUserInfo? {
            try {
                val obj = if (data.has("data")) data.getJSONObject("data") else data
                if (!obj.has("username")) {
                    return null
                }
                val info = SplayUserInfo()
                info.userName = obj.getString("username")
                info.mobile = if (obj.has("mobile") && obj.isNull("mobile")) null else obj.optString("mobile")
                info.email = if (obj.has("email") && obj.isNull("email")) null else obj.optString("email")
                info.hasPassword = obj.optBoolean("has_password")
                return info
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }
    }
}
