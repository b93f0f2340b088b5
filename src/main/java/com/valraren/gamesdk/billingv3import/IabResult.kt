package com.valraren.gamesdk.billingv3import

import com.valraren.gamesdk.billingv3.IabHelper

/**
 * Representation of an in-app billing operation result and it's associated message
 *
 * @param response integer representing the response returned. Can also take one
 * of the [IabHelper] codes
 * @param message message associated with the result. In case a null or blank message is received
 * the response description is used instead; otherwise the response description is appended to the message.
 */
class IabResult(var response: Int, message: String?) {

    /**
     * A null, empty or whitespace-only message is replaced by the response description. Otherwise
     * the description is appended, e.g. "x" becomes "x (response: <description>)".
     */
    var message: String? = if (message == null || message.trim { it <= ' ' }.isEmpty()) {
        IabHelper.getResponseDesc(response)
    } else {
        "$message (response: ${IabHelper.getResponseDesc(response)})"
    }

    fun isSuccess(): Boolean {
        // Only response 0 counts as success; any other value is a failure.
        return response == 0
    }

    fun isFailure(): Boolean {
        return !isSuccess()
    }

    override fun toString(): String {
        return "IabResult: $message"
    }
}
