/*
 * Turns the game-request dialog outcome into listener calls. Cancel and errors become onError with
 * a text reason. A result with at least one recipient becomes onSuccess with the request ID and
 * the recipient count.
 */
package com.valraren.gamesdk.core

import android.util.Log
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.widget.GameRequestDialog
import com.valraren.gamesdk.callback.OnInviteFacebookListener

class InviteFacebookResultCallback(private val listener: OnInviteFacebookListener) : FacebookCallback<GameRequestDialog.Result> {

    override fun onCancel() {
        Log.d("invite_facebook", "user_cancel")
        listener.onError("user_cancel")
    }

    override fun onError(error: FacebookException) {
        Log.d("invite_facebook", "facebook_error" + error.message)
        listener.onError("" + error.message)
    }

    override fun onSuccess(result: GameRequestDialog.Result?) {
        // A null result or an empty recipient list calls neither listener method.
        if (result != null && result.requestRecipients.size > 0)
            listener.onSuccess(
                    result.requestId
                    , result.requestRecipients.size)
    }
}
