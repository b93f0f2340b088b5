/*
 * Handles the two buttons of the guest-account dialog for one session. Either button sends an
 * analytics event and broadcasts the login-success intent carrying the session through
 * LocalBroadcastManager. The ok button first opens AuthenActivity with the profile-update flag
 * set. The guest button instead shows a welcome message with the session's user name.
 */
package com.valraren.gamesdk.core

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.valraren.gamesdk.AuthenActivity
import com.valraren.gamesdk.helper.AnalyticsHelper
import com.valraren.gamesdk.models.SplaySession
import com.valraren.gamesdk.utils.Constants
import com.valraren.gamesdk.utils.Utils
import com.valraren.gamesdk.widgets.DialogManager
import com.valraren.splay.R

/**
 * SplayGameSDK.appContext must be set before any click, since every use of it here is
 * force-unwrapped and throws on null.
 */
internal class AccountDialogClickListener(private val session: SplaySession) : DialogManager.CustomDialogOnClick {

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_ok -> {
                AnalyticsHelper.sendEvent("guest_account_dialog", "click", "ok")
                val intent = Intent(SplayGameSDK.appContext!!, AuthenActivity::class.java)
                val bundle = Bundle()
                bundle.putBoolean(Constants.SPLAY_PROFILE_UPDATE, true)
                intent.putExtras(bundle)
                SplayGameSDK.appContext!!.startActivity(intent)

                // The success broadcast goes out right after the activity is started, without
                // waiting for the profile update to finish.
                val resultIntent = Intent("com.splay.login.success")
                val bundle2 = Bundle()
                bundle2.putParcelable("com.valraren.gamesdk.user", session)
                resultIntent.putExtras(bundle2)
                LocalBroadcastManager.getInstance(SplayGameSDK.appContext!!).sendBroadcast(resultIntent)
            }
            // This sends the same action and extra key as the ok branch, so a receiver cannot tell
            // from the intent which button was pressed.
            R.id.btn_guest_login -> {
                AnalyticsHelper.sendEvent("guest_account_dialog", "click", "cancel")
                val resultIntent = Intent("com.splay.login.success")
                val bundle2 = Bundle()
                bundle2.putParcelable("com.valraren.gamesdk.user", session)
                resultIntent.putExtras(bundle2)
                LocalBroadcastManager.getInstance(SplayGameSDK.appContext!!).sendBroadcast(resultIntent)
                Utils.showWelcomeMessage(SplayGameSDK.appContext, session.userName)
            }
        }
    }
}
