/*
 * Wraps one purchase record by parsing its JSON in the constructor into typed fields, keeping the
 * raw JSON, signature and item type alongside. The optX getters turn missing keys into empty
 * strings, 0 or false.
 */
package com.valraren.gamesdk.billingv3

import org.json.JSONObject

class Purchase(var itemType: String?, var originalJson: String, var signature: String) {
    var orderId: String
    var packageName: String
    var sku: String
    var purchaseTime: Long
    var purchaseState: Int
    var developerPayload: String
    var token: String
    var isAutoRenewing: Boolean

    init {
        // Malformed JSON makes the constructor throw JSONException.
        val jo = JSONObject(originalJson)
        orderId = jo.optString("orderId")
        packageName = jo.optString("packageName")
        sku = jo.optString("productId")
        purchaseTime = jo.optLong("purchaseTime")
        purchaseState = jo.optInt("purchaseState")
        developerPayload = jo.optString("developerPayload")
        // Falls back to "purchaseToken" when "token" is absent
        token = jo.optString("token", jo.optString("purchaseToken"))
        isAutoRenewing = jo.optBoolean("autoRenewing")
    }

    /**
     * Shows only the item type and raw JSON, not the signature.
     */
    override fun toString(): String {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson
    }
}
