/*
 * Receives the Facebook Graph profile requested after a Facebook login and passes it to the
 * backend through nwHelper.loginFacebook, with the fragment's success and error listeners. Profile
 * fields the response lacks arrive as empty strings through optString. When the device is offline
 * or the profile is null, only a network-error toast is shown. Any exception is printed and
 * otherwise ignored.
 */
package com.valraren.gamesdk.fragmentsimport

import android.widget.Toast

import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.valraren.gamesdk.utils.Utils
import com.valraren.splay.R

import org.json.JSONObject

class FacebookMeRequestCallback(private val fragment: LoginFragment) : GraphRequest.GraphJSONObjectCallback {

    override fun onCompleted(user: JSONObject?, response: GraphResponse?) {
        try {
            if (Utils.isNetworkAvailable(fragment.activity) && user != null) {
                fragment.nwHelper!!.loginFacebook(
                    fragment.TAG,
                    user.optString("id"), user.optString("email"), user.optString("name"),
                    user.optString("name"), user.optString("gender"),
                    user.optString("token_for_business"), fragment.onLoginFBSuccess(),
                    fragment.onLoginError("api_facebook_login")
                )
            } else {
                Toast.makeText(fragment.mContext, fragment.getString(R.string.network_error_message), Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
