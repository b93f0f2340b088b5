/*
 * Callback pair delivering a result string on success or an error message.
 */
package com.valraren.gamesdk.callback

interface OnrateappListener {
    fun onSuccess(result: String)
    fun onError(msg: String)
}
