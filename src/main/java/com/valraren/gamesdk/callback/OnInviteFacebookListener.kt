/*
 * Callback interface reporting success or failure of a Facebook invite.
 */
package com.valraren.gamesdk.callback

interface OnInviteFacebookListener {
    fun onSuccess(type:String, lstInvitedIds:Int)
    fun onError(msg:String)
}
