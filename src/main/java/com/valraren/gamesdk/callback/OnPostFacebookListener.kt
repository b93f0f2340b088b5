/*
 * Callback interface for a Facebook post: success delivers an id, failure a message.
 */
package com.valraren.gamesdk.callback

interface OnPostFacebookListener {
    fun onSuccess(id: String)
    fun onError(msg: String)
}
