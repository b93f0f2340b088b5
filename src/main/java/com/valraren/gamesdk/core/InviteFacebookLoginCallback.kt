/*
 * After a Facebook login succeeds, opens a game-request dialog that invites friends who do not use
 * the app. Its outcome goes to InviteFacebookResultCallback, which reports to the given listener.
 * A cancelled or failed login is only logged, so the listener hears nothing in those cases.
 */
package com.valraren.gamesdk.core

import android.app.Activity
import android.content.Context
import android.util.Log
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.facebook.share.model.GameRequestContent
import com.facebook.share.widget.GameRequestDialog
import com.valraren.gamesdk.callback.OnInviteFacebookListener

class InviteFacebookLoginCallback(private val context: Context, private val listener: OnInviteFacebookListener) : FacebookCallback<LoginResult> {
    override fun onSuccess(loginResult: LoginResult) {
        val content = GameRequestContent.Builder()
                .setMessage("Mời bạn chơi game")
                .setFilters(GameRequestContent.Filters.APP_NON_USERS)
                .build()
        // context must be an Activity, because any other Context throws ClassCastException here.
        val gameRequestDialog = GameRequestDialog(context as Activity)
        // If the dialog cannot show this content, nothing happens and the listener is never
        // called.
        if (gameRequestDialog.canShow(content)) {
            gameRequestDialog.show(content)
            gameRequestDialog.registerCallback(SplayGameSDK.mFbCallBackManager!!, InviteFacebookResultCallback(listener))
        }
    }

    override fun onCancel() {
        Log.e("login_invite_facebook", "user_cancel")
    }

    override fun onError(exception: FacebookException) {
        Log.e("login_invite_facebook", "facebook_error$exception")
    }
}
