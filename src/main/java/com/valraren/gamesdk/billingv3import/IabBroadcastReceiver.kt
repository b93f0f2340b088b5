package com.valraren.gamesdk.billingv3import

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Broadcast receiver to handle the purchase finished event fired when the google billing update the purchases
 */

class IabBroadcastReceiver
    /**
     * A null listener makes every broadcast a no-op. The intent's contents are never read, so the
     * listener gets no purchase data.
     */
    constructor(listener: IabBroadcastListener?) : BroadcastReceiver() {
        private val mListener: IabBroadcastListener? = listener

    interface IabBroadcastListener {
        fun receivedBroadcast()
    }

    override fun onReceive(context: Context, intent: Intent) {
        mListener?.receivedBroadcast()
    }

    companion object {
        /// this is the action we expect to receive when the google play changes the purchase information
        const val ACTION = "com.android.vending.billing.PURCHASES_UPDATED"
    }
}
