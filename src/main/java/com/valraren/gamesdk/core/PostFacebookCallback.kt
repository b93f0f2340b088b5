/*
 * Forwards Facebook share results to an optional listener. Success reports "Success", and cancel
 * and errors report a text reason.
 */
package com.valraren.gamesdk.core

import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.valraren.gamesdk.callback.OnPostFacebookListener

class PostFacebookCallback(private val listener: OnPostFacebookListener?) : FacebookCallback<Sharer.Result> {

    override fun onSuccess(result: Sharer.Result?) {
        result?.let {
            // A null result calls no listener method at all.
            listener!!.onSuccess("Success")
        }
    }

    override fun onCancel() {
        listener?.onError("cancel")
    }

    override fun onError(error: FacebookException) {
        listener?.onError("FacebookException $error")

    }
}
