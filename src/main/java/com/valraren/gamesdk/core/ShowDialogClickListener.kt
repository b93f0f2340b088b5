/*
 * Reacts to clicks on a DialogManager dialog holding a SplaySession. Both handled buttons log an
 * analytics event and send a local broadcast with action "com.splay.login.success" that carries
 * the session, so receivers of that action get the user either way. The OK button first opens a
 * web page and, after the broadcast, shows a welcome message. SplayGameSDK.appContext must be set
 * before any click, since every path dereferences it with !!.
 */
package com.valraren.gamesdk.core

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.valraren.gamesdk.helper.AnalyticsHelper
import com.valraren.gamesdk.models.SplaySession
import com.valraren.gamesdk.utils.Utils
import com.valraren.gamesdk.widgets.DialogManager
import com.valraren.splay.R

class ShowDialogClickListener : DialogManager.CustomDialogOnClick {
    private val user: SplaySession

    constructor(user: SplaySession) {
        this.user = user
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_ok -> {
                AnalyticsHelper.sendEvent("update_account_dialog", "click", "ok")
                try {
                    // The broadcast and welcome message come after this call inside the same try,
                    // so if no activity can handle the URL, the ActivityNotFoundException skips
                    // both.
                    SplayGameSDK.appContext!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://portal.example")))
                    val intentSuccess = Intent("com.splay.login.success")
                    val bundle = Bundle()
                    bundle.putParcelable("com.valraren.gamesdk.user", user)
                    intentSuccess.putExtras(bundle)
                    val manager = LocalBroadcastManager.getInstance(SplayGameSDK.appContext!!)
                    manager.sendBroadcast(intentSuccess)
                    Utils.showWelcomeMessage(SplayGameSDK.appContext,user.userName)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }

            }
            // Sends the same action and extra as the OK path, with no web page and no welcome
            // message; any other view id does nothing.
            R.id.btn_guest_login -> {
                AnalyticsHelper.sendEvent("update_account_dialog", "click", "cancel")
                val intentCancel = Intent("com.splay.login.success")
                val bundle2 = Bundle()
                bundle2.putParcelable("com.valraren.gamesdk.user", user)
                intentCancel.putExtras(bundle2)
                val manager2 = LocalBroadcastManager.getInstance(SplayGameSDK.appContext!!)
                manager2.sendBroadcast(intentCancel)
            }
        }
    }


}
