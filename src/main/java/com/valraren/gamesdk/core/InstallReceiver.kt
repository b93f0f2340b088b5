/*
 * Handles an install broadcast in two separate ways. It first opens an asynchronous Install
 * Referrer API connection. When that connection succeeds, its callback reports the referrer URL
 * and the click and install-begin timestamps as an analytics event, then closes the connection.
 * Meanwhile, for the legacy INSTALL_REFERRER action, the receiver URL-decodes the referrer extra,
 * sends it as an analytics event, splits it into key/value pairs and stores an agency id and the
 * decoded referrer through SplayPrefHelper. Exceptions thrown while onReceive runs are caught and
 * only printed.
 */
package com.valraren.gamesdk.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.valraren.gamesdk.helper.AnalyticsHelper
import com.valraren.gamesdk.helper.SplayPrefHelper
import com.valraren.gamesdk.utils.Utils
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.HashMap

/**
 * Nhận intent chứa referrer được gửi bởi Google Play sau khi cài đặt package. Lớp
 * này truy vấn Install Referrer API, gửi referrer đến GA, trích xuất các tham số
 * UTM và lưu agency id cùng referrer cục bộ.
 */
class InstallReceiver : BroadcastReceiver() {
    private val gaId: String? = ""
    override fun onReceive(context: Context, intent: Intent) {
        Log.d(TAG, "onReceive")
        try {
            // An intent without extras returns here, before any connection is opened and before
            // anything is sent or stored.
            val bundle = intent.extras ?: return
            lateinit var referrerClient: InstallReferrerClient

            // Check Engagement tracking
            referrerClient = InstallReferrerClient.newBuilder(context.applicationContext).build()

            // startConnection returns at once and the listener is called later, so the legacy
            // parsing below does not wait for it and the event may be sent after onReceive has
            // finished.
            referrerClient.startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    when (responseCode) {
                        InstallReferrerClient.InstallReferrerResponse.OK -> {
                            Log.i(TAG, "Connection established.")
                            // Only reached on OK; the details are copied into the event map before
                            // endConnection closes the connection they are read from.
                            val response: ReferrerDetails = referrerClient.installReferrer
                            val referrerUrl: String = response.installReferrer
                            val referrerClickTime = response.referrerClickTimestampSeconds
                            val appInstallTime = response.installBeginTimestampSeconds
                            val engagement = HashMap<String, Any>()
                            engagement["referrerUrl"] = referrerUrl
                            engagement["referrerClickTime"] = referrerClickTime
                            engagement["appInstallTime"] = appInstallTime
                            AnalyticsHelper.sendEventInstallFromGG("install_from_GG", engagement)
                            Log.i(TAG, "endConnection")
                            referrerClient.endConnection()
                        }
                        // Failure codes are only logged, and no event is sent for them.
                        InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                            Log.i(TAG, "API not available on the current Play Store app.")
                        }
                        InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                            Log.i(TAG, "Connection couldn't be established.")
                        }
                    }
                }

                override fun onInstallReferrerServiceDisconnected() {}
            })

            // Only the legacy branch fills this map; any other action leaves it empty and saves
            // nothing.
            val utmParamsMap: MutableMap<String, String> = HashMap()
            when (intent.action) {
                "com.android.vending.INSTALL_REFERRER" -> {
                    var referralString = intent.getStringExtra("referrer")
                    // A missing or empty referrer extra ends processing without sending or storing
                    // anything.
                    if (referralString == null || referralString.isEmpty()) {
                        return
                    }
                    // Decoding turns, for example, utm_source%3Dabc%26utm_medium%3Dcpc into
                    // utm_source=abc&utm_medium=cpc before the pairs are split.
                    referralString = try {
                        URLDecoder.decode(referralString, "utf-8")
                    } catch (e: UnsupportedEncodingException) {
                        return
                    }

                    /* Send event to GA. */AnalyticsHelper.prepareAnalytics(context.applicationContext)
                    AnalyticsHelper.sendEvent(
                        "install_receiver",
                        "",
                        referralString
                    )

                    /* Extract UTM parameters and save them. */
                    for (parts in referralString.split("&").toTypedArray()) {
                        val utmParam = parts.split("=").toTypedArray()
                        // A piece without '=' yields one element and is skipped; for a=b=c only b
                        // is kept, and a repeated key keeps its last value.
                        if (utmParam.size < 2) {
                            continue
                        }
                        utmParamsMap[utmParam[0]] = utmParam[1]
                    }

                    // Lấy agency id từ utm_source
                    var agencyId = utmParamsMap["utm_source"] ?: ""
                    // A missing or empty utm_source falls back to the agency id from
                    // Utils.getAgencyId.
                    if (TextUtils.isEmpty(agencyId)) {
                        agencyId = Utils.getAgencyId(context)
                    }
                    val instance = SplayPrefHelper.getInstance(context)
                    // A null helper throws here, so the exception goes to the outer catch and
                    // neither the agency id nor the referrer is saved.
                    instance!!.agencyId = agencyId

                    // Lưu referral string
                    instance.referrer = referralString
                }
            }
        } catch (exception: Exception) {
            // The listener body runs later, outside this try, so its exceptions do not reach this
            // catch.
            exception.printStackTrace()
        }
    }

    companion object {
        private val TAG = "InstallReceiver"
        private val EXPECTED_PARAMETERS = arrayOf(
            "utm_source", "utm_medium", "utm_term",
            "utm_content", "utm_campaign", "gclid"
        )
    }
}
