package com.valraren.gamesdk.billingv3

import android.content.Intent

import com.android.billingclient.api.BillingClient

/**
 * What the purchase screen keeps of the older billing helper: purchases go through the Play
 * Billing library (InApp1PurchaseFragment), so this helper runs no purchase flow of its own. It
 * describes billing response codes for IabResult, and takes the screen's result and dispose calls.
 */
class IabHelper {

    /** False: no purchase flow of this helper is waiting for an activity result. */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return false
    }

    /** Nothing to release: the helper holds no service connection. */
    fun disposeWhenFinished() {}

    companion object {
        fun getResponseDesc(code: Int): String {
            return when (code) {
                BillingClient.BillingResponseCode.OK -> "$code:OK"
                BillingClient.BillingResponseCode.USER_CANCELED -> "$code:User canceled"
                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> "$code:Service unavailable"
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> "$code:Billing unavailable"
                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> "$code:Item unavailable"
                BillingClient.BillingResponseCode.DEVELOPER_ERROR -> "$code:Developer error"
                BillingClient.BillingResponseCode.ERROR -> "$code:Error"
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> "$code:Item already owned"
                BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> "$code:Item not owned"
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> "$code:Service disconnected"
                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> "$code:Feature not supported"
                BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> "$code:Service timeout"
                else -> "$code:Unknown response"
            }
        }
    }
}
