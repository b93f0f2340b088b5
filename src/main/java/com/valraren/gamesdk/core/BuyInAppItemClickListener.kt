/*
 * Handles the guest-account payment dialog. Both buttons send an analytics event, and only the ok
 * button opens AuthenActivity with the guest-registration fragment name.
 */
package com.valraren.gamesdk.core

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.valraren.gamesdk.AuthenActivity
import com.valraren.gamesdk.helper.AnalyticsHelper
import com.valraren.gamesdk.widgets.DialogManager
import com.valraren.splay.R

class BuyInAppItemClickListener :DialogManager.CustomDialogOnClick {

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_ok -> {
                AnalyticsHelper.sendEvent("guest_account_payment_dialog", "click", "ok")
                val intent = Intent(SplayGameSDK.appContext, AuthenActivity::class.java)
                val bundle = Bundle()
                bundle.putString("fragment_name", "frag_guest_register")
                // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an AuthenActivity that is
                // already in the task, instead of stacking a second copy on top.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.putExtras(bundle)
                SplayGameSDK.appContext!!.startActivity(intent)
            }
            R.id.btn_guest_login -> AnalyticsHelper.sendEvent("guest_account_payment_dialog", "click", "cancel")
        }
    }
}
