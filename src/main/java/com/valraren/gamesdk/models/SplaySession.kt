/*
 * Holds a login session and moves it between JSON, a Parcel and a string form. deserialize parses
 * a JSON object and rejects it when a required key is missing, the user id is empty, or an
 * included hash does not match. serialize writes the JSON shape that deserialize expects,
 * including a hash built in the same field order. The Parcel carries all seven fields, but the
 * JSON written by serialize has no email, and accountType is derived from username on reading.
 */
package com.valraren.gamesdk.models

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import com.valraren.gamesdk.utils.Utils

import org.json.JSONException
import org.json.JSONObject

class SplaySession : Parcelable {
    @JvmField
    var accessToken: String? = null
    @JvmField
    var refreshToken: String? = null
    @JvmField
    var expireDate: String? = null
    @JvmField
    var userId: String? = null
    @JvmField
    var userName: String? = null
    @JvmField
    var email: String? = null
    /**
     * Defaults to 0; deserialize sets it to 1 when the username starts with "_fastlogin_".
     */
    @JvmField
    var accountType = 0
    constructor() {}

    protected constructor(`in`: Parcel) {
        accessToken = `in`.readString()
        refreshToken = `in`.readString()
        expireDate = `in`.readString()
        userId = `in`.readString()
        userName = `in`.readString()
        email = `in`.readString()
        accountType = `in`.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(accessToken)
        dest.writeString(refreshToken)
        dest.writeString(expireDate)
        dest.writeString(userId)
        dest.writeString(userName)
        dest.writeString(email)
        dest.writeInt(accountType)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SplaySession> =
            object : Parcelable.Creator<SplaySession> {
                override fun createFromParcel(`in`: Parcel): SplaySession {
                    return SplaySession(`in`)
                }

                override fun newArray(size: Int): Array<SplaySession?> {
                    return arrayOfNulls(size)
                }
            }

        /**
         * Returns null on any JSONException, on an empty or "null" user_id, or on a hash mismatch;
         * a response without a hash is accepted unchecked.
         */
        fun deserialize(data: JSONObject): SplaySession? {
            var data = data
            try {
                // Accepts either a wrapped response with the fields under "data" or the flat
                // object itself.
                if (data.has("data")) {
                    data = data.getJSONObject("data")
                }
                val user = SplaySession()
                // access_token, expires_in and user_id are read with getString, so a missing key
                // throws and ends in the null return below.
                val accessToken = data.getString("access_token")
                val refreshToken =
                    if (data.has("refresh_token")) data.getString("refresh_token") else ""
                val expiresIn = data.getString("expires_in")
                val username = if (data.has("username")) data.getString("username") else ""
                // When username is absent, accountType keeps its default of 0.
                if (data.has("username")) {
                    val accountType = data.getString("username")
                    if (accountType.startsWith("_fastlogin_")) {
                        user.accountType = 1
                    } else {
                        user.accountType = 0
                    }
                }
                val userId = data.getString("user_id")
                if ("null" == userId || TextUtils.isEmpty(userId)) {
                    return null
                }
                if (data.has("email")) {
                    user.email = data.getString("email")
                }
                user.accessToken = accessToken
                user.refreshToken = refreshToken
                user.expireDate = expiresIn
                user.userId = userId
                user.userName = username
                if (!data.has("hash")) {
                    return user
                }
                val hash = data.getString("hash")
                // The concatenation order must match serialize: with access "a", expires "3600",
                // refresh "", user id "7" and username "bob", this is "a36007bob".
                val value =
                    accessToken + expiresIn + refreshToken + userId + username
                val verifyHash = Utils.generateHashMD5(value)
                return if (TextUtils.equals(hash, verifyHash)) {
                    user
                } else {
                    null
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        fun serialize(user: SplaySession): String {
            val data = JSONObject()
            try {
                // username holds userId and password holds userName, and each goes to its matching
                // JSON key below.
                val username = user.userId
                val password = user.userName
                val accessToken = user.accessToken
                val refreshToken = user.refreshToken
                val expireIn = user.expireDate
                data.put("access_token", accessToken)
                data.put("refresh_token", refreshToken)
                data.put("expires_in", expireIn)
                data.put("username", password)
                data.put("user_id", username)
                // The order matches what deserialize checks (access token, expiry, refresh token,
                // user id, user name), so a session whose fields are all non-null passes its own
                // hash check when read back.
                val hash = accessToken + expireIn + refreshToken + username + password
                val token = Utils.generateHashMD5(hash)
                data.put("hash", token)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return data.toString()
        }
    }
}
